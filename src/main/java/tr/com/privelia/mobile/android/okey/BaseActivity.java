/*
 * Activity base that keeps a Play Games GoogleApiClient connected according to a saved auto-login
 * preference, reads Firebase Remote Config and reschedules reminder alarms. onCreate loads the
 * preference and builds the client. onStart, unless sign-in is in progress or the user signed out,
 * connects when auto-login is on, logs an analytics event, fetches config (which may lead to a
 * rating dialog) and calls CreateNotifications. Connection failures go through BaseGameUtils to a
 * sign-in screen whose result returns with RC_SIGN_IN. A failed sign-in, or a reconnect-required
 * result from the achievements or leaderboard screens, turns auto-login off in the preferences,
 * and onResume reads that back and disconnects.
 */
package tr.com.privelia.mobile.android.okey;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.vorlonsoft.android.rate.AppRate;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Request codes that onActivityResult matches to decide how to react to a returning screen.
	 */
	public final int RC_SIGN_IN = 9001;
	public final int REQUEST_ACHIEVEMENTS = 9500;
	public final int REQUEST_LEADERBOARD = 9501;
	/**
	 * True while a sign-in resolution is running, so a second onConnectionFailed does not start
	 * another one. onActivityResult clears it for RC_SIGN_IN.
	 */
	public boolean mResolvingConnectionFailure = false;
	/**
	 * Starts true, so the first connection failure opens sign-in without a click. It is cleared as
	 * soon as that attempt begins.
	 */
	public boolean mAutoStartSignInFlow = true;
	public boolean mSignInClicked = false;
	/**
	 * Once true, onStart skips connecting, analytics, the config fetch and the alarms. onResume
	 * sets it when auto-login is off, and so does a reconnect-required result from achievements or
	 * leaderboard.
	 */
	public boolean mExplicitSignOut = false;
	public boolean mInSignInFlow = false;

	FirebaseRemoteConfig mFirebaseRemoteConfig;

	private ImageButton btnTournament;

	//Okey login option from settings
	private SharedPreferences sharedPreferences;
	/**
	 * Defaults to true when the key has never been written.
	 */
	private boolean autoLoginState;
	public static final String SH_AUTO_LOGIN_STATE = "SH_AUTO_LOGIN_STATE";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Create the Google Api Client with access to the Play Games services
		getSharedPref();
		// The client is only built here. It connects in onStart. The preferences must be loaded
		// first because onStart and onResume read them.
		connectGoogleApiClient();
	}

	private void getSharedPref() {
		sharedPreferences = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		autoLoginState = sharedPreferences.getBoolean(SH_AUTO_LOGIN_STATE, true);
	}

	/**
	 * If the Play services classes fail to load, the error is caught and mGoogleApiClient stays
	 * null. isSignedIn then reports false.
	 */
	private void connectGoogleApiClient() {
		try {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Games.API)
					.addScope(Games.SCOPE_GAMES).build();
		} catch (NoClassDefFoundError e) {
			// Google libraries not included.
			e.printStackTrace();
		} catch (ExceptionInInitializerError e) {
			// Google libraries not included.
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("OBSS_OKEY", "onStart");
		// Both flags must be false for any of the start-up work to run, not just the connect.
		if (!mInSignInFlow && !mExplicitSignOut) {
			Log.i("OBSS_OKEY", "onStart - GoogleApiClient - connect");
			if (autoLoginState) {
				mGoogleApiClient.connect();
			}
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, FirebaseAnalytics.Event.LEVEL_END);
			bundle.putString(FirebaseAnalytics.Param.SUCCESS, "1");
			FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle);

			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
			// A minimum fetch interval of 0 sends every fetchAndActivate to the server instead of
			// reusing cached values. The XML defaults supply any key the server does not return.
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.setMinimumFetchIntervalInSeconds(0)
					.build();
			mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
			mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
			
			// The listener is tied to this activity, so the Tasks library removes it when the
			// activity stops. The Boolean result is true only when newly fetched values were
			// activated.
			mFirebaseRemoteConfig.fetchAndActivate()
					.addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
						@Override
						public void onComplete(Task<Boolean> task) {
							if (task.isSuccessful()) {
								boolean updated = task.getResult();
								Log.d("TAG", "Config params updated: " + updated);
								Toast.makeText(BaseActivity.this, "Fetch and activate succeeded",
										Toast.LENGTH_SHORT).show();
								// The rating check runs only after a successful fetch. A failed
								// fetch shows a toast and no rating dialog.
								shouldShowRatingDialog(mFirebaseRemoteConfig);
							} else {
								Toast.makeText(BaseActivity.this, "Fetch failed",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			// Called on every onStart that passes the guard, whatever the fetch result, so the
			// reminder alarms are pushed forward each time the activity starts.
			CreateNotifications();
		}
	}

	public void shouldShowRatingDialog(FirebaseRemoteConfig mFirebaseRemoteConfig) {
		// The remote flag decides whether the dialog is set up at all. The install-days,
		// launch-count and remind-interval thresholds are all zero, so the rating library's own
		// conditions ask for no waiting.
		boolean show = mFirebaseRemoteConfig.getBoolean("SHOULD_SHOW_RATING_DIALOG");
		if (show) {
			AppRate.with(this)
					.setThemeResId(R.style.AlertDialogTheme)
					.setShowLaterButton(true)
					.setInstallDays((byte) 0)
					.setLaunchTimes((byte) 0)
					.setRemindInterval((byte) 0)
					.monitor();
			AppRate.showRateDialogIfMeetsConditions(this);
		}
	}

	public void openAppOnPlayStore(String packageName, Context appContext) {
		// The market scheme is handled by the Play Store app. Unlike openURI, this does not check
		// for a handler before calling startActivity.
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(goToMarket);
	}

	public void openURI(Context context, Uri uri, String toastIfNoPackage) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// Before starting, it asks whether any activity can handle the intent. NEW_TASK lets a
		// non-activity context start it, and NO_HISTORY keeps the opened page out of the back
		// stack. A null toastIfNoPackage means nothing is shown when no handler exists.
		List<ResolveInfo> list = context.getPackageManager()
				.queryIntentActivities(browserIntent, 0);

		if (list.size() > 0) {
			context.startActivity(browserIntent);
		} else if (toastIfNoPackage != null) {
			Toast.makeText(this, toastIfNoPackage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Schedules four reminders 3, 5, 7 and 10 days from now. For example, a call at noon on the
	 * 1st sets alarms for noon on the 4th, 6th, 8th and 11th. Because every start reschedules
	 * them, a reminder fires only after that many days without a start.
	 */
	public void CreateNotifications() {
		Locale locale = getResources().getConfiguration().locale;
		String country = locale.getDisplayCountry();
		Log.i("country", country);
		Date today = new Date();

		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		Calendar calendar3 = Calendar.getInstance();
		Calendar calendar4 = Calendar.getInstance();
		calendar1.setTime(today);
		calendar2.setTime(today);
		calendar3.setTime(today);
		calendar4.setTime(today);

		// DAY_OF_MONTH addition rolls into the next month. For example, the 30th of January plus 3
		// gives the 2nd of February.
		calendar1.add(Calendar.DAY_OF_MONTH, 3);
		calendar2.add(Calendar.DAY_OF_MONTH, 5);
		calendar3.add(Calendar.DAY_OF_MONTH, 7);
		calendar4.add(Calendar.DAY_OF_MONTH, 10);

		Intent intent1 = new Intent(this, AlarmReceiver.class);
		Intent intent2 = new Intent(this, AlarmReceiver.class);
		Intent intent3 = new Intent(this, AlarmReceiver.class);
		Intent intent4 = new Intent(this, AlarmReceiver.class);

		// The four intents are otherwise identical, so the distinct request codes 0 to 3 are what
		// keep four separate PendingIntents. With one shared code, each set call would replace the
		// previous alarm.
		PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, 2, intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		PendingIntent pendingIntent4 = PendingIntent.getBroadcast(this, 3, intent4, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		if (alarmManager != null) {
			// Removes alarms left from an earlier start before the new times are set.
			alarmManager.cancel(pendingIntent1);
			alarmManager.cancel(pendingIntent2);
			alarmManager.cancel(pendingIntent3);
			alarmManager.cancel(pendingIntent4);
		}

		// RTC_WAKEUP uses wall-clock time and wakes the device. From API 19, set is inexact and
		// the system may deliver it later. Alarms do not survive a reboot.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), pendingIntent1);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), pendingIntent2);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar3.getTimeInMillis(), pendingIntent3);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar4.getTimeInMillis(), pendingIntent4);
	}

	/**
	 * Call only after onStart has assigned mFirebaseRemoteConfig.
	 */
	public boolean checkMultiplayer() {
		return mFirebaseRemoteConfig.getBoolean("SHOULD_SHOW_TOURNAMENT_ONLINE");
	}

	/**
	 * Compares versions by removing the dots and parsing the rest as integers. For example,
	 * current "2.3.0" gives 230 and minimum "2.4.0" gives 240, so the forced dialog appears. An
	 * empty remote value returns early, and any parse error is caught below.
	 */
	private void checkUpdate(FirebaseRemoteConfig mFirebaseRemoteConfig) {
		try {
			String curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

			final String latestVer = mFirebaseRemoteConfig.getString("latest_version_of_app");
			final String minVer = mFirebaseRemoteConfig.getString("min_version_of_app");

			if (latestVer.isEmpty() || minVer.isEmpty()) return;

			int latestVerInt = Integer.parseInt(appVersionWithoutDots(latestVer));
			int minVerInt = Integer.parseInt(appVersionWithoutDots(minVer));
			int curVerInt = Integer.parseInt(appVersionWithoutDots(curVersion));

			// Forced update: the dialog cannot be dismissed by touching outside it. The buttons
			// are fetched after show() because AlertDialog creates them then. Listeners attached
			// straight to the buttons stop the automatic dismiss, so the dialog stays open unless
			// versionName equals latestVer. The negative button ends the process.
			if (minVerInt > curVerInt) {
				//force update
				ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog);
				final AlertDialog alertDialog = new AlertDialog.Builder(
						contextThemeWrapper).setMessage(R.string.update).setPositiveButton(R.string.update_okay, null).setNegativeButton(R.string.update_no, null).create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openAppOnPlayStore(info.packageName, getBaseContext());
						if (info.versionName.equals(latestVer)) {
							alertDialog.cancel();
						}
					}
				});
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
						System.exit(0);
					}
				});
			} else if (latestVerInt > curVerInt) {
				//just recommend update
				new AlertDialog.Builder(this).setTitle("Update Dialog").setMessage("a new version found please update..").setPositiveButton("update", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						openAppOnPlayStore(info.packageName, getBaseContext());
						dialogInterface.cancel();
					}
				}).setNegativeButton("no", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				}).setIcon(R.mipmap.ic_launcher);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String appVersionWithoutDots(String name) {
		// Removes every literal dot, not just the first.
		return name.replace(".", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a change to the preference made while away takes effect on
		// return. Auto-login off disconnects and marks an explicit sign-out, so later onStart
		// calls skip their work.
		autoLoginState = sharedPreferences.getBoolean(SH_AUTO_LOGIN_STATE, true);
		if (!autoLoginState) {
			mGoogleApiClient.disconnect();
			mSignInClicked = false;
			mExplicitSignOut = true;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i("OBSS_OKEY", "onConnectionFailed");
		// A failure that arrives while a resolution is pending is ignored.
		if (mResolvingConnectionFailure) {
			// Already resolving
			return;
		}

		// Sign-in is started automatically only on the first failure or after a sign-in click. If
		// BaseGameUtils cannot start a resolution, the flag is cleared so a later failure can try
		// again.
		if (mSignInClicked || mAutoStartSignInFlow) {
			mAutoStartSignInFlow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = true;

			// Attempt to resolve the connection failure using BaseGameUtils.
			// The R.string.signin_other_error value should reference a generic
			// error string in your strings.xml file, such as "There was
			// an issue with sign in, please try again later."
			if (!isFinishing() && !BaseGameUtils.resolveConnectionFailure(this,
					mGoogleApiClient, connectionResult,
					RC_SIGN_IN, R.string.signin_other_error)) {
				mResolvingConnectionFailure = false;
			}
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.i("OBSS_OKEY", "onConnected");
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.i("OBSS_OKEY", "onConnectionSuspended");
		// Attempt to reconnect
		mGoogleApiClient.connect();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		Log.i("OBSS_OKEY", "onActivityResult");
		// A sign-in result clears both flags. RESULT_OK connects again. Any other response shows
		// an error and saves auto-login as off with commit, which writes synchronously.
		if (requestCode == RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (responseCode == RESULT_OK) {
				Log.i("OBSS_OKEY", "onActivityResult - GoogleApiClient - connect");
				mGoogleApiClient.connect();
			} else {
				// Bring up an error dialog to alert the user that sign-in
				// failed. The R.string.signin_failure should reference an error
				// string in your strings.xml file that tells the user they
				// could not be signed in, such as "Unable to sign in."
				if (!isFinishing()) {
					BaseGameUtils.showActivityResultError(this,
							requestCode, responseCode, R.string.signin_failure);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean(SH_AUTO_LOGIN_STATE, false);
					editor.commit();
				}
			}
		} else if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED
				&& requestCode != REQUEST_ACHIEVEMENTS && requestCode != REQUEST_LEADERBOARD) {
			mGoogleApiClient.disconnect();
		} else if (requestCode == REQUEST_ACHIEVEMENTS || requestCode == REQUEST_LEADERBOARD) {
			if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				mGoogleApiClient.disconnect();
				autoLoginState = false;
				SharedPreferences.Editor editor = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE).edit();
				editor.putBoolean(SH_AUTO_LOGIN_STATE, autoLoginState);
				editor.apply();
				mSignInClicked = false;
				mExplicitSignOut = true;
			}
		}
	}

	public boolean isSignedIn() {
		// False both when the client was never built and when it is not connected.
		return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}
}
