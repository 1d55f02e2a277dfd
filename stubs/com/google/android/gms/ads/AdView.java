// Stand-in for AdMob's banner AdView: a plain layout view; every load fails with no fill, so it
// stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "Banner failed to load: " + LoadAdError.noFill());
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
