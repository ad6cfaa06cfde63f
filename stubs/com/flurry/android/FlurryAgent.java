// Stand-in for Flurry's analytics SDK: it only logs the sessions that it is told of.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	private static final String TAG = "Flurry";

	/**
	 * Only logs, unlike Flurry's agent, which records the session.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "start session " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "end session " + context.getPackageName());
	}
}
