/*
 * Builds a title-less dialog over the Okey activity: the ok button only closes it, while the
 * cancel button first calls Okey.finish(true).
 */
package tr.com.privelia.mobile.android.okey;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class CustomizeDialog extends Dialog implements android.view.View.OnClickListener{
	
	Okey mActivity;
	Button okButton;
	Button cancelButton;

	public CustomizeDialog(Okey context) {
		super(context);
		mActivity = context;
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);
        
        okButton = (Button)findViewById(R.id.okey_button);
        okButton.setOnClickListener(this);
        
        cancelButton = (Button)findViewById(R.id.okey_cancel_button);
        cancelButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// any button other than ok finishes the game
		if (v != okButton){
			finishGame();
		}
		// Runs for both buttons, after any finishGame call.
		dismiss();
	  }

	
	private void finishGame() {
		mActivity.finish(true);
	}

}
