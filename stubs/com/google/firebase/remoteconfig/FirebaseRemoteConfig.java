// Stand-in for Firebase Remote Config without a server: the values are the app's own defaults
// (res/xml/remote_config_defaults.xml, <defaultsMap><entry><key/><value/></entry>...). A fetch
// finds those same values and activating them makes them the ones getBoolean/getString return.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
	private static final String TAG = "FirebaseRemoteConfig";
	private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
	private static FirebaseRemoteConfig instance;

	private final Map<String, String> defaults = new HashMap<String, String>();
	private final Map<String, String> activated = new HashMap<String, String>();
	private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null) {
			instance = new FirebaseRemoteConfig();
		}
		return instance;
	}

	public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
		this.settings = settings;
		return Tasks.forResult(null);
	}

	public Task<Void> setDefaultsAsync(int resourceId) {
		Map<String, String> read = new HashMap<String, String>();
		XmlResourceParser parser = application().getResources().getXml(resourceId);
		try {
			String tag = null;
			String key = null;
			String value = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (event == XmlPullParser.TEXT) {
					if ("key".equals(tag)) {
						key = parser.getText();
					} else if ("value".equals(tag)) {
						value = parser.getText();
					}
				} else if (event == XmlPullParser.END_TAG) {
					if ("entry".equals(parser.getName())) {
						if (key != null && value != null) {
							read.put(key, value);
						}
						key = null;
						value = null;
					}
					tag = null;
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "Could not read the defaults resource", e);
			return Tasks.forException(e);
		} finally {
			parser.close();
		}
		synchronized (this) {
			defaults.clear();
			defaults.putAll(read);
		}
		return Tasks.forResult(null);
	}

	/**
	 * There is no server: the fetched values are the defaults. The task's result tells whether
	 * activating them changed the active values.
	 */
	public synchronized Task<Boolean> fetchAndActivate() {
		Log.i(TAG, "fetch (minimum interval " + settings.getMinimumFetchIntervalInSeconds() + " s): no server, the defaults are fetched");
		boolean changed = !activated.equals(defaults);
		activated.clear();
		activated.putAll(defaults);
		return Tasks.forResult(changed);
	}

	public synchronized boolean getBoolean(String key) {
		String value = value(key);
		return value != null && TRUE_REGEX.matcher(value).matches();
	}

	public synchronized String getString(String key) {
		String value = value(key);
		return value == null ? "" : value;
	}

	private String value(String key) {
		return activated.containsKey(key) ? activated.get(key) : defaults.get(key);
	}

	/**
	 * Like the real library, which learns the application when the app process starts, the
	 * instance needs no context from its callers.
	 */
	private static Application application() {
		try {
			return (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No application to read the defaults from", e);
		}
	}
}
