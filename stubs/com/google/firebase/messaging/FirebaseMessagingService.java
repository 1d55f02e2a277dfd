// Stand-in for Firebase Messaging's FirebaseMessagingService: an Android Service to which the
// messaging host delivers a push message by starting it with an intent of the action its manifest
// filter names, com.google.firebase.MESSAGING_EVENT, whose extras are the message; it hands the
// message to onMessageReceived. No connection to a messaging server is made.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
	private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null) {
			onMessageReceived(new RemoteMessage(intent.getExtras()));
		} else {
			Log.w("FirebaseMessaging", "Unknown intent " + intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(RemoteMessage message) {
	}
}
