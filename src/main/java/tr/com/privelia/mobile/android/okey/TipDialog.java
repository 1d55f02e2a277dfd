/*
 * Shows a tip image in a dialog and rotates through the tips by keeping a counter in the default
 * shared preferences. It also records when the tip was last shown. Touching the image closes the
 * dialog.
 */
package tr.com.privelia.mobile.android.okey;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.Date;

public class TipDialog extends Dialog {

	ImageView tipView;
	CheckBox chkDontShow;

	public TipDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.tipdialog);
		tipView = (ImageView) findViewById(R.id.tipView);
		this.setTitle("Tip of the day");

		SharedPreferences sprefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sprefs.edit();
		// The first showing reads the default 1, shows tip1 and saves 2; the next shows tip2 and
		// saves 3. From 3 onward no case sets an image, but the counter keeps rising.
		int tip_turn = sprefs.getInt("TIP_TURN", 1);

		switch (tip_turn) {
		case 1:
			tipView.setImageResource(R.drawable.tip1);
			break;
		case 2:
			tipView.setImageResource(R.drawable.tip2);
			break;
		case 3:
			break;
		}
		tip_turn++;
		edit.putInt("TIP_TURN", tip_turn);
		Date date = new Date();
		edit.putLong("TSHOWTIME", date.getTime());
		// commit writes the counter and timestamp synchronously, before the constructor returns.
		edit.commit();

		tipView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		tipView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				TipDialog.this.dismiss();
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});

	}
}
