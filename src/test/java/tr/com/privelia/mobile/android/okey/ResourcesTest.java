/*
 * Loads the app's resources through a running OkeyHelp activity. The layout test lists
 * src/main/res/layout from the working directory, maps each file name to its R.layout field by
 * reflection and inflates it, then builds OkeyPreferences and checks its preference keys. The
 * second test loads the animations, two menus into one PopupMenu, dialogs under two themes, the
 * text of the remote config defaults XML and the player-name array.
 */
package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The app's resources as its screens load them: every layout of src/main/res/layout inflates in
 * an activity of the app, the settings screen loads its preference layout, and the animations,
 * menus, dialog themes, remote config defaults and player names load.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyLayoutInflatesWithItsResources() throws Exception {
		Activity activity = Robolectric.buildActivity(OkeyHelp.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		// The path is relative, so the test must run with the module directory as working
		// directory; otherwise list returns null and the next line throws.
		String[] files = new File("src/main/res/layout").list();
		// Keeps an empty or wrong directory from letting the loop below pass without checking
		// anything.
		assertTrue(files.length > 15);
		for (String file : files) {
			String name = file.replace(".xml", "");
			if (name.equals("okey_preferences")) {
				continue; // a preference screen, loaded below by OkeyPreferences
			}
			// getField throws NoSuchFieldException for a file with no matching R.layout field,
			// which fails the test.
			int id = R.layout.class.getField(name).getInt(null);
			// Passing a parent without attaching lets the root's layout params be resolved against
			// a FrameLayout while nothing is added to it.
			View view = inflater.inflate(id, new FrameLayout(activity), false);
			assertNotNull(name, view);
		}

		PreferenceActivity settings = Robolectric.buildActivity(OkeyPreferences.class).setup().get();
		assertNull(settings.findPreference("justOneTime"));
		assertEquals("2.3.0", settings.findPreference("versionInfo").getSummary());
		for (String key : new String[] { "ToStartScore", "ToStartLevel", "ToStartColor",
				"ToStartPointerNewVersion", "GameSpeed", "ToStartSleepMode", "AutoGroupTiles",
				"SoundEffects", "obssPref" }) {
			assertNotNull(key, settings.findPreference(key));
		}
	}

	@Test
	public void animationsMenusThemesAndDefaultsLoad() throws Exception {
		Activity activity = Robolectric.buildActivity(OkeyHelp.class).setup().get();
		for (int anim : new int[] { R.anim.fadem, R.anim.intro, R.anim.onclick, R.anim.slide_in,
				R.anim.slide_out }) {
			assertTrue(AnimationUtils.loadAnimation(activity, anim).getDuration() > 0);
		}

		PopupMenu popup = new PopupMenu(activity, new View(activity));
		popup.getMenuInflater().inflate(R.menu.game_menu, popup.getMenu());
		// Both menus are inflated into the same menu, so items from each must be found there.
		popup.getMenuInflater().inflate(R.menu.splash_menu, popup.getMenu());
		assertNotNull(popup.getMenu().findItem(R.id.new_game).getTitle());
		assertNotNull(popup.getMenu().findItem(R.id.contact_us).getTitle());
		assertNotNull(popup.getMenu().findItem(R.id.splash_contact_us).getTitle());

		for (int theme : new int[] { R.style.Theme_AppCompat_Light_Dialog, R.style.AlertDialogTheme }) {
			AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, theme))
					.setMessage(R.string.update).setPositiveButton(R.string.update_okay, null).create();
			dialog.show();
			assertTrue(dialog.isShowing());
			dialog.dismiss();
		}

		XmlPullParser xml = activity.getResources().getXml(R.xml.remote_config_defaults);
		StringBuilder text = new StringBuilder();
		// The trimmed text of each TEXT event is appended with one trailing space, giving the keys
		// and values in document order, as the expected string below shows.
		for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
			if (event == XmlPullParser.TEXT) {
				text.append(xml.getText().trim()).append(' ');
			}
		}
		assertEquals("SHOULD_SHOW_TOURNAMENT_ONLINE true SHOULD_SHOW_RATING_DIALOG true "
				+ "latest_version_of_app 2.3.0 min_version_of_app 2.3.0 ", text.toString());

		String[] names = activity.getResources().getStringArray(R.array.gameNames);
		// Counting through a set requires at least three different names, not just three entries.
		assertTrue(new HashSet<String>(Arrays.asList(names)).size() >= 3);
	}
}
