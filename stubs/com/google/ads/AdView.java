// Stand-in for the earlier AdMob SDK's AdView: a plain view made in code with RelativeLayout
// parameters of its banner size; no ad is ever filled, so it stays empty.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.width,
				activity.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.height,
				activity.getResources().getDisplayMetrics());
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "onFailedToReceiveAd(No ad to show.)");
	}

	public void stopLoading() {
	}
}
