package tr.com.privelia.mobile.android.okey.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

import tr.com.privelia.mobile.android.okey.OkeyHelper;
import tr.com.privelia.mobile.android.okey.R;

/**
 * Toasts, the feedback mail, the network check, the time server address and the tournament seed
 * shared by the screens and the game engine.
 */
public class GeneralHelper {

	/**
	 * The engine calls the toasts from its own threads too, so they are shown on the main thread.
	 */
	public static void makeToast(final int stringRes, final Context context) {
		showOnMainThread(new Runnable() {
			public void run() {
				Toast.makeText(context, context.getString(stringRes), Toast.LENGTH_LONG).show();
			}
		});
	}

	// the player's name, then the message
	public static void makeToast(final String playerName, final int stringRes, final Context context) {
		showOnMainThread(new Runnable() {
			public void run() {
				Toast.makeText(context, playerName + " " + context.getString(stringRes), Toast.LENGTH_LONG).show();
			}
		});
	}

	// white text on red
	public static void showRedToast(final Context context, final String message) {
		showOnMainThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
				TextView text = new TextView(context);
				text.setText(message);
				text.setTextColor(Color.WHITE);
				text.setBackgroundColor(Color.RED);
				text.setGravity(Gravity.CENTER);
				text.setPadding(20, 20, 20, 20);
				toast.setView(text);
				toast.show();
			}
		});
	}

	private static void showOnMainThread(Runnable show) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	/**
	 * A mail to the developers with the app and device details under the user's text. Starting it
	 * throws ActivityNotFoundException when no mail app is installed.
	 */
	public static Intent getFeedbackMailIntent(Context context) {
		Intent openMailIntent = new Intent(Intent.ACTION_SEND);
		openMailIntent.setType("message/rfc822");
		openMailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.mail_to) });
		openMailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mail_subject));
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		openMailIntent.putExtra(Intent.EXTRA_TEXT,
				context.getString(R.string.mail_body) + OkeyHelper.generateMailBody(versionName));
		return openMailIntent;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * The time server's address for GMT shifted by the given hours, for example 3 gives
	 * ".../3+hours+from+now.json" and -5 gives ".../5+hours+before+now.json". The system property
	 * okey.timeapi.url points the app at another server.
	 */
	public static String getTimeUrl(int hours) {
		String base = System.getProperty("okey.timeapi.url", OkeyConstants.TIMEAPI_BASE_URL);
		return base + Math.abs(hours) + "+hours+" + (hours < 0 ? OkeyConstants.TIMEAPI_AGO : OkeyConstants.TIMEAPI_FROM);
	}

	/**
	 * The device time zone's current offset from GMT in whole hours, daylight saving included.
	 */
	public static int getTimeZone() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
	}

	/**
	 * The seed of a tournament day: that day's midnight in GMT in milliseconds, so every player
	 * gets the same deal on the same day. month runs 1 to 12.
	 */
	public static long generateSeed(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis();
	}

	public static long getLongSharedPref(Context context, String key) {
		return context.getSharedPreferences(OkeyConstants.HS_SHARED_PREF, Context.MODE_PRIVATE).getLong(key, 0);
	}

	public static void setLongSharedPref(Context context, String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(OkeyConstants.HS_SHARED_PREF, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.apply();
	}
}
