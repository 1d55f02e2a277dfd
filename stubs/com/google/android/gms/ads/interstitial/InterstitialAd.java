// Stand-in for AdMob's InterstitialAd: no ad is ever filled. load() reports a no-fill failure on
// the main looper, as the real SDK answers, so no InterstitialAd is ever handed out.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

	public static void load(Context context, String adUnitId, AdRequest request,
			final InterstitialAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LoadAdError error = LoadAdError.noFill();
				Log.i("Ads", "Interstitial failed to load: " + error);
				callback.onAdFailedToLoad(error);
			}
		});
	}

	public abstract void show(Activity activity);
}
