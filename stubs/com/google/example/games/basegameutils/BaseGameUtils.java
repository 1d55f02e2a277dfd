// Stand-in for the Play Games sample helper BaseGameUtils: resolves a failed connection by
// starting its resolution, or, when there is none (always here), by telling the user in a dialog.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

	/**
	 * Returns true only when a resolution was started.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, int fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				client.connect();
				return false;
			}
		}
		showAlert(activity, activity.getString(fallbackErrorMessage));
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int actResp,
			int errorDescription) {
		showAlert(activity, activity.getString(errorDescription));
	}

	private static void showAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}
}
