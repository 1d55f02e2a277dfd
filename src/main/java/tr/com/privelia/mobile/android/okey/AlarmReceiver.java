/*
 * Posts one reminder notification each time a scheduled broadcast reaches this receiver. It makes
 * sure the notification channel exists, picks one of four reminder texts at random, and posts a
 * notification that opens BaseActivity when tapped. The broadcasts come from the four alarms that
 * BaseActivity.CreateNotifications schedules against this class.
 */
package tr.com.privelia.mobile.android.okey;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * The one channel that every reminder is posted on, so turning it off stops the reminders.
     */
    private static final String CHANNEL_ID = "reminder";
    /**
     * The notification id. It is incremented after each post so later notifications don't replace
     * earlier ones. Being static, it starts again at 1 whenever the process restarts.
     */
    private static int MID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Notification channels exist only on API 26 and above. Creating a channel that already
        // exists changes at most its name and description, so running this on every broadcast is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "channel";
            String description = "desc";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // rnd.nextInt(4) returns 0 to 3, so each index is valid. A fifth message needs both a
        // larger array and a larger bound.
        int[] messages = new int[4];
        messages[0] = R.string.notification_1;
        messages[1] = R.string.notification_2;
        messages[2] = R.string.notification_3;
        messages[3] = R.string.notification_4;

        Random rnd = new Random();
        int rand = rnd.nextInt(4);

        String notificationMessage = context.getString(messages[rand]);

        long when = System.currentTimeMillis();
        String notificationTitle = context.getString(R.string.notification_title);

        NotificationManager mNM;

        mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With CLEAR_TOP, if BaseActivity is already in the task, the activities above it are
        // closed instead of stacking another copy on top.
        Intent notificationIntent = new Intent(context, BaseActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder share one PendingIntent,
        // which is updated in place. FLAG_IMMUTABLE is required when targeting Android 12 and
        // above.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On API 26 and above the channel's settings decide sound and vibration, so the builder's
        // sound and vibrate pattern take effect only on older releases.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.icon_okey)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationMessage)
                        .setSound(alarmSound)
                        .setAutoCancel(true)
                        .setWhen(when)
                        .setContentIntent(contentIntent)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

        // The current MID is used first and then incremented, so the first reminder after a
        // process start gets id 1 and the next gets id 2.
        mNM.notify(MID, mBuilder.build());
        MID++;
    }
}
