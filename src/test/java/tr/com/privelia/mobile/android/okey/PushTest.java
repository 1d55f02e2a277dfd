/*
 * Simulates push delivery. deliver builds the messaging-event intent for this package, resolves
 * which service the manifest registers for that action, targets that component and runs
 * MyFirebaseMessagingService through create, startCommand and destroy with the message bundle as
 * extras. Each test then inspects the shadowed NotificationManager to see what the service posted:
 * one notification with the app name as title and the body as text, one for a message without a
 * "devices" value, or none for an empty message.
 */
package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message delivered to the app's messaging service the way the messaging host does it:
 * the service the manifest names for the messaging event is started with the message as extras.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void deliver(Bundle message) {
		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
		// Resolving through the package manager makes a manifest without a service for this action
		// fail the test here, because the null result has no serviceInfo.
		ResolveInfo service = app.getPackageManager().resolveService(push, 0);
		push.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
		push.putExtras(message);
		// Runs one full service lifecycle: a single start command with flags 0 and start id 1,
		// then destroy after it.
		Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1).destroy();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pushMessageBecomesANotification() {
		Bundle message = new Bundle();
		message.putString("from", "/topics/all");
		message.putString("devices", "global");
		message.putString("gcm.n.e", "1");
		message.putString("gcm.n.body", "Tonight's tournament starts at 21:00, take your seat!");
		deliver(message);

		// One message must produce exactly one notification, no duplicates.
		assertEquals(1, shadowOf(notifications()).size());
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals("Tonight's tournament starts at 21:00, take your seat!", shadowOf(notification).getContentText());
		// Longer than 30 characters: the whole text is in the expanded view.
		assertTrue(notification.extras.containsKey(Notification.EXTRA_BIG_TEXT));
		// From Android O a notification is shown only on a channel that exists.
		assertNotNull(notifications().getNotificationChannel(notification.getChannelId()));
	}

	@Test
	public void pushWithoutADevicesValueShowsItsNotificationBody() {
		Bundle message = new Bundle();
		message.putString("from", "/topics/all");
		message.putString("campaign", "winter");
		message.putString("gcm.n.e", "1");
		message.putString("gcm.n.body", "New tiles!");
		deliver(message);

		assertEquals(1, shadowOf(notifications()).size());
		assertEquals("New tiles!", shadowOf(shadowOf(notifications()).getAllNotifications().get(0)).getContentText());
	}

	@Test
	public void emptyPushContentPostsNothing() {
		Bundle message = new Bundle();
		message.putString("from", "/topics/all");
		// An empty "devices" string and no "gcm.n.body" entry: the expected outcome is that
		// nothing is posted.
		message.putString("devices", "");
		deliver(message);

		assertEquals(0, shadowOf(notifications()).size());
	}
}
