// Stand-in for Chartboost's SDK: it opens and closes its interstitial and more-apps views as
// the delegate allows, and logs every call.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

	public interface CBAgeGateConfirmation {
	}

	public static class Preferences {
		private int timeout;

		public void setTimeout(int timeout) {
			this.timeout = timeout;
			Log.i(TAG, "timeout " + timeout + " ms");
		}
	}

	private static final String TAG = "Chartboost";
	private static final String LOCATION = "Default";
	private static final Chartboost INSTANCE = new Chartboost();

	private final Preferences preferences = new Preferences();
	private ChartboostDelegate delegate;
	private boolean interstitialOpen;
	private boolean moreAppsOpen;

	public static Chartboost sharedChartboost() {
		return INSTANCE;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
		Log.i(TAG, "onCreate " + appId);
	}

	public Preferences getPreferences() {
		return preferences;
	}

	/**
	 * Shown at once whenever the delegate allows, unlike Chartboost's SDK, which first has to
	 * fetch an ad from its servers.
	 */
	public void showInterstitial() {
		boolean shown = delegate.shouldRequestInterstitial(LOCATION) && delegate.shouldDisplayInterstitial(LOCATION);
		Log.i(TAG, "showInterstitial " + LOCATION + (shown ? ": shown" : ": refused"));
		if (shown) {
			interstitialOpen = true;
			delegate.didShowInterstitial(LOCATION);
		}
	}

	public void cacheInterstitial() {
		Log.i(TAG, "cacheInterstitial " + LOCATION + ": cached");
		delegate.didCacheInterstitial(LOCATION);
	}

	public void cacheMoreApps() {
		boolean cached = delegate.shouldRequestMoreApps();
		Log.i(TAG, "cacheMoreApps" + (cached ? ": cached" : ": refused"));
		if (cached)
			delegate.didCacheMoreApps();
	}

	public void showMoreApps() {
		boolean shown = delegate.shouldDisplayMoreApps();
		Log.i(TAG, "showMoreApps" + (shown ? ": shown" : ": refused"));
		if (shown) {
			moreAppsOpen = true;
			delegate.didShowMoreApps();
		}
	}

	public boolean onBackPressed() {
		boolean closed = close();
		Log.i(TAG, "onBackPressed" + (closed ? ": closed" : ": nothing open"));
		return closed;
	}

	/** Closes the view on top, more apps before the interstitial; false when none is open. */
	private boolean close() {
		if (moreAppsOpen) {
			moreAppsOpen = false;
			delegate.didDismissMoreApps();
			delegate.didCloseMoreApps();
			return true;
		}
		if (interstitialOpen) {
			interstitialOpen = false;
			delegate.didDismissInterstitial(LOCATION);
			delegate.didCloseInterstitial(LOCATION);
			return true;
		}
		return false;
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		while (close()) {
		}
		Log.i(TAG, "onDestroy");
	}
}
