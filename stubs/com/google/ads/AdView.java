// Stand-in for the earlier AdMob SDK's AdView: a plain view made in code, with no layout
// parameters until it is placed; no ad is ever filled, so it stays empty.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "onFailedToReceiveAd(No ad to show.)");
	}

	public void stopLoading() {
	}
}
