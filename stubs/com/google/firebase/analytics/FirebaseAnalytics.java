// Stand-in for Firebase Analytics: events are logged with android.util.Log, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	private static final String TAG = "FA";
	private static final FirebaseAnalytics instance = new FirebaseAnalytics();

	public static final class Event {
		public static final String LEVEL_END = "level_end";

		private Event() {
		}
	}

	public static final class Param {
		public static final String LEVEL_NAME = "level_name";
		public static final String SUCCESS = "success";

		private Param() {
		}
	}

	/**
	 * Like the service, it works with the application context, so the context must be attached.
	 */
	public static FirebaseAnalytics getInstance(Context context) {
		if (context.getApplicationContext() == null) {
			throw new IllegalStateException("no application context");
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		Log.i(TAG, "Logging event: " + name + " " + params);
	}

	private FirebaseAnalytics() {
	}
}
