/*
 * Keeps a rate-prompt counter in a private preferences file under the key "count", and shows the
 * dialog that asks the player to rate the app. Game-end dialogs read the counter, add one and call
 * showRateDialog on each tenth count. The Rate and No thanks buttons store -1, which those callers
 * treat as a sign to stop counting. Remind me later writes back the stored value unchanged, so
 * counting goes on.
 */
package tr.com.privelia.mobile.android.okey.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import tr.com.privelia.mobile.android.okey.R;

public class RatePreferences {
	
	private Context context;
	private SharedPreferences rateSharedPrefs;
	private static final String RATE_SHARED_PREFS = "Okey_Rate";
	/**
	 * One editor is made in the constructor and reused by every putCount call.
	 */
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Scratch value set by the button handlers just before each write; it is not read anywhere
	 * else.
	 */
	private int counterForRate = 0;
	
	public RatePreferences(Context context){
		this.context = context;
		
		this.rateSharedPrefs = context.getSharedPreferences(RATE_SHARED_PREFS, Context.MODE_PRIVATE);
		prefsEditor = rateSharedPrefs.edit();
	}
	
	public int getCount(){
		// Returns 0 when nothing has been stored yet, so a fresh install starts counting from
		// zero.
		return rateSharedPrefs.getInt("count", 0);
	}
	
	public void putCount(int count){
		prefsEditor.putInt("count", count);
		// commit writes to disk before returning, so a getCount call right after it already sees
		// the new value.
		prefsEditor.commit();
	}
	
	/**
	 * Builds a dialog with no title bar and a transparent background so that only the custom
	 * layout shows, then wires its three buttons.
	 */
	public void showRateDialog(final Context context){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_rate_alert);
		dialog.show();
		
		Button rate = (Button) dialog.findViewById(R.id.btnRate);
		rate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 is the stop value that the callers check before they count again.
				counterForRate = -1;		// no counting is required
				putCount(counterForRate);
				
				String l_package = context.getPackageName();
				
				// Tries the store app's market URI first; if no activity can handle it, it falls
				// back to opening the store's web page for the same package.
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + l_package)));
				} catch (ActivityNotFoundException anfe) {
					// if Google Play is not installed
					context.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ l_package)));
				}
				
				dialog.dismiss();
			}
		});
		dialog.show();
		
		Button remindMeLater = (Button) dialog.findViewById(R.id.btnRemindMeLater);
		remindMeLater.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Writes the current count back unchanged, so the next prompt comes after ten more
				// counts.
				counterForRate = getCount();		// counting continues if you say remindMeLater
				putCount(counterForRate);
				dialog.dismiss();
			}
			
		});
		dialog.show();
		
		Button noThanks = (Button) dialog.findViewById(R.id.btnNoThanks);
		noThanks.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				counterForRate = -1;	// no counting is required
				putCount(counterForRate);
				dialog.dismiss();
			}
			
		});
		dialog.show();
	
	}
}
