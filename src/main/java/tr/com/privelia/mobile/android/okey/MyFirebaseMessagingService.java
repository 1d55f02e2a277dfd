/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. The text comes from
 * the data payload's devices entry or, if present, the notification body. Null or empty text shows
 * nothing; otherwise showNotification posts the text under a fixed ID, and tapping it opens
 * BaseActivity.
 */
package tr.com.privelia.mobile.android.okey;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * The channel that push notifications are posted on from Android O.
     */
    private static final String CHANNEL_ID = "push";
    /**
     * Used as both the notification ID and the PendingIntent request code, so each new message
     * replaces the notification still showing.
     */
    private int id = 32489;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "From: " + message.getFrom());
        String type = "";
        String content = "";

        // Check if the data payload holds a devices value.
        if (message.getData().get("devices") != null) {
            content = message.getData().get("devices");

            // The checks run in order, so a value containing both global and sensor gives main.
            if (content.contains("global")) {
                type = "main";
            } else if (content.contains("sensor")) {
                type = "sensor";
            } else if (content.contains("actuator")) {
                type = "actuator";
            }

        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            // Overrides the devices text when both payloads are present; a notification without a
            // body leaves content null, which the check below catches.
            content = message.getNotification().getBody();
        }

        if (content != null && !content.isEmpty()) showNotification(this, content, type);
    }

    private void showNotification(Context context, String msg, String sensorType) {
        NotificationCompat.Builder mBuilder;
        String title = context.getString(R.string.app_name);

        if (msg == null) return;

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // A 60-character message becomes its first 45 characters plus three dots; messages of 49
        // characters or fewer are used whole.
        String tickerText = (msg.length() < 50) ? msg : msg.substring(0, 45) + "...";
        // Notification channels exist only from Android O, and a notification without one is not
        // shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The vibration pattern alternates off and on times in milliseconds, starting with a zero
        // delay: three 150 ms buzzes with 100 ms gaps. The light blinks green 500 ms on and 1500
        // ms off.
        mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(context.getResources().getColor(R.color.white))
                .setVibrate(new long[]{0, 150, 100, 150, 100, 150})
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setTicker(tickerText)
                .setLights(Color.GREEN, 500, 1500)
                .setContentTitle(title)
                .setSound(alarmSound);

        // Longer texts get the big-text style so the whole message can be read when the
        // notification is expanded.
        if (msg.length() > 30) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        }

        mBuilder.setContentText(msg);

        Intent intent = new Intent(this, BaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses the pending intent for this request code with the new
        // intent's data. FLAG_IMMUTABLE states its mutability, which apps targeting Android 12 and
        // later must declare.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(id, mBuilder.build());
    }
}
