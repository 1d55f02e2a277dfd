/*
 * Shows a tip image in a dialog and moves a tip counter forward in the default shared preferences.
 * The constructor reads the turn (1 on the first run), shows tip1 for turn 1 or tip2 for turn 2,
 * and leaves the image empty for any other turn. It then stores the turn plus one, together with
 * the current time, and touching the image closes the dialog.
 */
package tr.com.privelia.mobile.android.okey.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.Date;

import tr.com.privelia.mobile.android.okey.R;

public class TipDialog extends Dialog {

	ImageView	tipView;
	CheckBox	chkDontShow;

	public TipDialog(Context context, int style) {
		super(context, style);
		setContentView(R.layout.dialog_tip);
		tipView = (ImageView) findViewById(R.id.tipView);
		setTitle("Tip of the day");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// A default of 1 means the first tip appears the first time the dialog is built.
		int turn = pref.getInt(OkeyConstants.TIP_TURN, 1);
		switch (turn) {
			case OkeyConstants.ONE:
				tipView.setImageResource(R.drawable.tip1);
				break;
			case OkeyConstants.TWO:
				tipView.setImageResource(R.drawable.tip2);
				break;
			default:
				break;
		}
		// The turn goes up on every construction, even when no image was set; for example, turn 2
		// is stored as 3, and from then on the switch falls to default.
		editor.putInt(OkeyConstants.TIP_TURN, turn + 1);
		editor.putLong(OkeyConstants.TIP_LAST_SHOW_TIME, (new Date()).getTime());
		editor.commit();
		tipView.setScaleType(ScaleType.FIT_CENTER);
		tipView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TipDialog.this.dismiss();
				// Returning false leaves the touch unconsumed after the dialog has been dismissed.
				return false;
			}
		});
	}

}
