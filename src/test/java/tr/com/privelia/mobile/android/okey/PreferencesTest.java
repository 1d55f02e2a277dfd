/*
 * Drives the settings flow end to end: the menu's settings button yields the intent that opens
 * OkeyPreferences, the test edits preferences on that screen, and it checks the reload intent and
 * the browser intent the screen starts. It then returns to the menu and reads the PreferencesModel
 * carried by the start button's intent. The menu controller is paused and stopped before the
 * settings screen opens and restarted afterwards, as in a real visit to settings, so the menu goes
 * through its lifecycle again before the new values are read.
 */
package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tr.com.privelia.mobile.android.okey.model.PreferencesModel;

/**
 * Settings opened from the menu; what the user changes there reaches the next game.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void changedSettingsReachTheNextGame() {
		ActivityController<OkeyMenu> menuController = Robolectric.buildActivity(OkeyMenu.class).setup();
		OkeyMenu menu = menuController.get();
		Intent settings = MenuTest.press(menu, R.id.btnSettings);
		// Pausing and stopping the menu here is what lets the later restart, start and resume run
		// their callbacks as after a real return from settings.
		menuController.pause().stop();

		OkeyPreferences screen = Robolectric.buildActivity(OkeyPreferences.class, settings).setup().get();
		EditTextPreference player = (EditTextPreference) screen.findPreference(OkeyPreferences.prefPlayerName);
		assertEquals(screen.getString(R.string.defaultPlayerNameOne), player.getTitle());
		assertNull(screen.findPreference("justOneTime"));
		assertEquals("2.3.0", screen.findPreference("versionInfo").getSummary());

		// The user enters a name: it is stored and the screen reloads to show it as the title.
		if (player.getOnPreferenceChangeListener().onPreferenceChange(player, "Deniz")) {
			// setText runs only when the change listener, called directly above as the framework
			// would call it, accepts the value; a listener returning false would leave the stored
			// name unchanged.
			player.setText("Deniz");
		}
		// Accepting a name makes the screen start itself again, so the next started activity is
		// that reload; it is rebuilt from its intent so the new title is read from a fresh screen.
		Intent reload = shadowOf(screen).getNextStartedActivity();
		assertEquals(OkeyPreferences.class.getName(), reload.getComponent().getClassName());
		screen = Robolectric.buildActivity(OkeyPreferences.class, reload).setup().get();
		assertEquals("Deniz", screen.findPreference(OkeyPreferences.prefPlayerName).getTitle());
		((ListPreference) screen.findPreference("ToStartScore")).setValue("20");
		((ListPreference) screen.findPreference("ToStartLevel")).setValue("3");
		((CheckBoxPreference) screen.findPreference("ToStartColor")).setChecked(true);
		((CheckBoxPreference) screen.findPreference("SoundEffects")).setChecked(false);

		// The web link opens the browser.
		Preference web = screen.findPreference("obssPref");
		web.getOnPreferenceClickListener().onPreferenceClick(web);
		Intent browse = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertTrue(Uri.parse(browse.getDataString()).getScheme().startsWith("http"));

		// Back in the menu, the next game starts with the new settings.
		menuController.restart().start().resume();
		// Runs any messages queued on the main looper during the menu's resume before the start
		// button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		PreferencesModel prefs = (PreferencesModel) MenuTest.press(menu, R.id.btnStart)
				.getSerializableExtra("prefsList");
		assertEquals("Deniz", prefs.getPlayer1Name());
		assertEquals("20", prefs.getScore());
		assertEquals("3", prefs.getLevel());
		assertTrue(prefs.isColor());
		assertEquals(false, prefs.isSoundEnabled());
	}
}
