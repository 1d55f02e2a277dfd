// Stand-in for Firebase Messaging's RemoteMessage: a push message read from the extras the
// messaging host delivers (the real wire keys: "from", the data pairs, "gcm.n.*"/"gcm.notification.*"
// for the notification part, "google.*"/"gcm.*" for the service's own).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
	private final Bundle bundle;
	private Map<String, String> data;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	public String getFrom() {
		return bundle.getString("from");
	}

	public Map<String, String> getData() {
		if (data == null) {
			data = new HashMap<String, String>();
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
						&& !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
					data.put(key, (String) value);
				}
			}
		}
		return data;
	}

	/**
	 * Null unless the message carries a notification part.
	 */
	public Notification getNotification() {
		for (String key : bundle.keySet()) {
			if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
				return new Notification(bundle);
			}
		}
		return null;
	}

	public static class Notification {
		private final String body;

		private Notification(Bundle bundle) {
			String body = bundle.getString("gcm.n.body");
			this.body = body != null ? body : bundle.getString("gcm.notification.body");
		}

		public String getBody() {
			return body;
		}
	}
}
