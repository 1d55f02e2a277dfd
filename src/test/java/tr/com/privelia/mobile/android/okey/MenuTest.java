/*
 * Opens OkeyMenu with isMulti false and drains the main looper, then drives the menu's buttons,
 * the contact-us item and sign-in. openMenu and press are shared with the game services and
 * multiplayer tests. press clicks, lets two seconds of delayed main-looper work run, then takes
 * the started intent. Sign-in results are read from the error dialogs shown so far and from the
 * auto-login flag in HS_SHARED_PREF.
 */
package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import tr.com.privelia.mobile.android.okey.model.PreferencesModel;

/**
 * OkeyMenu as the splash opens it: its buttons, the contact mail, sign-in and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static OkeyMenu openMenu() {
		OkeyMenu menu = Robolectric.buildActivity(OkeyMenu.class, new Intent().putExtra("isMulti", false))
				.setup().get();
		// Runs whatever the menu posted while starting, so callers see the menu after that work.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	/** Taps a menu button and lets its press animation run to the end. */
	static Intent press(OkeyMenu menu, int id) {
		menu.findViewById(id).performClick();
		// The intent is started only after the press animation's delayed tasks, so the clock must
		// advance; getNextStartedActivity consumes it, so each press returns its own intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		OkeyMenu menu = openMenu();

		Intent game = press(menu, R.id.btnStart);
		assertEquals(OkeyGameScreen.class.getName(), game.getComponent().getClassName());
		// The default is true, so a missing extra also fails the check.
		assertFalse(game.getBooleanExtra("multi", true));
		PreferencesModel prefs = (PreferencesModel) game.getSerializableExtra("prefsList");
		assertEquals(menu.getString(R.string.defaultPlayerNameOne), prefs.getPlayer1Name());
		assertEquals("10", prefs.getScore());
		List<String> names = Arrays.asList(menu.getResources().getStringArray(R.array.gameNames));
		List<String> opponents = Arrays.asList(prefs.getPlayer2Name(), prefs.getPlayer3Name(), prefs.getPlayer4Name());
		assertTrue(names.containsAll(opponents));
		// The three opponent names come from gameNames and are all different.
		assertEquals(3, new HashSet<String>(opponents).size());

		assertEquals(OkeyPreferences.class.getName(), press(menu, R.id.btnSettings).getComponent().getClassName());
		assertEquals(ShowGameServices.class.getName(), press(menu, R.id.show_gameservices).getComponent().getClassName());
		assertEquals(OkeyHelp.class.getName(), press(menu, R.id.show_help).getComponent().getClassName());
	}

	@Test
	public void contactUsSendsTheFeedbackMail() {
		OkeyMenu menu = openMenu();
		// Selects the options item directly, without opening the menu.
		shadowOf(menu).clickMenuItem(R.id.splash_contact_us);

		Intent mail = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(menu.getString(R.string.mail_to), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(menu.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(menu.getString(R.string.mail_body)));
		// The version text comes from the app's package info, so this check follows the manifest's
		// versionName.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version : 2.3.0"));
	}

	@Test
	public void signInFailsAndSignOutStopsTheAutomaticSignIn() {
		OkeyMenu menu = openMenu();
		View signIn = menu.findViewById(R.id.sign_in_button);
		View signOut = menu.findViewById(R.id.sign_out_button);
		// The automatic sign-in at the start fails; the user is told once.
		assertEquals(1, signInErrors(menu));
		assertEquals(View.VISIBLE, signIn.getVisibility());
		assertEquals(View.GONE, signOut.getVisibility());

		// A tap on sign-in tries again (and fails again).
		signIn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, signInErrors(menu));
		// A tap on sign-in sets the auto-login flag to true.
		assertTrue(prefs(menu).getBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, false));

		signOut.performClick();
		assertFalse(prefs(menu).getBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, true));
		assertTrue(menu.mExplicitSignOut);
		assertEquals(View.VISIBLE, signIn.getVisibility());
		assertEquals(View.GONE, signOut.getVisibility());

		// The next menu does not try to sign in.
		OkeyMenu next = openMenu();
		// ShadowDialog keeps every dialog shown during the test, so a count still at 2 means the
		// new menu showed no further error.
		assertEquals(2, signInErrors(next));
	}

	private static android.content.SharedPreferences prefs(OkeyMenu menu) {
		// Mode 0 is Context.MODE_PRIVATE, the mode GeneralHelper uses for this file.
		return menu.getSharedPreferences("HS_SHARED_PREF", 0);
	}

	private static int signInErrors(OkeyMenu menu) {
		int count = 0;
		// Counts only AlertDialogs whose message is exactly the signin_other_error text.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && menu.getString(R.string.signin_other_error).equals(
							shadowOf((AlertDialog) dialog).getMessage().toString())) {
				count++;
			}
		}
		return count;
	}
}
