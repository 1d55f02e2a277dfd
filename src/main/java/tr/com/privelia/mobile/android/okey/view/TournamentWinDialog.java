/*
 * Dialog shown when a tournament is won, with two buttons handled by one onClick. Cancel finishes
 * the host activity. New game dismisses the dialog and moves forward the same rate counter that
 * the end-game dialog uses, so both dialogs count toward the same tenth-count prompt.
 */
package tr.com.privelia.mobile.android.okey.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import tr.com.privelia.mobile.android.okey.R;
import tr.com.privelia.mobile.android.okey.util.RatePreferences;

public class TournamentWinDialog extends Dialog implements android.view.View.OnClickListener {

    private Activity mActivity;
    private Button btnCancelTournament;
    private Button btnNewGame;

    public TournamentWinDialog(Activity a) {
        super(a);

        mActivity = a;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_wintournament);

        btnCancelTournament = (Button) findViewById(R.id.btn_cancel_tournament);
        btnCancelTournament.setOnClickListener(this);

        btnNewGame = (Button) findViewById(R.id.btn_new_game);
        btnNewGame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Any view other than the cancel button, including new game, takes the else branch.
        if(vId == btnCancelTournament.getId()) {
            mActivity.finish();
        } else
        {
            dismiss();
            RatePreferences preferences = new RatePreferences(mActivity);

            // Same rule as in the end-game dialog: -1 stops counting; otherwise a stored 19
            // becomes 20, and the rate dialog is shown.
            if(preferences.getCount() != -1) {
                preferences.putCount(preferences.getCount() + 1);
                if(preferences.getCount() != 0 && preferences.getCount() % 10 == 0 ) {
                    preferences.showRateDialog(mActivity);
                }
            }
        }
    }
}
