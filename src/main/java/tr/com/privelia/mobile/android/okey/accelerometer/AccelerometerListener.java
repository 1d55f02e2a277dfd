package tr.com.privelia.mobile.android.okey.accelerometer;

/**
 * Implemented by whatever must react when a shake is detected.
 */
public interface AccelerometerListener {
	
/**
 * called when the user has shaken the phone
 * 
 */
public void onShake();
}
