/*
 * Settings screen built from the okey_preferences resource. It hides the justOneTime entry, titles
 * the player name entry with the stored name, and shows the installed version name. Tapping the
 * obssPref entry opens a web page. Changing the name restarts the screen so the title shows the
 * new value.
 */
package tr.com.privelia.mobile.android.okey;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Okey settings
 *
 */
public class OkeyPreferences extends PreferenceActivity {

	/**
	 * Shared preferences key of the player name; the defaultPlayerNameOne string is shown when
	 * nothing is stored.
	 */
	public static final String prefPlayerName = "player1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		addPreferencesFromResource(R.layout.okey_preferences);

		PreferenceCategory category = (PreferenceCategory)findPreference("cat1");
		// Only removes the entry from the screen; any value stored under its key stays.
		category.removePreference(getPreferenceScreen().findPreference("justOneTime"));

		Preference playerPref = findPreference(prefPlayerName);
		Preference obssPref = findPreference("obssPref");
		Preference versionPref = findPreference("versionInfo");

		playerPref.setTitle(prefs.getString(prefPlayerName, getString(R.string.defaultPlayerNameOne)));
		playerPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The title is read only in onCreate, so the screen is relaunched; returning true
				// lets the new value be saved.
				reload();
				return true;
			}
		});

		// set version info
		String version = "";
		try {
			version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, the summary is an empty string.
		versionPref.setSummary(version);

		obssPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					Uri webpage = Uri.parse("http://www.okey-studio.example");
					Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
					startActivity(myIntent);
				} catch (ActivityNotFoundException | SecurityException e) {
					Toast.makeText(getApplicationContext(), R.string.unknown_error,
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
	}

	public void reload() {
		OkeyPreferences.this.startActivity(OkeyPreferences.this.getIntent());
		OkeyPreferences.this.finish();
	}
}
