// Stand-in for Chartboost's delegate: what the app is asked and told about its ads.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate {

	boolean shouldRequestMoreApps();

	boolean shouldRequestInterstitialsInFirstSession();

	boolean shouldRequestInterstitial(String location);

	boolean shouldDisplayMoreApps();

	boolean shouldDisplayLoadingViewForMoreApps();

	boolean shouldDisplayInterstitial(String location);

	void didShowMoreApps();

	void didShowInterstitial(String location);

	void didFailToRecordClick(String url, CBError.CBClickError error);

	void didFailToLoadMoreApps(CBError.CBImpressionError error);

	void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

	void didDismissMoreApps();

	void didDismissInterstitial(String location);

	void didCloseMoreApps();

	void didCloseInterstitial(String location);

	void didClickMoreApps();

	void didClickInterstitial(String location);

	void didCacheMoreApps();

	void didCacheInterstitial(String location);

	boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation confirmation);
}
