/*
 * Game services screen. Two buttons open the Play Games achievements and leaderboards screens when
 * the inherited API client is connected, and two images play a wobble or flash animation on tap.
 * On creation it loads a banner ad and starts loading an interstitial, whose callback stores the
 * ad or null. Leaving by Back shows that interstitial on every fullScreenAdConstant-th visit,
 * counted in a static OkeyConstants field that the splash screen resets. The banner is paused,
 * resumed and destroyed along with the activity.
 */
package tr.com.privelia.mobile.android.okey;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.games.Games;

import tr.com.privelia.mobile.android.okey.util.GeneralHelper;
import tr.com.privelia.mobile.android.okey.util.OkeyConstants;

public class ShowGameServices extends BaseActivity implements View.OnClickListener {

    private ImageButton btnAchievements;
    private ImageButton btnLeaderboard;
    private ImageView imageViewShowCup;
    private ImageView imageViewShowMedallion;

    private AdView adViewShowGameServices;

    /**
     * Null until the load callback succeeds, and null again after a failed load; showAd checks it
     * before use.
     */
    private InterstitialAd mInterstitialAdShowGameServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_game_services);

        initViews();
    }

    private void initViews() {
        btnAchievements = this.findViewById(R.id.btnAchievements);
        btnLeaderboard = this.findViewById(R.id.btnLeaderboard);
        imageViewShowCup = this.findViewById(R.id.imageViewShowCup);
        imageViewShowMedallion = this.findViewById(R.id.imageViewShowMedallion);

        // Loading is asynchronous, so a quick Back press can find no ad ready and leave without
        // one.
        loadFullScreenAd();
        initAdViews();
        setClickListeners();
    }

    private void initAdViews() {
        adViewShowGameServices = findViewById(R.id.adViewShowGameServices);
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Any exception from building or loading the request is logged, and the screen works
            // without a banner.
            adViewShowGameServices.loadAd(adRequest);
        } catch (Exception e) {
            Log.i("OBSS_OKEY", "Ad not loaded @showgameservices");
        }
    }

    public void loadFullScreenAd() {
        String adUnitId = "YOUR_AD_UNIT_ID";
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mInterstitialAdShowGameServices = null;
                Log.i("OBSS_OKEY", "onAdFailedToLoad");
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAdShowGameServices = interstitialAd;
                Log.i("OBSS_OKEY", "onAdLoaded");
            }
        });
    }

    public void showAd() {
        if (mInterstitialAdShowGameServices != null) {
            mInterstitialAdShowGameServices.show(this);
        }
    }

    private void openAdIfLoaded() {
        // The ad is shown when the counter is a multiple of the constant, before the counter is
        // incremented: with a constant of 3, visits 0, 3 and 6 since launch show it. The counter
        // grows even when no ad is loaded.
        if (OkeyConstants.fullScreenAdShowGameServicesCounter % OkeyConstants.fullScreenAdConstant == 0)
            showAd();
        OkeyConstants.fullScreenAdShowGameServicesCounter++;
    }

    private void setClickListeners() {
        btnAchievements.setOnClickListener(this);
        btnLeaderboard.setOnClickListener(this);
        imageViewShowCup.setOnClickListener(this);
        // One onClick handles all four views, telling them apart by id.
        imageViewShowMedallion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two buttons get the press animation; the images use their own animations below.
        if (id == R.id.btnAchievements || id == R.id.btnLeaderboard) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.onclick);
            v.startAnimation(animation);
        }

        if (id == R.id.btnAchievements) {
            try {
                if (getApiClient() != null && getApiClient().isConnected()) {
                    // REQUEST_ACHIEVEMENTS marks the achievements screen, and REQUEST_LEADERBOARD
                    // below marks the leaderboards.
                    startActivityForResult(Games.Achievements
                            .getAchievementsIntent(getApiClient()), REQUEST_ACHIEVEMENTS);
                } else {
                    // A null or disconnected client gives the not-signed-in toast instead of
                    // opening the screen.
                    GeneralHelper.makeToast(R.string.gameServiceNotLogin, this);
                }
            } catch (Exception e) {
                // Any exception from the games API ends in a general failure toast rather than a
                // crash.
                GeneralHelper.makeToast(R.string.gameServiceFailure, this);
            }
        } else if (id == R.id.btnLeaderboard) {
            try {
                if (getApiClient() != null && getApiClient().isConnected()) {
                    startActivityForResult(Games.Leaderboards
                            .getAllLeaderboardsIntent(getApiClient()), REQUEST_LEADERBOARD);
                } else {
                    GeneralHelper.makeToast(R.string.gameServiceNotLogin, this);
                }
            } catch (Exception e) {
                GeneralHelper.makeToast(R.string.gameServiceFailure, this);
            }
        } else if (id == R.id.imageViewShowCup) {
            YoYo.with(Techniques.Wobble).playOn(imageViewShowCup);
        } else if (id == R.id.imageViewShowMedallion) {
            YoYo.with(Techniques.Flash).playOn(imageViewShowMedallion);
        }
    }

    @Override
    protected void onPause() {
        // The banner's lifecycle follows the activity; onDestroy below releases it.
        adViewShowGameServices.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        adViewShowGameServices.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        adViewShowGameServices.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Counted, and the ad possibly shown, before the activity finishes.
        openAdIfLoaded();
        try {
            // An IllegalStateException from the default back handling is printed and swallowed.
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
