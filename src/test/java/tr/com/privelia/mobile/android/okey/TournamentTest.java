package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import timeapi.TimeApiServer;
import tr.com.privelia.mobile.android.okey.model.PreferencesModel;
import tr.com.privelia.mobile.android.okey.util.GeneralHelper;

/**
 * The tournament as a user meets it: the menu image opens the tournament page with the time from
 * the time server on this machine (the device zone is chosen so that the hour under test comes
 * back), its start button leads into a seeded tournament game.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentTest {

	private final TimeZone deviceZone = TimeZone.getDefault();
	private TimeApiServer server;

	@Before
	public void startTimeServer() throws Exception {
		server = new TimeApiServer();
		server.start();
		System.setProperty("okey.timeapi.url", server.getUrl());
	}

	@After
	public void restore() {
		server.stop();
		System.clearProperty("okey.timeapi.url");
		TimeZone.setDefault(deviceZone);
	}

	/** Moves the device to the whole-hour zone whose local time is now in the given hour. */
	private static void zoneForHour(int hour) throws InterruptedException {
		Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		if (gmt.get(Calendar.MINUTE) == 59 && gmt.get(Calendar.SECOND) > 50) {
			// not across the turn of the hour
			Thread.sleep(11000);
			gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		}
		int offset = ((hour - gmt.get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
	}

	/** Runs the main looper until the time server's answer has been handled. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The menu, and a tap on its image until the tournament page is open. */
	private static OkeyMenu openPage() throws InterruptedException {
		final OkeyMenu menu = MenuTest.openMenu();
		menu.findViewById(R.id.imageViewMenu).performClick();
		waitFor(() -> menu.findViewById(R.id.buttonTournamentStart) != null);
		return menu;
	}

	@Test
	public void menuImageOpensThePageAndItsButtonStartsTheDaysTournamentGame() throws Exception {
		zoneForHour(21);
		final OkeyMenu menu = openPage();
		String time = ((TextView) menu.findViewById(R.id.textViewTournamentTime)).getText().toString();
		assertTrue(time, time.startsWith(menu.getString(R.string.tournamentStartText1End) + "0"));
		Button start = (Button) menu.findViewById(R.id.buttonTournamentStart);
		assertTrue(start.isEnabled());

		start.performClick();
		Intent[] game = new Intent[1];
		waitFor(() -> (game[0] = shadowOf(menu).getNextStartedActivity()) != null);
		assertEquals(OkeyGameScreen.class.getName(), game[0].getComponent().getClassName());
		PreferencesModel prefs = (PreferencesModel) game[0].getSerializableExtra("prefsList");
		assertTrue(prefs.isTournament());
		assertFalse(prefs.isColor());
		assertFalse(prefs.isPointer());
		Calendar today = Calendar.getInstance();
		long seed = GeneralHelper.generateSeed(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH));
		assertEquals(seed, prefs.getTournamentSeed());
		assertEquals(seed, GeneralHelper.getLongSharedPref(menu, "TOURNAMENT_SEED_ACTIVE"));
		assertEquals(seed, GeneralHelper.getLongSharedPref(menu, "TOURNAMENT_SEED_LASTDAILY"));
		assertEquals(View.GONE, menu.findViewById(R.id.fullscreenLinearLayout).getVisibility());
	}
}
