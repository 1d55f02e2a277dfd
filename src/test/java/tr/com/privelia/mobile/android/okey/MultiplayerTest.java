package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.privelia.mobile.android.okey.BoardTouch.centre;
import static tr.com.privelia.mobile.android.okey.BoardTouch.drag;
import static tr.com.privelia.mobile.android.okey.BoardTouch.pointOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tr.com.privelia.mobile.android.okey.adapter.ImageAdapter;
import tr.com.privelia.mobile.android.okey.engine.Tile;
import tr.com.privelia.mobile.android.okey.engine.TileSet;
import tr.com.privelia.mobile.android.okey.engine.Utility;
import tr.com.privelia.mobile.android.okey.model.PreferencesModel;
import tr.com.privelia.mobile.android.okey.view.TileView;

/**
 * Online play on the in-memory database: the menu's entry, four lobby screens in one process that
 * meet and open their game screens with the intents the lobby sends, and the match between those
 * four screens, each move made by dragging through the screen's own touch handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land-xxhdpi")
public class MultiplayerTest {

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/** the game screens by seat */
	private final OkeyGameScreen[] seat = new OkeyGameScreen[4];
	private final ActivityController<?>[] seatController = new ActivityController<?>[4];

	@Before
	public void emptyLobby() {
		FirebaseDatabase.getInstance().getReference("Matchmaking").removeValue();
	}

	/** Every screen still open goes, as Android closes them, so no listener outlives its test. */
	@After
	public void closeScreens() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			close(opened.get(i));
		}
		idle();
	}

	@Test
	public void menuOffersOnlinePlayOnlyWhenRemoteConfigTurnsItOn() {
		ActivityController<OkeyMenu> off = open(OkeyMenu.class, new Intent().putExtra("isMulti", false));
		assertEquals(View.GONE, off.get().findViewById(R.id.btnMultiplayer).getVisibility());

		Intent lobby = lobbyIntentFromMenu();
		assertEquals(MultiplayerLobby.class.getName(), lobby.getComponent().getClassName());
		PreferencesModel prefs = (PreferencesModel) lobby.getSerializableExtra("prefsList");
		assertNotNull(prefs.getPlayer1Name());
		assertEquals("10", prefs.getScore());
	}

	@Test
	public void leavingTheLobbyRemovesThePlayer() {
		Intent intent = lobbyIntentFromMenu();
		ActivityController<MultiplayerLobby> first = open(MultiplayerLobby.class, intent);
		ActivityController<MultiplayerLobby> second = open(MultiplayerLobby.class, intent);
		idle();
		assertEquals("2/4", lobbyText(first));
		assertEquals(2, lobbyPlayers());

		second.get().findViewById(R.id.buttonLeave).performClick();
		assertTrue(second.get().isFinishing());
		close(second);
		assertEquals("1/4", lobbyText(first));
		assertEquals(1, lobbyPlayers());
	}

	@Test
	public void aPlayerWhoComesBackToTheLobbyIsCountedAgain() {
		ActivityController<MultiplayerLobby> lobby = open(MultiplayerLobby.class, lobbyIntentFromMenu());
		idle();
		lobby.pause().stop();
		assertEquals(0, lobbyPlayers());

		lobby.restart().resume();
		idle();
		assertEquals(1, lobbyPlayers());
		enter("zzz1");
		idle();
		assertEquals("2/4", lobbyText(lobby));
	}

	@Test
	public void theFifthOfEightPlayersCreatesTheSecondGameAndStaysListed() {
		// keys "0".."3" sort before the lobby's own, "zzz.." after it: the lobby is the fifth
		for (String key : new String[] { "0", "1", "2", "3", "zzz1", "zzz2", "zzz3" }) {
			enter(key);
		}
		ActivityController<MultiplayerLobby> lobby = open(MultiplayerLobby.class, lobbyIntentFromMenu());
		idle();
		Intent game = shadowOf(lobby.get()).getNextStartedActivity();
		assertEquals(0, game.getIntExtra("startUpTurn", -1));
		assertEquals(game.getStringExtra("playerKey"), game.getStringExtra("gameID"));

		// the game screen covers the lobby; the player stays listed until its game has four
		lobby.pause().stop();
		assertEquals(8, lobbyPlayers());
	}

	@Test
	public void theSecondPlayerWaitsForItsGroupsGameId() {
		FirebaseDatabase.getInstance().getReference("Matchmaking").child("GameID").setValue("earlierGame");
		for (String key : new String[] { "0", "zzz1", "zzz2" }) {
			enter(key);
		}
		ActivityController<MultiplayerLobby> lobby = open(MultiplayerLobby.class, lobbyIntentFromMenu());
		idle();
		assertEquals("4/4", lobbyText(lobby));
		assertNull(shadowOf(lobby.get()).getNextStartedActivity());

		// the first player of the group ("0") publishes its game
		FirebaseDatabase.getInstance().getReference("Matchmaking").child("GameID").setValue("0");
		idle();
		Intent game = shadowOf(lobby.get()).getNextStartedActivity();
		assertEquals("0", game.getStringExtra("gameID"));
		assertEquals(1, game.getIntExtra("startUpTurn", -1));
	}

	@Test
	public void aTournamentMatchStartsEveryPlayerAtZero() {
		Intent lobby = lobbyIntentFromMenu();
		PreferencesModel prefs = (PreferencesModel) lobby.getSerializableExtra("prefsList");
		prefs.setTournament(true);
		Intent game = new Intent().putExtra("prefsList", prefs).putExtra("multi", true).putExtra("startUpTurn", 0)
				.putExtra("playerKey", "k1").putExtra("gameID", "g");
		OkeyGameScreen screen = (OkeyGameScreen) open(OkeyGameScreen.class, game).get();
		for (int s = 0; s < 4; s++) {
			assertEquals(0, screen.getGame().getPlayers().get(s).getScore());
		}
	}

	@Test
	public void fourPlayersDealDiscardDrawAndFinish() throws Exception {
		meetAndDeal();

		// seat 0 holds 15 tiles and starts: its discard lands on its own pile, on the piles of the
		// other three (seat 3 takes from it), and the turn passes to seat 3
		Tile discarded = discardFirstTile(0);
		assertEquals(discarded, pile(0, R.id.tileUserDiscarded).getTile());
		assertEquals(discarded, pile(1, R.id.tileOp1Discarded).getTile());
		assertEquals(discarded, pile(2, R.id.tileOp2Discarded).getTile());
		assertEquals(discarded, pile(3, R.id.tileOp3Discarded).getTile());
		assertEquals(14, board(0).size());
		for (int s = 0; s < 4; s++) {
			assertEquals((s + 1) % 4, seat[s].getGame().getTurn());
		}
		assertTrue(seat[3].findViewById(R.id.tileOp3Discarded).isEnabled());

		// seat 3 takes the discard; the others replay the draw and their piles empty
		drag(seat[3], seat[3].tileOp3Discarded, centre(seat[3].tileOp3Discarded), emptySlotPoint(3));
		idle();
		assertEquals(15, board(3).size());
		assertTrue(board(3).contains(discarded));
		waitFor(new Condition() {
			public boolean holds() {
				return pile(0, R.id.tileUserDiscarded).getTile().isTransparent()
						&& pile(1, R.id.tileOp1Discarded).getTile().isTransparent()
						&& pile(2, R.id.tileOp2Discarded).getTile().isTransparent();
			}
		});
		for (int s = 0; s < 3; s++) {
			// each screen keeps seat 0's pile at seat 0's place as seen from that screen
			assertTrue(seat[s].getGame().getPlayers().get(s).getDiscardedTileList().isEmpty());
		}

		// seat 3 discards, seat 2 draws from the bank: every screen counts one tile less
		Tile second = discardFirstTile(3);
		assertEquals(second, pile(2, R.id.tileOp3Discarded).getTile());
		assertEquals(0, seat[2].getGame().getTurn());
		drag(seat[2], seat[2].tileStackView, centre(seat[2].tileStackView), emptySlotPoint(2));
		idle();
		assertEquals(15, board(2).size());
		waitFor(new Condition() {
			public boolean holds() {
				for (int s = 0; s < 4; s++) {
					if (!"47".equals(((TextView) seat[s].findViewById(R.id.txtRemainingTileCount)).getText().toString())) {
						return false;
					}
				}
				return true;
			}
		});

		// seat 2 finishes: every screen shows its hand, nobody is told that a player left
		riggedFinishingBoard(2);
		drag(seat[2], grid(2), pointOf(seat[2], grid(2), 23), centre(seat[2].tileStackView));
		idle();
		ImageAdapter winner = (ImageAdapter) ((GridView) seat[2].findViewById(R.id.gridviewfinished)).getAdapter();
		assertEquals(14, Utility.getVisibleTileList(winner.getTiles()).size());
		idle();
		for (int s = 0; s < 4; s++) {
			assertEquals(View.VISIBLE, seat[s].findViewById(R.id.gamefinished_layout).getVisibility());
			ImageAdapter shown = (ImageAdapter) ((GridView) seat[s].findViewById(R.id.gridviewfinished)).getAdapter();
			assertEquals(winner.getTiles(), shown.getTiles());
			assertFalse(seat[s].leaveGameDialog.isShowing());
		}
	}

	@Test
	public void aScreenThatOpensBeforeTheDealGetsItsHandOnceDealt() {
		ActivityController<?>[] lobbyOf = new ActivityController<?>[4];
		Intent[] games = lobbiesMeet(lobbyOf);
		// seat 1's screen reads the hands and the joker before seat 0's screen has dealt them
		for (int s : new int[] { 1, 0, 2, 3 }) {
			seat[s] = (OkeyGameScreen) open(OkeyGameScreen.class, games[s]).get();
			lobbyOf[s].pause().stop();
			idle();
		}
		assertEquals(14, board(1).size());
		assertEquals(seat[0].getGame().getJoker(), seat[1].getGame().getJoker());
	}

	@Test
	public void anEmptyBankDealsAgainAndEachScreenFollowsTheBankOnce() throws Exception {
		meetAndDeal();
		String gamekey = seat[0].getGame().gamekey;
		FirebaseDatabase.getInstance().getReference(gamekey).child("TileBank").removeValue();
		idle();

		// seat 0 discards; with no tile left to draw, the round is dealt again
		int slot = 0;
		while (tiles(0).get(slot).isTransparent() || pointOf(seat[0], grid(0), slot) == null) {
			slot++;
		}
		drag(seat[0], grid(0), pointOf(seat[0], grid(0), slot), centre(seat[0].tileUserDiscarded));
		idle();
		waitFor(new Condition() {
			public boolean holds() {
				for (int s = 0; s < 4; s++) {
					if (seat[s].getGame().getTileSet().getTileList().size() != 48) {
						return false;
					}
				}
				return board(0).size() == 15;
			}
		});
		assertEquals(4, listenersOn(gamekey, "TileBank"));
	}

	@Test
	public void aPlayerWhoLeavesIsAnnouncedToTheOthers() throws Exception {
		meetAndDeal();

		// seat 1 goes back to the menu; Android then closes its game screen
		seat[1].onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.exit_positive).performClick();
		Intent menu = shadowOf(seat[1]).getNextStartedActivity();
		assertEquals(OkeyMenu.class.getName(), menu.getComponent().getClassName());
		seat[1].finish();
		close(seatController[1]);

		for (int s : new int[] { 0, 2, 3 }) {
			assertTrue(seat[s].leaveGameDialog.isShowing());
			assertEquals(seat[s].getString(R.string.game_leave), shadowOf(seat[s].leaveGameDialog).getMessage().toString());
		}
		// its leave button takes the player back to the menu
		seat[2].leaveGameDialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		assertFalse(seat[2].leaveGameDialog.isShowing());
		assertEquals(OkeyMenu.class.getName(), shadowOf(seat[2]).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Four lobbies meet and each starts its game screen; the screens open in the order the lobbies start them (seat 0 at once, the others once seat 0 has published its game
	 * id), the wait dialog stays until the fourth has joined, and the deal reaches all four.
	 */
	private void meetAndDeal() {
		ActivityController<?>[] lobbyOf = new ActivityController<?>[4];
		Intent[] games = lobbiesMeet(lobbyOf);
		for (int s = 0; s < 4; s++) {
			seatController[s] = open(OkeyGameScreen.class, games[s]);
			seat[s] = (OkeyGameScreen) seatController[s].get();
			// the game screen covers the lobby
			lobbyOf[s].pause().stop();
			idle();
			for (int t = 0; t <= s; t++) {
				assertEquals(s < 3, seat[t].lobbyWaitDialog.isShowing());
			}
		}
		assertEquals(0, lobbyPlayers());

		// the same joker and face-up tile everywhere; the hands, the bank and the face-up tile
		// make the whole set
		List<Tile> all = new ArrayList<Tile>(seat[1].getGame().getTileSet().getTileList());
		assertEquals(48, all.size());
		int faceUp = shadowOf(((ImageView) seat[0].findViewById(R.id.tileFaceUp)).getDrawable()).getCreatedFromResId();
		Tile joker = seat[0].getGame().getJoker();
		for (int s = 0; s < 4; s++) {
			assertEquals(joker, seat[s].getGame().getJoker());
			assertEquals(faceUp, shadowOf(((ImageView) seat[s].findViewById(R.id.tileFaceUp)).getDrawable()).getCreatedFromResId());
			assertEquals(s == 0 ? 15 : 14, board(s).size());
			all.addAll(board(s));
		}
		Tile faceUpTile = new Tile(joker.getColour(), (joker.getValue() + 12) % 13);
		assertEquals(faceUp, faceUpTile.getImage());
		all.add(faceUpTile);
		TileSet full = new TileSet();
		full.generateTileSet();
		for (Tile tile : full.getTileList()) {
			assertTrue(all.remove(tile));
		}
		assertTrue(all.isEmpty());
	}

	/** Four lobbies fill up (1/4 .. 4/4); returns the game screens' intents by seat. */
	private Intent[] lobbiesMeet(ActivityController<?>[] lobbyOf) {
		Intent intent = lobbyIntentFromMenu();
		List<ActivityController<MultiplayerLobby>> lobbies = new ArrayList<ActivityController<MultiplayerLobby>>();
		for (int n = 1; n <= 4; n++) {
			lobbies.add(open(MultiplayerLobby.class, intent));
			idle();
			for (ActivityController<MultiplayerLobby> lobby : lobbies) {
				assertEquals(n + "/4", lobbyText(lobby));
			}
		}
		Intent[] games = new Intent[4];
		for (ActivityController<MultiplayerLobby> lobby : lobbies) {
			Intent game = shadowOf(lobby.get()).getNextStartedActivity();
			assertEquals(OkeyGameScreen.class.getName(), game.getComponent().getClassName());
			assertTrue(game.getBooleanExtra("multi", false));
			int s = game.getIntExtra("startUpTurn", -1);
			games[s] = game;
			lobbyOf[s] = lobby;
		}
		for (int s = 0; s < 4; s++) {
			assertEquals(games[0].getStringExtra("playerKey"), games[s].getStringExtra("gameID"));
		}
		return games;
	}

	private Intent lobbyIntentFromMenu() {
		// the splash screen opens the menu with remote config SHOULD_SHOW_TOURNAMENT_ONLINE on
		ActivityController<OkeyMenu> menu = open(OkeyMenu.class, new Intent().putExtra("isMulti", true));
		View button = menu.get().findViewById(R.id.btnMultiplayer);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertNull(shadowOf(menu.get()).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(menu.get()).getNextStartedActivity();
	}

	private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		opened.add(controller);
		return controller.setup();
	}

	private void close(ActivityController<?> controller) {
		if (opened.remove(controller)) {
			controller.pause().stop().destroy();
			idle();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another device's player enters the lobby under the given key. */
	private static void enter(String key) {
		FirebaseDatabase.getInstance().getReference("Matchmaking").child("players").child(key).setValue(key);
	}

	private static String lobbyText(ActivityController<MultiplayerLobby> lobby) {
		return ((TextView) lobby.get().findViewById(R.id.textViewLobby)).getText().toString();
	}

	/** The players waiting under Matchmaking/players, read as another device would. */
	private static int lobbyPlayers() {
		final int[] count = { -1 };
		FirebaseDatabase.getInstance().getReference("Matchmaking").child("players")
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot snapshot) {
						count[0] = 0;
						for (DataSnapshot child : snapshot.getChildren()) {
							count[0]++;
						}
					}

					@Override
					public void onCancelled(DatabaseError error) {
					}
				});
		idle();
		return count[0];
	}

	/** The value listeners that the in-memory database holds for the path. */
	private static int listenersOn(String... path) throws Exception {
		Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
		registrations.setAccessible(true);
		int count = 0;
		for (Object registration : (List<?>) registrations.get(FirebaseDatabase.getInstance())) {
			Field at = registration.getClass().getDeclaredField("path");
			at.setAccessible(true);
			if (at.get(registration).equals(Arrays.asList(path))) {
				count++;
			}
		}
		return count;
	}

	private interface Condition {
		boolean holds();
	}

	/** Lets the screens' background pauses run out (the game posts its view updates late). */
	private static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.holds(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(condition.holds());
	}

	private GridView grid(int s) {
		return (GridView) seat[s].findViewById(R.id.gridview);
	}

	private List<Tile> tiles(int s) {
		return ((ImageAdapter) grid(s).getAdapter()).getTiles();
	}

	private List<Tile> board(int s) {
		return Utility.getVisibleTileList(tiles(s));
	}

	private TileView pile(int s, int id) {
		return (TileView) seat[s].findViewById(id);
	}

	/** Drags the first tile of the seat's board onto its discard pile; returns that tile. */
	private Tile discardFirstTile(int s) throws InterruptedException {
		List<Tile> tiles = tiles(s);
		for (int slot = 0; slot < tiles.size(); slot++) {
			int[] point = pointOf(seat[s], grid(s), slot);
			if (!tiles.get(slot).isTransparent() && point != null) {
				Tile tile = new Tile(tiles.get(slot).getColour(), tiles.get(slot).getValue());
				drag(seat[s], grid(s), point, centre(seat[s].tileUserDiscarded));
				idle();
				assertFalse(seat[s].isDiscardAllowed());
				return tile;
			}
		}
		throw new AssertionError("no tile to discard");
	}

	private int[] emptySlotPoint(int s) {
		List<Tile> tiles = tiles(s);
		for (int slot = tiles.size() - 1; slot >= 0; slot--) {
			int[] point = pointOf(seat[s], grid(s), slot);
			if (tiles.get(slot).isTransparent() && point != null) {
				return point;
			}
		}
		throw new AssertionError("no empty slot");
	}

	/**
	 * The seat has drawn; its board becomes blue 4-7, yellow 7-9 on the top row, red 1-3 and
	 * black 10-13 on the bottom row, and the finishing tile in slot 23.
	 */
	private void riggedFinishingBoard(int s) {
		int[] pairs = { 1, 4, 1, 5, 1, 6, 1, 7, -1, -1, 2, 7, 2, 8, 2, 9, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				0, 1, 0, 2, 0, 3, -1, -1, 3, 10, 3, 11, 3, 12, 3, 13, -1, -1, 1, 13 };
		List<Tile> board = new ArrayList<Tile>();
		for (int i = 0; i < pairs.length; i += 2) {
			board.add(pairs[i] < 0 ? new Tile(0, 0, false) : new Tile(pairs[i], pairs[i + 1] - 1));
		}
		seat[s].setUserBoard(board);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
