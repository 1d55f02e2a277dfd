/*
 * Drives the daily tournament through OkeyMenu and OkeyGameScreen under Robolectric while a local
 * TimeApiServer answers the app's time requests at the address placed in the okey.timeapi.url
 * system property. Each test starts with a fresh server and ends by stopping it, clearing the
 * property and restoring the default time zone, because zoneForHour changes that zone for the
 * whole JVM. Helpers open the tournament page or a game started for hour 21, lay out a winning
 * board and discard to finish a hand. waitFor alternates looper idling with real sleeps, because
 * time answers arrive from other threads. Seeds and win records are read back from shared
 * preferences.
 */
package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.privelia.mobile.android.okey.BoardTouch.centre;
import static tr.com.privelia.mobile.android.okey.BoardTouch.drag;
import static tr.com.privelia.mobile.android.okey.BoardTouch.event;
import static tr.com.privelia.mobile.android.okey.BoardTouch.pointOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import timeapi.TimeApiServer;
import tr.com.privelia.mobile.android.okey.adapter.ImageAdapter;
import tr.com.privelia.mobile.android.okey.engine.Game;
import tr.com.privelia.mobile.android.okey.engine.Tile;
import tr.com.privelia.mobile.android.okey.engine.TileSet;
import tr.com.privelia.mobile.android.okey.engine.Utility;
import tr.com.privelia.mobile.android.okey.model.PreferencesModel;
import tr.com.privelia.mobile.android.okey.util.GeneralHelper;
import tr.com.privelia.mobile.android.okey.view.CustomizeDialog;
import tr.com.privelia.mobile.android.okey.view.TournamentWinDialog;

