/*
 * Verifies the reminder schedule set up when the menu opens. After two openings the shadow
 * AlarmManager must hold exactly four RTC_WAKEUP alarms, at 3, 5, 7 and 10 days from a time taken
 * before the first opening. Firing an alarm's PendingIntent and idling the main looper must post a
 * notification whose title and text come from the reminder strings and whose tap intent targets
 * BaseActivity. A second alarm must post a second notification on the one channel.
 */
package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Every start schedules the four reminders; a reminder going off posts a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	@Test
	public void startSchedulesFourRemindersAndOnePostsANotification() throws Exception {
		// Taken before the menu opens, so every trigger time is measured from a point no later
		// than the moment it was scheduled.
		long before = System.currentTimeMillis();
		OkeyMenu menu = MenuTest.openMenu();
		// A second start replaces the reminders instead of adding more.
		MenuTest.openMenu();

		AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(4, scheduled.size());
		List<Long> days = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			// Offsets are rounded to whole days, so the small delay between before and scheduling
			// does not matter; for example 3 days plus 40 ms rounds to 3.
			days.add(Math.round((alarm.getTriggerAtMs() - before) / (24 * 60 * 60 * 1000.0)));
		}
		Collections.sort(days);
		// Sorting makes the check independent of the order in which the shadow returns the alarms.
		assertEquals(Arrays.asList(3L, 5L, 7L, 10L), days);

		// The first reminder goes off.
		scheduled.get(0).operation.send();
		// Sending the PendingIntent only queues delivery; idling the main looper runs it before
		// the notifications are read.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		Notification reminder = posted.get(0);
		assertEquals(menu.getString(R.string.notification_title), shadowOf(reminder).getContentTitle());
		List<String> messages = Arrays.asList(menu.getString(R.string.notification_1), menu.getString(R.string.notification_2),
				menu.getString(R.string.notification_3), menu.getString(R.string.notification_4));
		// Which of the four messages is shown is not fixed, so any of them is accepted.
		assertTrue(messages.contains(shadowOf(reminder).getContentText().toString()));
		assertEquals(BaseActivity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

		// The next reminder is posted as another notification on the same single channel, so a user
		// who turns that channel off gets no more reminders.
		scheduled.get(1).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		posted = shadowOf(notifications).getAllNotifications();
		assertEquals(2, posted.size());
		assertEquals(1, notifications.getNotificationChannels().size());
		String channel = notifications.getNotificationChannels().get(0).getId();
		for (Notification notification : posted) {
			assertEquals(channel, notification.getChannelId());
		}
	}
}
