package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tr.com.privelia.mobile.android.okey.util.OkeyConstants;

/**
 * The game services and help screens as the menu opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

	@Test
	public void gameServicesAskToSignInAndCountBackPresses() {
		Intent intent = MenuTest.press(MenuTest.openMenu(), R.id.show_gameservices);
		ShowGameServices screen = Robolectric.buildActivity(ShowGameServices.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Not signed in: both buttons ask the user to sign in first.
		screen.findViewById(R.id.btnAchievements).performClick();
		assertEquals(screen.getString(R.string.gameServiceNotLogin), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		screen.findViewById(R.id.btnLeaderboard).performClick();
		assertEquals(screen.getString(R.string.gameServiceNotLogin), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		// The cup wobbles and the medallion flashes (the real animation library runs them).
		screen.findViewById(R.id.imageViewShowCup).performClick();
		screen.findViewById(R.id.imageViewShowMedallion).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// Back leaves the screen and counts toward the interstitial (none is ever filled).
		OkeyConstants.fullScreenAdShowGameServicesCounter = 0;
		screen.onBackPressed();
		assertEquals(1, OkeyConstants.fullScreenAdShowGameServicesCounter);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void helpShowsTheTextsWithLinks() {
		Intent intent = MenuTest.press(MenuTest.openMenu(), R.id.show_help);
		OkeyHelp help = Robolectric.buildActivity(OkeyHelp.class, intent).setup().get();

		TextView header = help.findViewById(R.id.textViewHeaderGame);
		TextView references = help.findViewById(R.id.textViewContentReferences1);
		assertTrue(header.getText().length() > 0);
		assertTrue(((TextView) help.findViewById(R.id.textViewContentScoring)).getText().length() > 0);
		assertTrue(references.getMovementMethod() instanceof LinkMovementMethod);
		assertTrue(header.getTypeface() != null);
	}
}
