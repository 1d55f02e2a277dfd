/*
 * Shows the intro layout with its scale animation, then after four seconds opens OkeySplash and
 * closes itself.
 */
package tr.com.privelia.mobile.android.okey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

public class Intro extends Activity {
	/** Called when the activity is first created. */
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		RelativeLayout introLayout = (RelativeLayout) findViewById(R.id.intro);

		Animation scale = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.intro);
		introLayout.startAnimation(scale);

		// The wait runs on a plain background thread, so onCreate returns at once and the
		// animation can play during the 4000 ms sleep.
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					// Splash screen pause time
					sleep(4000);
				} catch (InterruptedException e) {
					return;
				} finally {
					// runs even when interrupted
					Intent i = new Intent(Intro.this,
							OkeySplash.class);
					startActivity(i);
					finish();
				}
			}
		};
		splashThread.start();

	}
}
