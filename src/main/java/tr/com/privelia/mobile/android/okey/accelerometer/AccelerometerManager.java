package tr.com.privelia.mobile.android.okey.accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Listens to the accelerometer through SensorManager and calls AccelerometerListener.onShake when
 * the device is shaken: an acceleration above SHAKE_THRESHOLD times gravity, at most once per
 * SHAKE_INTERVAL_MS.
 */
public class AccelerometerManager {

	private static final float SHAKE_THRESHOLD = 2.0f;
	private static final long SHAKE_INTERVAL_MS = 1000;

	private static SensorManager sensorManager;
	private static AccelerometerListener listener;
	/**
	 * Null until a context has been looked at; startListening finds out.
	 */
	private static Boolean supported;
	private static boolean running = false;
	private static long lastShake;

	private static final SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0] / SensorManager.GRAVITY_EARTH;
			float y = event.values[1] / SensorManager.GRAVITY_EARTH;
			float z = event.values[2] / SensorManager.GRAVITY_EARTH;
			double gForce = Math.sqrt(x * x + y * y + z * z);
			long now = System.currentTimeMillis();
			if (gForce > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL_MS) {
				lastShake = now;
				listener.onShake();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * False once a device without an accelerometer has been seen; true before any is known.
	 */
	public static boolean isSupported() {
		return supported == null || supported;
	}

	public static boolean isListening() {
		return running;
	}

	/**
	 * The listener is the screen itself, whose context gives the SensorManager.
	 */
	public static <T extends Context & AccelerometerListener> void startListening(T accelerometerListener) {
		sensorManager = (SensorManager) accelerometerListener.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		supported = sensors.size() > 0;
		if (supported) {
			listener = accelerometerListener;
			running = sensorManager.registerListener(sensorEventListener, sensors.get(0),
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public static void stopListening() {
		running = false;
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		listener = null;
	}
}
