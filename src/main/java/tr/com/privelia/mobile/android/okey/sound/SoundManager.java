/*
 * Plays two preloaded effects through a SoundPool and adjusts the system music volume. The sound
 * flag given to the constructor is final in practice, since no setter changes it, and only
 * playSound checks it.
 */
package tr.com.privelia.mobile.android.okey.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import tr.com.privelia.mobile.android.okey.R;

public class SoundManager {
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;
    private AudioManager audioManager;
    private Context context;
    private int streamID;
    private boolean soundEnabled = true;

    public SoundManager(Context context, boolean soundEnabled) {
        this.soundPoolMap = new HashMap<Integer, Integer>();
        this.context = context;

        // At most two streams can play at once, on the music stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        // Load sounds
        // add sound effects
        soundPoolMap.put(R.raw.addtogrid, soundPool.load(this.context, R.raw.addtogrid, 1));
        // Maps raw resource ids to SoundPool sample ids. load returns before decoding finishes, so
        // a sound played straight after construction may not be heard.
        soundPoolMap.put(R.raw.discard, soundPool.load(this.context, R.raw.discard, 1));
        setAudioManager((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));

        this.soundEnabled = soundEnabled;
    }

    public void playSound(int sound) {
        if (soundEnabled) {
            AudioManager mgr = getAudioManager();
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales the volume to the current music level; for example, 5 of a maximum 15 gives
            // about 0.33.
            float volume = streamVolumeCurrent / streamVolumeMax;

            // sound must be one of the two loaded resource ids; any other id gives null, and
            // unboxing it throws. streamID keeps only the latest stream.
            streamID = soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
        }
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public void increaseVolume() {
        // Changes the device's music stream volume and shows the system volume UI, not just this
        // pool's volume.
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void decreaseVolume() {
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Stops only the last stream started, then releases the pool; the manager cannot play after
     * this.
     */
    public void close() {
        soundPool.stop(streamID);
        soundPool.release();
    }
}
