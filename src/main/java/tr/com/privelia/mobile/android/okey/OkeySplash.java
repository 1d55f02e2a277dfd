/*
 * Splash screen that prepares Remote Config and then opens the menu. onCreate resets the shared ad
 * counters, sets a zero minimum fetch interval and the XML defaults, and starts the intro
 * animation and an asynchronous fetch-and-activate. It also starts a thread that waits 3250 ms,
 * then launches OkeyMenu with the SHOULD_SHOW_TOURNAMENT_ONLINE value under isMulti. That value is
 * false unless the fetch succeeds before the wait ends. onDestroy clears isActive and interrupts
 * the thread, so no menu opens after the splash is gone.
 */
package tr.com.privelia.mobile.android.okey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import tr.com.privelia.mobile.android.okey.util.OkeyConstants;

public class OkeySplash extends Activity {

    private Thread splashThread;
    private boolean isActive;
    public boolean onlineBoolean = false;

    FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.okey_splash);

        // Static counters in OkeyConstants; resetting them here makes the every-nth interstitial
        // count, as used in ShowGameServices, start from zero on each launch.
        OkeyConstants.fullScreenAdCounter = 0;
        OkeyConstants.fullScreenAdShowGameServicesCounter = 0;

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // A zero minimum interval lets every launch fetch from the server instead of reusing a
        // cached result.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0).build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        isActive = true;

        RelativeLayout inLayout;
        inLayout = findViewById(R.id.intro);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intro);
        inLayout.startAnimation(animation);

        Task<Boolean> fetchConfig = mFirebaseRemoteConfig.fetchAndActivate();
        // Registered with the activity, so the listener is dropped if the activity stops before
        // the fetch completes.
        fetchConfig.addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Log.d("TAG", "Config params updated: " + updated);
                    Toast.makeText(OkeySplash.this, "Fetch and activate succeeded",
                            Toast.LENGTH_SHORT).show();
                    onlineBoolean = mFirebaseRemoteConfig.getBoolean("SHOULD_SHOW_TOURNAMENT_ONLINE");

                } else {
                    Toast.makeText(OkeySplash.this, "Fetch failed",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        try {
            splashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(3250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // This runs in finally, so an interrupt from onDestroy also reaches here;
                        // isActive is then false and nothing starts.
                        if(isActive){
                            Intent intent = new Intent(OkeySplash.this,
                                    OkeyMenu.class);
                            intent.putExtra("isMulti",onlineBoolean);
                            startActivity(intent);
                            // Finishing removes the splash from the back stack so Back from the
                            // menu does not return to it.
                            finish();
                        }
                    }
                }
            };
            splashThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        isActive = false;
        splashThread.interrupt();
    }
}
