/*
 * End-of-game dialog with OK, cancel and achievements buttons, all handled by one onClick that
 * tells them apart by view id. Cancel finishes the host activity, and the achievements button
 * opens ShowGameServices with a slide animation. Any other click dismisses the dialog and moves
 * the shared rate counter forward, showing the rate dialog on each tenth count. In tournament mode
 * the winner text and the achievements button are hidden and the info text is replaced with the
 * tournament-finished message.
 */
package tr.com.privelia.mobile.android.okey.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import tr.com.privelia.mobile.android.okey.R;
import tr.com.privelia.mobile.android.okey.ShowGameServices;
import tr.com.privelia.mobile.android.okey.util.RatePreferences;

public class CustomizeDialog extends Dialog implements android.view.View.OnClickListener {

    private Activity mActivity;
    private Button okButton;
    private Button cancelButton;
    private ImageButton show_acvhievements_dialog;

    public CustomizeDialog(Activity a, boolean tournament) {
        super(a);

        mActivity = a;
        // Window features have to be requested before setContentView, so this call must come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_endgame);

        okButton = (Button) findViewById(R.id.okey_button);
        okButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.okey_cancel_button);
        cancelButton.setOnClickListener(this);

        TextView textWinner = (TextView) findViewById(R.id.textWinnerName);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);

        show_acvhievements_dialog = (ImageButton)findViewById(R.id.show_acvhievements_dialog);
        show_acvhievements_dialog.setOnClickListener(this);

        // Hiding the achievements button means its branch in onClick cannot be reached in
        // tournament games.
        if(tournament) {
            textWinner.setVisibility(View.GONE);
            show_acvhievements_dialog.setVisibility(View.GONE);
            textInfo.setText(mActivity.getString(R.string.tournament_time_finish));
        }

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Any click that matches neither the cancel id nor the achievements id, including the OK
        // button, falls through to the final branch.
        if(vId == cancelButton.getId()) {
            mActivity.finish();
        }  else if (vId == show_acvhievements_dialog.getId())  {
            Intent in = new Intent(mActivity, ShowGameServices.class);
            mActivity.startActivity(in);
            mActivity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else
        {
            dismiss();
            RatePreferences preferences = new RatePreferences(mActivity);

            // -1 means the player has already chosen Rate or No thanks, so counting stops for
            // good.
            if(preferences.getCount() != -1) {
                // The count is written first and then read back; for example, a stored 9 becomes
                // 10, 10 % 10 is 0, and the prompt shows, while 10 becomes 11 and does not show
                // it.
                preferences.putCount(preferences.getCount() + 1);
                if(preferences.getCount() != 0 && preferences.getCount() % 10 == 0 ) {
                    preferences.showRateDialog(mActivity);
                }
            }
        }
    }
}
