/*
 * Plays game sound effects through a SoundPool, at a loudness that follows the device's music
 * volume, and steps that volume up or down. The constructor preloads two raw sounds, and playSound
 * looks them up by resource id.
 */
package tr.com.privelia.mobile.android.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import tr.com.privelia.mobile.android.okey.R;

public class SoundManager {
	/**
	 * Maps a raw resource id to the sound id SoundPool returned when it loaded that resource.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	private AudioManager audioManager;
	private Context context;
	private SoundPool soundPool;
	private boolean soundEnabled = true ;

	public SoundManager(Context theContext,boolean soundEnabled) {
		context = theContext;
		// At most two sounds can play at once.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap.put(R.raw.addtogrid, soundPool.load(context, R.raw.addtogrid, 1));
		soundPoolMap.put(R.raw.discard, soundPool.load(context, R.raw.discard, 1));
		setAudioManager((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		this.soundEnabled = soundEnabled;
	}

	public void playSound(int sound) {
		if (soundEnabled){
		float streamVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
		// Turns the absolute volume into a 0 to 1 fraction for both channels; for example, level 5
		// of a maximum 15 gives about 0.33.
		streamVolume = streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1, 0, 1f);
		}
	}

	public void setAudioManager(AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	public AudioManager getAudioManager() {
		return audioManager;
	}
	
	/**
	 * Later playSound calls use the new level.
	 */
	public void increaseVolume(){
		getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}
	
	public void decreaseVolume(){
		getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}
	
}
