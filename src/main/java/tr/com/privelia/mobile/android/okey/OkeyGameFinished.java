/*
 * Shows the tiles of a finished game in a grid with a banner ad, and closes at the first touch on
 * the layout or the grid. The tile list arrives as a serialized model in the launching intent
 * under the key finishTileList and is handed to ImageAdapter. Analytics sessions open in onStart
 * and close in onStop, and the ad view made in onCreate stops loading in onDestroy.
 */
package tr.com.privelia.mobile.android.okey;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class OkeyGameFinished extends Activity implements View.OnTouchListener {
	private AdView ads;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamefinished);
		RelativeLayout finishedLayout = (RelativeLayout) this
				.findViewById(R.id.gamefinished_layout);
		finishedLayout.setOnTouchListener(this);
		GridView grid = (GridView) this.findViewById(R.id.gridviewfinished);
		grid.setOnTouchListener(this);

		// If the intent carries no such extra, fmodel is null and the next statement throws.
		FinishedModel fmodel = (FinishedModel) getIntent().getSerializableExtra(
				"finishTileList");

		ImageAdapter imageAdapter = new ImageAdapter(getApplicationContext(),
				fmodel.getTileList());
		grid.setAdapter(imageAdapter);
		
		// admob

		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.gamefinishads);
		ads = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		// Create an ad request.
		AdRequest adRequest = new AdRequest();

		// Begin loading your ad request.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ads.setLayoutParams(layoutParams);
		adLayout.addView(ads);
		ads.loadAd(adRequest);

	}

	@Override
	public boolean onTouch(View v, MotionEvent m) {
		// Any touch on either listened view closes the screen; returning false leaves the event
		// unconsumed.
		finish();
		return false;
	}

	/**
	 * Uses the ad view created in onCreate, stopping any load still in progress before teardown.
	 */
	@Override
	protected void onDestroy() {
		// Stop loading the ad.
		ads.stopLoading();
		super.onDestroy();
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		// The session opened here is ended in onStop, so each start is paired with one end.
		FlurryAgent.onStartSession(getApplicationContext(),
				"YOUR_FLURRY_API_KEY");
		FlurryAgent.setLogEvents(true);
		super.onStart();
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(getApplicationContext());
		super.onStop();
	}

}
