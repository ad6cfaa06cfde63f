/*
 * Robolectric tests that start the Candy_Blitz activity before each test and check its layout,
 * lifecycle forwarding, AdMob banners and interstitial, Chartboost, Flurry and market calls. Most
 * checks read the messages that the stub SDKs write to the shadow log, filtered by tag, so tests
 * often clear the log first to compare an exact sequence. Interstitial loads and closes are posted
 * to the main looper, so tests idle it before asserting, and switch the shadow network off or on
 * to decide whether those loads succeed.
 */
package com.ralsavio.Candy_Blitz;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Candy_BlitzTest {

	/**
	 * The interstitial tests read their messages under this tag; they name the activity's
	 * listeners and branches, while the stubs themselves log under AdMob.
	 */
	private static final String ADMOB = "admob-------------------";

	private ActivityController<Candy_Blitz> controller;
	private Candy_Blitz activity;
	private ConnectivityManager connectivity;
	private NetworkInfo network;

	@Before
	public void launch() {
		// setup() drives create, start, resume and visible, so each test begins with the start-up
		// ad loads and Chartboost calls already logged.
		controller = Robolectric.buildActivity(Candy_Blitz.class).setup();
		activity = controller.get();
		connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so setNetwork(true) can restore the same connected NetworkInfo after
		// setNetwork(false) has replaced it with null.
		network = connectivity.getActiveNetworkInfo();
	}

	@After
	public void close() {
		// Skips teardown when a test has already destroyed the activity, so its lifecycle is not
		// driven a second time.
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
	}

	// The engine's start and lifecycle

	@Test
	public void launchLaysTheAdsOverTheGameView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The game view is the first child and both ad views come after it, so they draw on top of
		// it.
		assertEquals(3, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(activity.mAdMobBanner, content.getChildAt(1));
		assertSame(activity.mAdMobMRect, content.getChildAt(2));
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		assertSame(activity, Cocos2dxHelper.sCocos2dxActivity);
	}

	@Test
	public void lifecycleReachesTheHelperAndBothAdViews() {
		// Clearing drops the start-up load lines, leaving only what this lifecycle sequence logs.
		ShadowLog.clear();
		controller.pause();
		assertNull(Cocos2dxHelper.sCocos2dxActivity);
		controller.resume();
		assertSame(activity, Cocos2dxHelper.sCocos2dxActivity);
		controller.pause().stop().destroy();
		String b = " YOUR_ADMOB_BANNER_UNIT_ID", m = " YOUR_ADMOB_MRECT_UNIT_ID";
		// Banner comes before MRect for each event, and stop adds nothing because the AdView stub
		// logs only pause, resume and destroy.
		assertEquals(asList("pause" + b, "pause" + m, "resume" + b, "resume" + m, "pause" + b, "pause" + m,
				"destroy" + b, "destroy" + m), messages("AdMob"));
	}

	// AdMob

	@Test
	public void adsLoadAtStart() {
		assertTrue(messages("AdMob").containsAll(asList("load YOUR_ADMOB_BANNER_UNIT_ID", "load YOUR_ADMOB_MRECT_UNIT_ID")));
		assertEquals(View.VISIBLE, activity.mAdMobBanner.getVisibility());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, gravity(activity.mAdMobBanner));
		assertEquals(View.GONE, activity.mAdMobMRect.getVisibility());
		assertEquals(Gravity.CENTER, gravity(activity.mAdMobMRect));
		// The interstitial load is posted to the main looper, so isLoaded stays false until the
		// looper is idled.
		idle();
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void bannerMovesHidesAndGivesItsHeight() {
		Candy_Blitz.setAdMobBannerPosition(true);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(activity.mAdMobBanner));
		Candy_Blitz.setAdMobBannerPosition(false);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(activity.mAdMobBanner));
		Candy_Blitz.showAdMobBanner(false);
		assertEquals(View.GONE, activity.mAdMobBanner.getVisibility());
		Candy_Blitz.showAdMobBanner(true);
		assertEquals(View.VISIBLE, activity.mAdMobBanner.getVisibility());
		assertEquals(100, Candy_Blitz.getAdMobBannerHeight());
	}

	@Test
	public void mRectShowsAndHides() {
		Candy_Blitz.showAdMobMRect(true);
		assertEquals(View.VISIBLE, activity.mAdMobMRect.getVisibility());
		Candy_Blitz.showAdMobMRect(false);
		assertEquals(View.GONE, activity.mAdMobMRect.getVisibility());
	}

	@Test
	public void interstitialShowsAtOnceOrAsSoonAsItLoads() {
		// Lets the start-up load finish, so the show call below finds an ad ready.
		idle();
		Candy_Blitz.showAdMobInterstitial();
		// The stub clears loaded as soon as it shows, and the posted close leads to the reload
		// that the next idle completes.
		assertFalse(activity.mInterstitialAd.isLoaded());
		assertTrue(messages("AdMob").contains("show YOUR_ADMOB_INTERSTITIAL_UNIT_ID"));
		idle();
		assertTrue(activity.mInterstitialAd.isLoaded());

		// Spending the loaded ad while offline makes the reload after its close fail, so the next
		// show finds nothing loaded.
		setNetwork(false);
		Candy_Blitz.showAdMobInterstitial();
		idle();
		setNetwork(true);
		ShadowLog.clear();
		Candy_Blitz.showAdMobInterstitial();
		idle();
		// The else path loads under the show listener, shows the ad as soon as it loads, and once
		// that ad closes the preload listener fetches the next one.
		assertEquals(asList("else", "mShowAdListener onAdLoaded", "mShowAdListener onAdClosed",
				"mPreloadAdListener onAdLoaded"), messages(ADMOB));
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	@Test
	public void preloadRetriesTwiceUntilALoadSucceeds() {
		setNetwork(false);
		Candy_Blitz.showAdMobInterstitial();
		idle();
		// Three failures are one attempt plus two retries, all failing while the network is off.
		assertEquals(3, Collections.frequency(messages(ADMOB), "mPreloadAdListener onAdFailedToLoad"));
		setNetwork(true);
		Candy_Blitz.showAdMobInterstitial();
		idle();
		setNetwork(false);
		Candy_Blitz.showAdMobInterstitial();
		idle();
		// The count grows by exactly three again, so the successful load in between reset the
		// retry limit.
		assertEquals(6, Collections.frequency(messages(ADMOB), "mPreloadAdListener onAdFailedToLoad"));
	}

	// Chartboost

	@Test
	public void chartboostShowsAnInterstitialAndCachesMoreAppsAtStart() {
		// The stub logs "shown" only when the delegate allows both the request and the display at
		// its Default location.
		assertTrue(messages("Chartboost").containsAll(asList("showInterstitial Default: shown", "cacheMoreApps: cached")));
	}

	@Test
	public void backClosesAnOpenChartboostViewBeforeTheGame() {
		// pressBack reports only the down event's result: the first press is handled while the
		// start-up Chartboost interstitial is open, the second is not, and neither finishes the
		// activity.
		assertTrue(pressBack());
		assertFalse(pressBack());
		assertFalse(activity.isFinishing());
		// Opens more apps, which the stub closes before any interstitial on the next back press.
		Candy_Blitz.onMoreClicked();
		activity.onBackPressed(); // closes more apps
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showInterstitialOpensOneAndCachesTheNext() {
		ShadowLog.clear();
		Candy_Blitz.showInterstitial();
		assertEquals(asList("showInterstitial Default: shown", "cacheInterstitial Default: cached"), messages("Chartboost"));
	}

	// Flurry and the market

	@Test
	public void flurrySessionFollowsStartAndStop() {
		controller.pause().stop();
		// The stub logs the package name when a session ends, because onEndSession is given only a
		// context.
		assertEquals(asList("start session YOUR_FLURRY_API_KEY", "end session com.ralsavio.Candy_Blitz"), messages("Flurry"));
	}

	@Test
	public void rateAppOpensTheMarketOrSaysItCannot() {
		Candy_Blitz.rateApp();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.ralsavio.Candy_Blitz", intent.getDataString());
		// With activity checking on, startActivity throws when no activity resolves the intent, so
		// the second rateApp takes the toast path.
		shadowOf(activity.getApplication()).checkActivities(true);
		Candy_Blitz.rateApp();
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	private boolean pressBack() {
		boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The up event completes the key press; its result is not used.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return handled;
	}

	private void setNetwork(boolean on) {
		// A null active network makes the stub InterstitialAd fail each load with its network
		// error code.
		shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
	}

	private static void idle() {
		// Runs the queued main-looper tasks together with those they queue, so a chain of load,
		// show, close and reload finishes before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int gravity(View view) {
		// The cast holds because the ad views sit in android.R.id.content, which is a FrameLayout.
		return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
	}

	private static List<String> messages(String tag) {
		// Keeps only the message text, dropping tag and level, so the result compares directly
		// with asList.
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}
}
