// Stand-in for Flurry's FlurryAgent: sessions and events are logged with android.util.Log,
// nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "Session started for " + context.getPackageName());
	}

	public static void setLogEvents(boolean logEvents) {
		Log.i(TAG, "Event logging " + (logEvents ? "on" : "off"));
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "Session ended for " + context.getPackageName());
	}

	private FlurryAgent() {
	}
}
