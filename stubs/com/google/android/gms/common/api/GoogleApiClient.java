// Stand-in for Play services' GoogleApiClient: it never signs in. connect() reports a failed
// connection without a resolution to the registered OnConnectionFailedListeners, on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
		private final List<Api> apis = new ArrayList<Api>();

		public Builder(Context context) {
		}

		/** Never called back: no connection is ever made. */
		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private static final String TAG = "GoogleApiClient";

	private final List<OnConnectionFailedListener> failedListeners;
	private final String apiNames;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable reportFailure = new Runnable() {
		@Override
		public void run() {
			// No sign-in service is present, so there is nothing a resolution could start.
			ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING);
			for (OnConnectionFailedListener listener : failedListeners) {
				listener.onConnectionFailed(result);
			}
		}
	};

	private GoogleApiClient(Builder builder) {
		failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
		apiNames = builder.apis.toString();
	}

	public void connect() {
		Log.i(TAG, "connect " + apiNames + ": no sign-in service, the connection fails");
		handler.removeCallbacks(reportFailure);
		handler.post(reportFailure);
	}

	public void disconnect() {
		// A failure not yet reported belongs to the dropped attempt.
		handler.removeCallbacks(reportFailure);
	}

	public boolean isConnected() {
		return false;
	}
}
