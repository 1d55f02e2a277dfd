/*
 * Checks both rating prompts on a plain host activity. newGameFromTournamentWin shows a
 * TournamentWinDialog, clicks its new-game button and returns the rating dialog if one is now
 * showing, else null. rateDialog recognises that dialog by its showing state and a btnRate view.
 * RatePreferences is read as the shared counter: it rises by one per new game, and the tests
 * expect -1 once the user rates or declines, after which no prompt appears.
 */
package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tr.com.privelia.mobile.android.okey.util.RatePreferences;
import tr.com.privelia.mobile.android.okey.view.CustomizeDialog;
import tr.com.privelia.mobile.android.okey.view.TournamentWinDialog;

/**
 * The two rating prompts: AppRate when remote config asks for it, and the app's own dialog every
 * tenth new game from the end-of-game and tournament-win dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

	@Test
	public void remoteConfigOpensAppRate() {
		OkeyMenu menu = MenuTest.openMenu();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		assertEquals(menu.getString(com.vorlonsoft.android.rate.R.string.rate_dialog_title),
				shadowOf(rate).getTitle().toString());
	}

	private static Dialog newGameFromTournamentWin(Activity host) {
		TournamentWinDialog win = new TournamentWinDialog(host);
		win.show();
		win.findViewById(R.id.btn_new_game).performClick();
		return rateDialog();
	}

	private static Dialog rateDialog() {
		Dialog latest = ShadowDialog.getLatestDialog();
		// The latest dialog may be the win dialog itself or a closed earlier one, so only a
		// showing dialog that contains btnRate counts as the rating prompt.
		return latest != null && latest.isShowing() && latest.findViewById(R.id.btnRate) != null ? latest : null;
	}

	@Test
	public void everyTenthNewGameAsksForARatingUntilRated() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RatePreferences counter = new RatePreferences(host);
		for (int game = 1; game < 10; game++) {
			assertNull(newGameFromTournamentWin(host));
		}
		// Nine new games leave the counter at 9 with no prompt; the tenth call both counts and
		// asks.
		assertEquals(9, counter.getCount());

		// The tenth: asked; "later" keeps counting.
		Dialog rate = newGameFromTournamentWin(host);
		assertNotNull(rate);
		rate.findViewById(R.id.btnRemindMeLater).performClick();
		assertFalse(rate.isShowing());
		// "Remind me later" closes the prompt but keeps the count at 10, so games 11 to 19 pass
		// silently and the next prompt comes at 20.
		assertEquals(10, counter.getCount());
		for (int game = 11; game < 20; game++) {
			assertNull(newGameFromTournamentWin(host));
		}

		// The twentieth: the user rates, the store opens and counting stops at -1.
		rate = newGameFromTournamentWin(host);
		rate.findViewById(R.id.btnRate).performClick();
		Intent store = shadowOf(host).getNextStartedActivity();
		// Rating opens the store page for this package through a market URI.
		assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());
		assertEquals(-1, counter.getCount());
		assertNull(newGameFromTournamentWin(host));
		assertEquals(-1, counter.getCount());
	}

	@Test
	public void noThanksOnTheEndOfGameDialogStopsCounting() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RatePreferences counter = new RatePreferences(host);
		// Starting at 9 makes the next new game, here from the end-of-game dialog, the tenth one,
		// which shows the prompt.
		counter.putCount(9);

		CustomizeDialog end = new CustomizeDialog(host, false);
		end.show();
		end.findViewById(R.id.okey_button).performClick();
		Dialog rate = rateDialog();
		rate.findViewById(R.id.btnNoThanks).performClick();
		assertFalse(rate.isShowing());
		assertEquals(-1, counter.getCount());
		// Declining starts no activity, unlike rating, which opens the store.
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
