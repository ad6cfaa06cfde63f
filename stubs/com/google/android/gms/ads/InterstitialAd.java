// Stand-in for AdMob's interstitial: an ad loads when the device has a network, and a shown ad
// is closed at once. Its listener hears of both on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	static final int ERROR_CODE_NETWORK_ERROR = 2;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener = new AdListener();
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo network = cm.getActiveNetworkInfo();
				if (network != null && network.isConnected()) {
					loaded = true;
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			Log.i(AdView.TAG, "show " + adUnitId + ": not loaded");
			return;
		}
		Log.i(AdView.TAG, "show " + adUnitId);
		loaded = false;
		// Closes at once. In AdMob, onAdClosed comes only when the user dismisses the ad.
		handler.post(new Runnable() {
			public void run() {
				listener.onAdClosed();
			}
		});
	}
}