/**
 * The daily tournament as a user meets it: the menu image opens the tournament page with the time
 * of the time server on this machine (the device zone is chosen so that the hour under test comes
 * back), its start button leads into a seeded tournament game, which checks the time after each
 * hand.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentTest {

	/**
	 * Set when the test instance is built, before any test moves the zone, so restore can put the
	 * JVM's own zone back and no shifted zone reaches later tests.
	 */
	private final TimeZone deviceZone = TimeZone.getDefault();
	private TimeApiServer server;

	@Before
	public void startTimeServer() throws Exception {
		// A new server per test, so a test that stops it does not affect the next one.
		server = new TimeApiServer();
		server.start();
		// The URL is read only after start, and the app looks it up through this property on each
		// request.
		System.setProperty("okey.timeapi.url", server.getUrl());
	}

	@After
	public void restore() {
		// Safe after a test has already stopped the server; the property is cleared so a test that
		// repointed it leaves nothing behind.
		server.stop();
		System.clearProperty("okey.timeapi.url");
		TimeZone.setDefault(deviceZone);
	}

	@Test
	public void menuImageOpensThePageAndItsButtonStartsTheDaysTournamentGame() throws Exception {
		// Hour 21 is the tournament hour here: the page shows the time left in it and an enabled
		// start button.
		zoneForHour(21);
		OkeyMenu menu = openPage();
		assertTrue(timeText(menu).startsWith(menu.getString(R.string.tournamentStartText1End)));
		Button start = (Button) menu.findViewById(R.id.buttonTournamentStart);
		assertTrue(start.isEnabled());

		start.performClick();
		// The click first checks the network and the server time, so the started intent is waited
		// for rather than read at once.
		Intent game = nextStarted(menu);
		assertEquals(OkeyGameScreen.class.getName(), game.getComponent().getClassName());
		PreferencesModel prefs = (PreferencesModel) game.getSerializableExtra("prefsList");
		assertTrue(prefs.isTournament());
		assertFalse(prefs.isColor());
		assertFalse(prefs.isPointer());
		assertEquals(todaysSeed(), prefs.getTournamentSeed());
		// On the day's first entry, both the active seed and the last daily seed become today's
		// seed.
		assertEquals(todaysSeed(), GeneralHelper.getLongSharedPref(menu, "TOURNAMENT_SEED_ACTIVE"));
		assertEquals(todaysSeed(), GeneralHelper.getLongSharedPref(menu, "TOURNAMENT_SEED_LASTDAILY"));
		assertEquals(View.GONE, menu.findViewById(R.id.fullscreenLinearLayout).getVisibility());
	}

	@Test
	public void beforeAndAfterTheHourThePageCountsDownAndClosesWithTheDailyAd() throws Exception {
		// One hour early, so the page counts down and hides the start button.
		zoneForHour(20);
		OkeyMenu menu = openPage();
		// to 21:00: the minutes left in this hour, or 1 hour 0 minutes at hh:00
		String start = Pattern.quote(menu.getString(R.string.tournamentStartText1Start));
		String hours = Pattern.quote(menu.getString(R.string.tournamentStartText2));
		// Accepts 0 hours with 1 to 59 minutes, or 1 hour 0 minutes, then a non-digit; at 20:35
		// the text is the start text, 0, the hours text, then 25.
		assertTrue(timeText(menu), timeText(menu).matches(start + "(0" + hours + "([1-9]|[1-5][0-9])|1" + hours + "0)\\D.*"));
		assertEquals(View.GONE, menu.findViewById(R.id.buttonTournamentStart).getVisibility());

		// the first close of the day offers the interstitial and records the day
		menu.setAdDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1, Calendar.getInstance().get(Calendar.YEAR));
		// setAdDay has just stored yesterday, so this close counts as the day's first and should
		// store today's day code.
		menu.findViewById(R.id.imageButtonClose).performClick();
		waitFor(() -> menu.findViewById(R.id.fullscreenLinearLayout).getVisibility() == View.GONE);
		assertEquals(dayCode(Calendar.getInstance()), menu.getAdDay());

		// The page is closed at this point, so it is reopened in the new hour through the menu
		// image.
		zoneForHour(22);
		menu.findViewById(R.id.imageViewMenu).performClick();
		waitFor(() -> menu.findViewById(R.id.buttonTournamentStart) != null);
		// 22 or 23 hours to the next day's 21:00
		assertTrue(timeText(menu).startsWith(menu.getString(R.string.tournamentStartText1Start) + "2"));
		menu.onBackPressed();
		assertEquals(View.GONE, menu.findViewById(R.id.fullscreenLinearLayout).getVisibility());
	}

	@Test
	public void startButtonChecksTheNetworkAndTheServerTimeAgain() throws Exception {
		zoneForHour(21);
		OkeyMenu menu = openPage();
		Button start = (Button) menu.findViewById(R.id.buttonTournamentStart);

		ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network the app treats itself as offline; the previous info is kept to
		// switch back later.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		start.performClick();
		// Only the toast posted by the click needs to run, so a short idle is enough and no server
		// answer is waited for.
		idle(100);
		assertEquals(menu.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		// online again, but the hour is over by now
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// The page was opened in hour 21; the second click asks the server again, which now
		// reports 22, so the button refuses.
		zoneForHour(22);
		start.performClick();
		String notStarted = menu.getString(R.string.tournament_time_notstart);
		waitFor(() -> notStarted.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void withoutTheServerTheDeviceClockOpensThePageAndTheGame() throws Exception {
		// Stopped before the page opens, so the app has to use the device clock, which zoneForHour
		// has set to hour 21.
		server.stop();
		zoneForHour(21);
		OkeyMenu menu = openPage();
		assertTrue(timeText(menu).startsWith(menu.getString(R.string.tournamentStartText1End)));

		menu.findViewById(R.id.buttonTournamentStart).performClick();
		PreferencesModel prefs = (PreferencesModel) nextStarted(menu).getSerializableExtra("prefsList");
		assertTrue(prefs.isTournament());
		assertEquals(todaysSeed(), prefs.getTournamentSeed());
	}

	@Test
	public void aWebPageInsteadOfTheTimeOpensThePageByTheDeviceClock() throws Exception {
		zoneForHour(21);
		// a page that is not JSON, sent as a success and as an error
		for (int status : new int[] { 200, 502 }) {
			// Port 0 lets the system pick a free loopback port; each status gets its own server.
			HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			page.createContext("/", exchange -> {
				byte[] body = "<html><body>Service unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html");
				exchange.sendResponseHeaders(status, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			page.start();
			// Repoints the app at the HTML page; the property is cleared in restore even if an
			// assertion fails here.
			System.setProperty("okey.timeapi.url", "http://127.0.0.1:" + page.getAddress().getPort() + "/");
			try {
				OkeyMenu menu = openPage();
				assertTrue(timeText(menu).startsWith(menu.getString(R.string.tournamentStartText1End)));
			} finally {
				page.stop(0);
			}
		}
	}

	@Test
	public void aSecondEntryTheSameDayGoesOnWithTheActiveSeed() throws Exception {
		// The page and the time server are bypassed; tournamentRoute is called directly with
		// today's date and hour 21.
		OkeyMenu menu = MenuTest.openMenu();
		Calendar now = Calendar.getInstance();
		// the day's first entry, then its games moved the active seed on
		GeneralHelper.setLongSharedPref(menu, "TOURNAMENT_SEED_LASTDAILY", todaysSeed());
		// One finished hand moves the active seed on by 60000 (see the game test), so 120000
		// stands for two hands already played today.
		GeneralHelper.setLongSharedPref(menu, "TOURNAMENT_SEED_ACTIVE", todaysSeed() + 120000);

		// The month is passed 1-based because Calendar.MONTH counts from 0.
		menu.tournamentRoute(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 21);
		PreferencesModel prefs = (PreferencesModel) shadowOf(menu).getNextStartedActivity().getSerializableExtra("prefsList");
		assertEquals(todaysSeed() + 120000, prefs.getTournamentSeed());

		// the next day starts from that day's own seed
		menu.tournamentRoute(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH) + 1, 21);
		// A day other than the stored last daily seed's day, so the route replaces the active seed
		// with that day's own seed.
		long tomorrow = GeneralHelper.generateSeed(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH) + 1);
		prefs = (PreferencesModel) shadowOf(menu).getNextStartedActivity().getSerializableExtra("prefsList");
		assertEquals(tomorrow, prefs.getTournamentSeed());
		assertEquals(tomorrow, GeneralHelper.getLongSharedPref(menu, "TOURNAMENT_SEED_ACTIVE"));
	}

	@Test
	public void tournamentGameIsSeededScoresTowardTwentyAndEndsInTheWinDialog() throws Exception {
		zoneForHour(21);
		// zoneForHour(21) makes todaysSeed and the game's time checks agree on the local date and
		// hour.
		OkeyGameScreen screen = tournamentGame();
		Game game = screen.getGame();
		TextView tournamentScore = (TextView) screen.findViewById(R.id.txtUserScoreTournament);
		assertTrue(game.isTournament());
		assertEquals("0/20", tournamentScore.getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.txtUserScore).getVisibility());
		// the day's seed deals the same hands to everyone
		Game same = tournamentGame().getGame();
		assertEquals(game.getJoker(), same.getJoker());
		assertEquals(game.getPlayers().get(0).getTileList(), same.getPlayers().get(0).getTileList());

		// a hand won: 2 points, and the time left in the hour on the finish view
		finishHand(screen);
		// A won hand adds 2 to the tournament score.
		assertEquals("2/20", tournamentScore.getText().toString());
		String timeLeft = screen.getString(R.string.tournamentStartText1End);
		// The finish view's time text is filled only after the time server answers, so it is
		// waited for.
		waitFor(() -> screen.textViewFinishedTime.getText().toString().startsWith(timeLeft));
		closeFinishView(screen);
		// Closing the finish view starts the next hand with the active seed moved on by 60000,
		// both stored and in the game.
		assertEquals(todaysSeed() + 60000, GeneralHelper.getLongSharedPref(screen, "TOURNAMENT_SEED_ACTIVE"));
		assertEquals(todaysSeed() + 60000, game.getTournamentSeed());

		// 20 points: the day's win
		screen.addTournamentScoreToHuman(16);
		// 2 points already, plus 16 added, plus 2 for this win gives 20, the target, so the win
		// dialog opens.
		finishHand(screen);
		Dialog win = ShadowDialog.getLatestDialog();
		assertTrue(win instanceof TournamentWinDialog && win.isShowing());
		SharedPreferences shared = screen.getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		assertTrue(shared.getBoolean("HS_CONS_USER_WINNER_TOURNAMENT", false));
		// The daily score key holds the day code of the win, which the page reads to show the day
		// as won.
		assertEquals(dayCode(Calendar.getInstance()), shared.getInt("HS_CONS_TOURNAMENT_DAILY_SCORE", 0));

		// a new game after it is a normal one
		win.findViewById(R.id.btn_new_game).performClick();
		// The new-game click posts its work to the looper; this idle runs it before the mode is
		// checked.
		idle(100);
		assertFalse(screen.getGame().isTournament());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtUserScore).getVisibility());

		// the page now says the day is won
		OkeyMenu menu = openPage();
		Button start = (Button) menu.findViewById(R.id.buttonTournamentStart);
		// The same day's win disables the button and replaces its label.
		assertFalse(start.isEnabled());
		assertEquals(menu.getString(R.string.user_win_tournament_today), start.getText().toString());
	}

	@Test
	public void afterTheHourTheTimeCheckReturnsTheGameToNormalMode() throws Exception {
		zoneForHour(21);
		OkeyGameScreen screen = tournamentGame();
		// The game was started in hour 21; moving to 22 before the hand ends makes the check after
		// the hand see the hour as over.
		zoneForHour(22);
		finishHand(screen);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
		Dialog over = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.tournament_time_finish),
				((TextView) over.findViewById(R.id.textInfo)).getText().toString());
		// The game has left tournament mode before OK is pressed; pressing OK only switches the
		// score views.
		assertFalse(screen.getGame().isTournament());

		over.findViewById(R.id.okey_button).performClick();
		idle(100);
		assertFalse(screen.getGame().isTournament());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtUserScore).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.txtUserScoreTournament).getVisibility());
	}

	@Test
	public void withoutTheServerTheGameChecksTheDeviceClockInGmt() throws Exception {
		zoneForHour(21);
		OkeyGameScreen screen = tournamentGame();
		// Stopped after the game has started, so only the check after the hand falls back to the
		// clock.
		server.stop();
		finishHand(screen);
		// That fallback reads GMT, which zoneForHour does not move, so the result depends on the
		// real GMT hour when the test runs.
		if (Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY) == 21) {
			waitFor(() -> screen.textViewFinishedTime.getText().length() > 0);
			assertTrue(screen.getGame().isTournament());
		} else {
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
			assertFalse(screen.getGame().isTournament());
		}
	}

	@Test
	public void winsOnThreeDaysInARowCompleteTheStreakAndAGapResetsIt() throws Exception {
		zoneForHour(21);
		OkeyGameScreen screen = tournamentGame();
		SharedPreferences shared = screen.getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		int today = dayCode(Calendar.getInstance());

		// the last win two days ago: the streak starts over
		shared.edit().putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", 2)
				.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT", today - 2).commit();
		// 18 added plus 2 for the win reaches 20; the stored date is two days back, not yesterday,
		// so the streak count becomes 0.
		screen.addTournamentScoreToHuman(18);
		finishHand(screen);
		assertEquals(0, shared.getInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", -1));
		// Closed so the next finishHand starts from the next hand.
		closeFinishView(screen);

		// wins yesterday and the day before: today's is the third
		shared.edit().putInt("HS_CONS_TOURNAMENT_DAILY_SCORE", today - 1)
				.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", 2)
				.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT", today - 1).commit();
		// The daily score key is set to yesterday so today's earlier win does not count as already
		// recorded; count 2 dated yesterday makes this win the third.
		screen.addTournamentScoreToHuman(18);
		finishHand(screen);
		assertEquals(3, shared.getInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", 0));
		assertTrue(shared.getBoolean("HS_CONS_WIN_3_GAMES_IN_A_ROW_COMPLETE_TOURNAMENT", false));
	}

	/** Moves the device to the whole-hour zone whose local time is now in the given hour. */
	private static void zoneForHour(int hour) throws InterruptedException {
		Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Waits out the rest of the minute and reads the clock again, so the hour cannot change
		// during the test.
		if (gmt.get(Calendar.MINUTE) == 59) {
			// a test takes up to a minute: it starts in the next hour
			Thread.sleep((60 - gmt.get(Calendar.SECOND)) * 1000L);
			gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		}
		// Brings hour minus GMT hour into 0..23; for hour 21 at GMT 03, (18 % 24 + 24) % 24 is 18.
		int offset = ((hour - gmt.get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
		// Offsets above 12 become negative, so 18 gives GMT-06:00 and local time 21 on the day
		// before; %+03d writes the sign and two digits.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
	}

	/**
	 * Reads the default zone, so after zoneForHour it gives the local date, which can differ from
	 * the GMT date.
	 */
	private static long todaysSeed() {
		Calendar now = Calendar.getInstance();
		return GeneralHelper.generateSeed(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH));
	}

	private static int dayCode(Calendar day) {
		// 366 per year keeps codes from different years apart; days of one year differ by 1, so
		// year Y day 45 gives Y*366+45 and the day before is one less.
		return day.get(Calendar.YEAR) * 366 + day.get(Calendar.DAY_OF_YEAR);
	}

	private static void idle(int millis) {
		// idleFor moves the looper's clock forward by the given time and runs the tasks that fall
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds: the time server answers on loopj's threads. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 20 ms looper time and 20 ms real sleep, about 20 s of each,
		// before the test fails.
		for (int i = 0; i < 1000; i++) {
			idle(20);
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("waited in vain");
	}

	private static Intent nextStarted(OkeyMenu menu) throws InterruptedException {
		// A one-element array lets the lambda keep the intent, since getNextStartedActivity hands
		// each started intent out only once.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(menu).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The menu, and a tap on its image until the tournament page is open. */
	private static OkeyMenu openPage() throws InterruptedException {
		OkeyMenu menu = MenuTest.openMenu();
		menu.findViewById(R.id.imageViewMenu).performClick();
		// The page's views are added to the menu only after the time answer, so the start button's
		// presence marks the page as open.
		waitFor(() -> menu.findViewById(R.id.buttonTournamentStart) != null);
		return menu;
	}

	private static String timeText(OkeyMenu menu) {
		return ((TextView) menu.findViewById(R.id.textViewTournamentTime)).getText().toString();
	}

	/** The game the tournament page's start button opens in hour 21, computers without pauses. */
	private static OkeyGameScreen tournamentGame() {
		OkeyMenu menu = MenuTest.openMenu();
		Calendar now = Calendar.getInstance();
		// Hour 21 is passed directly, so the game starts without the page or a server answer.
		menu.tournamentRoute(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 21);
		OkeyGameScreen screen = Robolectric.buildActivity(OkeyGameScreen.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		// Zero pauses let the computers' turns finish within the looper idles below.
		screen.getGame().discardSleepDuration = 0;
		screen.getGame().drawSleepDuration = 0;
		return screen;
	}

	/**
	 * The user's next turn: a tile drawn from the bank, the board laid out as groups of 3, 4, 3 and
	 * 4 and one more tile, which is dropped on the tile stack to finish the hand.
	 */
	private static void finishHand(OkeyGameScreen screen) throws InterruptedException {
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		View finished = screen.findViewById(R.id.gamefinished_layout);
		Game game = screen.getGame();
		// Waits until it is seat 0's turn and no finish view is showing; each pass idles 10 ms,
		// with at most 3000 passes.
		for (int i = 0; game.getTurn() != 0 || finished.getVisibility() == View.VISIBLE; i++) {
			if (finished.getVisibility() == View.VISIBLE) {
				// a computer finished first: the next hand
				closeFinishView(screen);
			}
			assertTrue("the computers did not pass the turn", i < 3000);
			idle(10);
		}
		// Discard is not allowed before the user has drawn, so a tile is dragged from the bank
		// into the last empty slot that is on screen.
		if (!screen.isDiscardAllowed()) {
			List<Tile> tiles = ((ImageAdapter) grid.getAdapter()).getTiles();
			int slot = tiles.size() - 1;
			while (!tiles.get(slot).isTransparent() || pointOf(screen, grid, slot) == null) {
				slot--;
			}
			drag(screen, screen.tileStackView, centre(screen.tileStackView), pointOf(screen, grid, slot));
			idle(20);
			assertTrue(screen.isDiscardAllowed());
		}
		Tile joker = game.getJoker();
		// The extra tile is blue with value 0, or value 1 when the joker itself is blue value 0,
		// so the discarded tile is never the joker.
		int last = joker.equals(new Tile(TileSet.BLUE, 0)) ? 1 : 0;
		// colour and value (0 for a 1) by slot; -1 is an empty slot, the joker goes into slot 1
		int[] pairs = { 0, 0, -1, -1, 0, 2, -1, -1, 1, 3, 1, 4, 1, 5, 1, 6, -1, -1, 2, 6, 2, 7, 2, 8, -1, -1, -1, -1,
				3, 9, 3, 10, 3, 11, 3, 12, -1, -1, TileSet.BLUE, last };
		List<Tile> board = new ArrayList<Tile>();
		for (int i = 0; i < pairs.length; i += 2) {
			board.add(pairs[i] < 0 ? new Tile(0, 0, false) : new Tile(pairs[i], pairs[i + 1]));
		}
		board.set(1, new Tile(joker.getColour(), joker.getValue()));
		// The engine's tiles for seat 0 and the screen's grid are both set from this board, so the
		// finish check sees the same tiles the grid shows.
		game.getPlayers().get(0).setTileList(Utility.getVisibleTileList(Utility.cloneList(board)));
		screen.setUserBoard(board);
		idle(50);
		// Dropping slot 19 on the tile stack discards the extra tile and leaves the 3, 4, 3, 4
		// groups, which finishes the hand.
		drag(screen, grid, pointOf(screen, grid, 19), centre(screen.tileStackView));
		idle(20);
		assertEquals(View.VISIBLE, finished.getVisibility());
	}

	private static void closeFinishView(OkeyGameScreen screen) {
		// A down touch anywhere on the finish view closes it; the idle runs the start of the next
		// hand.
		screen.onTouch(screen.findViewById(R.id.gamefinished_layout), event(MotionEvent.ACTION_DOWN, 10, 10));
		idle(50);
	}
}
