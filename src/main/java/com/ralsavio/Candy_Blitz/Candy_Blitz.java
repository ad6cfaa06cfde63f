/*
 * Hosts a Cocos2d-x game, whose native code is loaded from the bundled library, and layers an
 * AdMob banner and medium rectangle over its GL view. It also runs AdMob and Chartboost
 * interstitials, a Chartboost more-apps page, and a Flurry session. The lifecycle overrides pass
 * start, stop, pause, resume and destroy on to each SDK. Each failure in an SDK call is caught and
 * dropped so the game keeps running. The public static methods act on the activity stored in
 * sInstance by onResume, and each view change is posted to the UI thread. The AdMob interstitial
 * switches between two listeners: one preloads and retries, the other shows the ad as soon as it
 * loads.
 */
package com.ralsavio.Candy_Blitz;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Candy_Blitz extends Cocos2dxActivity {

	static {
	        // Runs once when the class is loaded, before any instance exists, so the native game
	        // code is linked before onCreate builds the engine.
	        System.loadLibrary("cocos2dcpp");
	}
		
	/**
	 * Passed unchanged to the AdMob, Chartboost and Flurry SDKs below.
	 */
	private static final String ADMOB_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
	private static final String ADMOB_INTER_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";	
	private static final String ADMOB_RECT_ID = "YOUR_ADMOB_MRECT_UNIT_ID";
    private static final String CHARTBOOST_APPID = "YOUR_CHARTBOOST_APP_ID";
    private static final String CHARTBOOST_APPSIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
    private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
    
    /**
     * Stays null if Chartboost setup throws before assignment, which is why most callers test it
     * for null or wrap it in a catch.
     */
    protected Chartboost mChartboost;
    
    protected AdView mAdMobBanner;
    protected AdView mAdMobMRect;
    protected InterstitialAd mInterstitialAd;
	
	/**
	 * rateApp appends the package name to this prefix to build the store URI.
	 */
	private static final String REFERRER_GOOGLE_PLAY = "market://details?id=";
	private static final String REFERRER_AMAZON = "amzn://apps/android?p=";
	
	/**
	 * Set in onResume; the static methods dereference it without a check, so they depend on
	 * onResume having run at least once.
	 */
	private static Candy_Blitz sInstance;
    /**
     * Counts consecutive failed loads of the AdMob interstitial; a successful load resets it to
     * zero.
     */
    protected int mPreLoadAdMobIntCount = 0;

    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		// Makes the hardware volume keys change game audio instead of the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	
	
		addChartboostAds();
		addAdMob();	
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for RGB565 colour, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}	
	
    private void addChartboostAds() {
    	// Catches Error as well as Exception, so a missing or broken SDK leaves the game running
    	// with mChartboost possibly null.
    	try{
			mChartboost = Chartboost.sharedChartboost();
			mChartboost.onCreate(this, CHARTBOOST_APPID, CHARTBOOST_APPSIGNATURE, new ChartboostDelegate() {
				@Override
				public boolean shouldRequestMoreApps() 					{ return true; }
				@Override
				public boolean shouldRequestInterstitialsInFirstSession(){ return true; }
				@Override
				public boolean shouldRequestInterstitial(String s) 		{ return true; }
				@Override
				public boolean shouldDisplayMoreApps() 					{ return true; }
				@Override
				public boolean shouldDisplayLoadingViewForMoreApps()	{ return true; }
				@Override
				public boolean shouldDisplayInterstitial(String s) 		{ return true; }
				@Override
				public void didShowMoreApps() 							{ 	}
				@Override
				public void didShowInterstitial(String s) 				{ 	}
				@Override
				public void didFailToRecordClick(String s, CBError.CBClickError e){ }
				@Override
				public void didFailToLoadMoreApps(CBError.CBImpressionError e) 	{ 	}
				@Override
				public void didFailToLoadInterstitial(String s, CBError.CBImpressionError e) { }
				@Override
				public void didDismissMoreApps() 						{ 	}
				@Override
				public void didDismissInterstitial(String s) 			{ 	}
				@Override
				public void didCloseMoreApps() 							{ 	}
				@Override
				public void didCloseInterstitial(String s) 				{ 	}
				@Override
				public void didClickMoreApps() 							{ 	}
				@Override
				public void didClickInterstitial(String s) 				{ 	}
				@Override
				public void didCacheMoreApps() 							{ 	}
				@Override
				public void didCacheInterstitial(String s) 				{ 	}
				@Override
				public boolean shouldPauseClickForConfirmation(
						Chartboost.CBAgeGateConfirmation arg0) {
					return false;
				}
			});
			// Requests an interstitial at launch and caches the more-apps page, which
			// onMoreClicked shows later.
			mChartboost.getPreferences().setTimeout(5000);
			mChartboost.showInterstitial();
			mChartboost.cacheMoreApps();
    	}catch (Exception e) {
		} catch (Error ee) {
		}
		
	}
    
    private void addAdMob() {
    	try{
        	/* Calculate the bottom-center position */
    		FrameLayout.LayoutParams adsMobParam = new FrameLayout.LayoutParams(
    				FrameLayout.LayoutParams.WRAP_CONTENT,
    				FrameLayout.LayoutParams.WRAP_CONTENT);    			
    		
    		// setAdMobBannerPosition later replaces this gravity to move the banner to the top or
    		// bottom edge.
    		adsMobParam.gravity = Gravity.BOTTOM | Gravity.CENTER;    
    		
    		/* AdMob banner */
    		mAdMobBanner = new AdView(this);
    		mAdMobBanner.setAdSize(AdSize.SMART_BANNER);
    		mAdMobBanner.setAdUnitId(ADMOB_ID);
    		mAdMobBanner.loadAd(new AdRequest.Builder().build());    		
    		// addContentView places the banner above the GL surface created by onCreateView.
    		addContentView(mAdMobBanner, adsMobParam);  
    		
    		/* AdMob MRect */
    		adsMobParam = new FrameLayout.LayoutParams(
    				FrameLayout.LayoutParams.WRAP_CONTENT,
    				FrameLayout.LayoutParams.WRAP_CONTENT);
    		adsMobParam.gravity = Gravity.CENTER;
    		mAdMobMRect = new AdView(this);
    		mAdMobMRect.setAdSize(AdSize.MEDIUM_RECTANGLE);
    		mAdMobMRect.setAdUnitId(ADMOB_RECT_ID);
    		// Loaded while hidden so that showAdMobMRect only has to change its visibility.
    		mAdMobMRect.setVisibility(View.GONE);
    		mAdMobMRect.loadAd(new AdRequest.Builder().build());
    		addContentView(mAdMobMRect, adsMobParam);
    		
    		/* AdMob Interstitial */
    		mInterstitialAd = new InterstitialAd(this);
    		mInterstitialAd.setAdUnitId(ADMOB_INTER_ID);
    		// Starts with the preload listener, so the first interstitial is fetched in the
    		// background and is not shown.
    		mInterstitialAd.setAdListener(mPreloadAdListener);
    		mInterstitialAd.loadAd(new AdRequest.Builder().build());
    	} catch (Exception e) {}
    }
    
    /**
     * The default listener: it keeps one interstitial ready and reloads after each one is closed.
     */
    protected AdListener mPreloadAdListener = new AdListener(){
    	public void onAdLoaded() {
    		mPreLoadAdMobIntCount = 0;
			Log.w("admob-------------------","mPreloadAdListener onAdLoaded");
		}
		public void onAdClosed() {
			super.onAdClosed();
			Log.w("admob-------------------","mPreloadAdListener onAdClosed");
			// Puts the preload listener back, since showAdMobInterstitial may have switched in
			// mShowAdListener. It then fetches the next ad so a later call finds one already
			// loaded.
			mInterstitialAd.setAdListener(mPreloadAdListener);
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
		public void onAdFailedToLoad(int errorCode) {
			Log.w("admob-------------------","mPreloadAdListener onAdFailedToLoad");
			// The post-increment allows two retries: failures at counts 0 and 1 reload, and the
			// one at count 2 stops, for three attempts in all. The count resets only on a
			// successful load.
			if (mPreLoadAdMobIntCount++ < 2)
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
    };
    
    /**
     * Installed by showAdMobInterstitial when no ad is ready, so the ad appears as soon as it
     * finishes loading.
     */
    protected AdListener mShowAdListener = new AdListener(){
    	public void onAdLoaded() {
    		mInterstitialAd.show();
			Log.w("admob-------------------","mShowAdListener onAdLoaded");
		}
		public void onAdClosed() {
			super.onAdClosed();
			Log.w("admob-------------------","mShowAdListener onAdClosed");
			mInterstitialAd.setAdListener(mPreloadAdListener);
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
		// Makes no retry and keeps this listener, so the next load that succeeds is shown at once.
		public void onAdFailedToLoad(int errorCode) {
			Log.w("admob-------------------","mShowAdListener onAdFailedToLoad");
		}
    };
    
	@Override
	protected void onStart() { 
		super.onStart(); 
    	try{
    		// A null mChartboost, left by a failed addChartboostAds, must not skip the Flurry session.
    		if (mChartboost != null)
    			mChartboost.onStart(this);
    		// Opens the Flurry session that onStop closes, using the application context.
    		FlurryAgent.onStartSession(getApplicationContext(), FLURRY_ID);    		
    	} catch (Exception e) {
		} catch (Error ee) {
		}
	}
	
	@Override
	protected void onResume(){
			
		super.onResume();

		// Stores this activity for the static methods. The Cocos2dx helper reference is cleared
		// again in onPause.
		sInstance = this;
		Cocos2dxHelper.sCocos2dxActivity = this;
		if (mAdMobBanner != null)
			mAdMobBanner.resume();
		if (mAdMobMRect != null)
			mAdMobMRect.resume();
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event){
		try{
			// Chartboost gets the back key first so an open Chartboost view can consume it. If it
			// doesn't, the key goes to the game view. If anything throws, the key is reported as
			// handled.
			if (keyCode != KeyEvent.KEYCODE_BACK || mChartboost == null || !mChartboost.onBackPressed())
				return mGLSurfaceView.onKeyDown(keyCode, event);
		} catch (Exception e) {
		} catch (Error ee) {
		}
		return true;
	}	
	
	@Override
	protected void onPause(){

		// Cleared before super.onPause so that no helper call reaches this activity while it is
		// paused.
		Cocos2dxHelper.sCocos2dxActivity = null;
		if (mAdMobBanner != null)
			mAdMobBanner.pause();
		if (mAdMobMRect != null)
			mAdMobMRect.pause();
		
		super.onPause(); 
	}	

	@Override
	protected void onStop() {
		super.onStop();
    	try{
    		if (mChartboost != null)
    			mChartboost.onStop(this);
    		// Ends the session opened in onStart.
    		FlurryAgent.onEndSession(getApplicationContext());
    	} catch (Exception e) {
		} catch (Error ee) {
		}
	}
	
	@Override
	protected void onDestroy(){
   		try{
   			// Each throw here, including one from a null mChartboost, is caught, so the ad views
   			// below are still destroyed and super.onDestroy still runs.
   			mChartboost.onDestroy(this); } 
   		catch (Exception e) {} catch (Error ee) {}

		if (mAdMobBanner != null)
			mAdMobBanner.destroy();
		if (mAdMobMRect != null)
			mAdMobMRect.destroy();

		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		try{
			// An open Chartboost view takes the back press first; otherwise the default behaviour
			// closes the activity.
			if (mChartboost == null || !mChartboost.onBackPressed())
				super.onBackPressed();
		} catch (Exception e) {
		} catch (Error ee) {
		}
	}	
	
	public static void onMoreClicked(){
		try{
			// Each failure is dropped, including a null Chartboost instance left by a failed
			// setup.
			sInstance.mChartboost.showMoreApps(); }
		catch (Exception e) {} catch (Error ee) {}
	}
	public static int getAdMobBannerHeight(){
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = sInstance.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);		
		// Converts a 50 dp banner height to pixels using the logical density, e.g. densityDpi 320
		// gives 320 * 50 / 160 = 100 px. It measures a fixed 50 dp and ignores the actual smart
		// banner size.
		return (int)(metrics.densityDpi * 50.f / DisplayMetrics.DENSITY_DEFAULT);
	}
	public static void setAdMobBannerPosition(final boolean top){
		sInstance.runOnUiThread(new Runnable(){
			public void run(){
				// The cast holds because addAdMob attached the banner with
				// FrameLayout.LayoutParams through addContentView.
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) sInstance.mAdMobBanner.getLayoutParams();
				param.gravity = (top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
				sInstance.mAdMobBanner.setLayoutParams(param);
			}
		});
	}	
	public static void showAdMobBanner(final boolean isShown){
		sInstance.runOnUiThread(new Runnable(){
			public void run(){
				// GONE rather than INVISIBLE, so the hidden ad takes up no layout space.
				sInstance.mAdMobBanner.setVisibility(isShown ? View.VISIBLE : View.GONE);
			}
		});
	}
	public static void showAdMobMRect(final boolean isShown){
		sInstance.runOnUiThread(new Runnable(){
			public void run(){
				sInstance.mAdMobMRect.setVisibility(isShown ? View.VISIBLE : View.GONE);
			}
		});
	}
	public static void showAdMobInterstitial(){
		sInstance.runOnUiThread(new Runnable(){
			public void run(){
				// A preloaded ad is shown at once. Otherwise the show listener is swapped in and a
				// fresh load starts, and onAdLoaded shows the ad when it arrives.
				if (sInstance.mInterstitialAd.isLoaded()) {
					Log.w("admob-------------------","if");
					sInstance.mInterstitialAd.show();
			    } else {
			    	Log.w("admob-------------------","else");
			    	sInstance.mInterstitialAd.setAdListener(sInstance.mShowAdListener);
			    	sInstance.mInterstitialAd.loadAd(new AdRequest.Builder().build());
			    }
				
			}
		});
	}
	
	public static void showInterstitial(){
		sInstance.runOnUiThread(new Runnable(){
			public void run(){
				try{
					// Shows the current Chartboost interstitial, then caches the next one for the
					// following call.
					sInstance.mChartboost.showInterstitial();
					sInstance.mChartboost.cacheInterstitial();}
					catch (Exception e) {} catch (Error ee) {}
			}
		});
	}		
	public static void rateApp(){
		sInstance.runOnUiThread(new Runnable(){
			public void run(){
				Intent rateIntent = new Intent(Intent.ACTION_VIEW);
				// The market scheme opens this app's page in any installed store app that handles
				// such URIs.
				String referrer = REFERRER_GOOGLE_PLAY + sInstance.getPackageName();
				rateIntent.setData(Uri.parse(referrer));
				
				try {
					sInstance.startActivity(rateIntent);
	            } catch (Exception e) {
	            		Toast.makeText(sInstance,
	            			    "Market Not Work",
	            			    Toast.LENGTH_LONG).show();
	            }			
				
			}
		});
	}
}
