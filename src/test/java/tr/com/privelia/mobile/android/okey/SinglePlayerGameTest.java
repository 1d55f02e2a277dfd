package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.privelia.mobile.android.okey.BoardTouch.centre;
import static tr.com.privelia.mobile.android.okey.BoardTouch.drag;
import static tr.com.privelia.mobile.android.okey.BoardTouch.event;
import static tr.com.privelia.mobile.android.okey.BoardTouch.pointOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tr.com.privelia.mobile.android.okey.adapter.ImageAdapter;
import tr.com.privelia.mobile.android.okey.engine.ComputerPlayer;
import tr.com.privelia.mobile.android.okey.engine.Game;
import tr.com.privelia.mobile.android.okey.engine.Hand;
import tr.com.privelia.mobile.android.okey.engine.HumanPlayer;
import tr.com.privelia.mobile.android.okey.engine.Player;
import tr.com.privelia.mobile.android.okey.engine.Tile;
import tr.com.privelia.mobile.android.okey.engine.TileComparator;
import tr.com.privelia.mobile.android.okey.engine.TileSet;
import tr.com.privelia.mobile.android.okey.engine.Utility;
import tr.com.privelia.mobile.android.okey.model.PreferencesModel;
import tr.com.privelia.mobile.android.okey.util.OkeyConstants;
import tr.com.privelia.mobile.android.okey.util.TipDialog;
import tr.com.privelia.mobile.android.okey.view.TileView;

/**
 * A single-player game on the real screen, started as the menu's start button starts it: the
 * computers move on the main looper, the user draws and discards by dragging through the screen's
 * own touch handler, hands are finished and scored, a round is replayed and the game ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w731dp-h411dp-land-xxhdpi")
public class SinglePlayerGameTest {

	private OkeyGameScreen screen;
	private GridView grid;

	@Test
	public void playsHandsToTheEndOfTheGame() throws Exception {
		// the menu's preferences (OkeyMenu.loadPreferences defaults), 5 points, fast speed
		PreferencesModel prefs = new PreferencesModel();
		prefs.setScore("5");
		prefs.setLevel("2");
		prefs.setPointer(false);
		prefs.setGameSpeed("500");
		prefs.setSleepMode(true);
		prefs.setAutoGroupTiles(true);
		prefs.setSoundEnabled(true);
		prefs.setPlayer1Name("Me");
		prefs.setPlayer2Name("Ahmet");
		prefs.setPlayer3Name("Elif");
		prefs.setPlayer4Name("Emre");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OkeyGameScreen.class);
		intent.putExtra("prefsList", prefs);
		intent.putExtra("multi", false);
		ActivityController<OkeyGameScreen> controller = Robolectric.buildActivity(OkeyGameScreen.class, intent);
		screen = controller.setup().get();
		grid = (GridView) screen.findViewById(R.id.gridview);
		quickGame();

		// the tip of the day closes on a touch
		Dialog tip = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof TipDialog) {
				tip = dialog;
			}
		}
		tip.findViewById(R.id.tipView).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
		assertFalse(tip.isShowing());

		// the deal: every tile is in the bank, a hand or a pile, the face-up tile aside
		Game game = screen.getGame();
		assertConserved();

		// the user plays four turns against the computers, from the bank and from the left pile
		boolean computerFinished = false;
		for (int turn = 0; turn < 4 && !computerFinished; turn++) {
			computerFinished = !waitForUser();
			if (!computerFinished && !screen.isDiscardAllowed()) {
				draw(turn % 2 == 1 && !game.getPlayers().get(3).getDiscardedTileList().isEmpty());
				assertEquals(15, board().size());
				// one draw a turn: the left pile is closed now
				draw(true);
				assertEquals(15, board().size());
				assertConserved();
				discardAnyTile();
				assertEquals(14, board().size());
				assertConserved();
			} else if (!computerFinished) {
				discardAnyTile();
			}
		}

		// a computer finishes: its hand is ready, it draws, discards and shows its hand
		if (!computerFinished) {
			assertTrue(waitForUser());
			if (!screen.isDiscardAllowed()) {
				draw(false);
			}
			ComputerPlayer right = (ComputerPlayer) game.getPlayers().get(1);
			right.setTileList(tiles(0, 1, 0, 2, 0, 3, 1, 4, 1, 5, 1, 6, 1, 7, 2, 7, 2, 8, 2, 9, 3, 10, 3, 11, 3, 12, 3,
					13));
			right.setHand(new Hand());
			right.setDummy(false);
			discardAnyTile();
			assertFalse(waitForUser());
		}
		int seat = game.getTurn();
		int[] before = scores();
		assertTrue(screen.score == 2 || screen.score == 4 || screen.score == 8);
		closeFinishView();
		for (int i = 0; i < 4; i++) {
			assertEquals(i == seat ? before[i] : before[i] - screen.score, game.getPlayers().get(i).getScore());
		}
		assertEquals(String.valueOf(game.getPlayers().get(0).getScore()),
				((TextView) screen.findViewById(R.id.txtUserScore)).getText().toString());

		// the user's finish: a wrong tile on the stack is refused, a tap turns the joker face down
		// and back, the right tile finishes for 2 points
		Tile joker = game.getJoker();
		riggedFinishingBoard(joker);
		dragGridTileTo(16, screen.tileStackView);
		assertEquals(screen.getString(R.string.not_suitable_tofinish), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.gamefinished_layout).getVisibility());
		tapGridTile(15);
		assertTrue(tiles().get(15).isInverted());
		assertEquals((int) OkeyConstants.CLEAR_PIECE, tiles().get(15).getImage());
		idle(400);
		tapGridTile(15);
		assertFalse(tiles().get(15).isInverted());
		assertEquals(joker.getImage(), tiles().get(15).getImage());
		before = scores();
		dragGridTileTo(23, screen.tileStackView);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.gamefinished_layout).getVisibility());
		assertEquals(2, screen.score);
		ImageAdapter shown = (ImageAdapter) ((GridView) screen.findViewById(R.id.gridviewfinished)).getAdapter();
		assertEquals(14, Utility.getVisibleTileList(shown.getTiles()).size());
		closeFinishView();
		assertEquals(before[0], game.getPlayers().get(0).getScore());
		assertEquals(before[2] - 2, game.getPlayers().get(2).getScore());

		// the bank runs out: the round is played again, scores unchanged
		assertTrue(waitForUser());
		if (screen.isDiscardAllowed()) {
			discardAnyTile();
			assertTrue(waitForUser());
		}
		List<Tile> bank = game.getTileSet().getTileList();
		bank.subList(1, bank.size()).clear();
		before = scores();
		draw(false);
		// the computers wait here, so the new deal is seen as dealt
		game.discardSleepDuration = 3000;
		discardAnyTile();
		assertEquals(screen.getString(R.string.empty_tilebank), ShadowToast.getTextOfLatestToast());
		assertEquals(48, game.getTileSet().getTileList().size());
		int starter = game.getTurn();
		for (int i = 0; i < 4; i++) {
			assertEquals(before[i], game.getPlayers().get(i).getScore());
			Player player = game.getPlayers().get(i);
			int held = i == 0 ? board().size() : computerHand(player).size();
			assertEquals(i == starter && i == 0 ? 15 : 14, held);
			assertEquals(i == starter && i != 0 ? 1 : 0, player.getDiscardedTileList().size());
		}
		assertConserved();
		quickGame();

		// the game ends at 0: the winner's dialog, and a new game after it
		assertTrue(waitForUser());
		for (int i = 1; i < 4; i++) {
			game.getPlayers().get(i).setScore(2);
		}
		riggedFinishingBoard(game.getJoker());
		dragGridTileTo(23, screen.tileStackView);
		closeFinishView();
		Dialog end = ShadowDialog.getLatestDialog();
		assertTrue(end.isShowing());
		String winners = ((TextView) end.findViewById(R.id.textWinnerName)).getText().toString();
		assertTrue(winners, winners.startsWith("Me") && winners.endsWith(screen.getString(R.string.game_finished)));
		// its achievements button opens the game services
		end.findViewById(R.id.show_acvhievements_dialog).performClick();
		assertEquals(ShowGameServices.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		end.findViewById(R.id.okey_button).performClick();
		idle(50);
		assertNotSame(game, screen.getGame());
		game = screen.getGame();
		quickGame();
		assertEquals(5, game.getPlayers().get(1).getScore());
		assertEquals(48, game.getTileSet().getTileList().size());

		// options menu: a new game, here with the face-up point on
		screen.usePrefs.setPointer(true);
		shadowOf(screen).clickMenuItem(R.id.new_game);
		for (int i = 0; i < 200 && screen.getGame() == game; i++) {
			idle(20);
		}
		assertNotSame(game, screen.getGame());
		game = screen.getGame();
		quickGame();

		// the face-up claim: a wrong tile is refused, the face-up tile takes a point from each
		// other seat, once (unless a computer showed it first, taking the user's point)
		assertTrue(waitForUser());
		HumanPlayer user = (HumanPlayer) game.getPlayers().get(0);
		joker = game.getJoker();
		Tile faceUp = new Tile(joker.getColour(), (joker.getValue() + 12) % 13);
		View faceUpView = screen.findViewById(R.id.tileFaceUp);
		if (user.faceUpEnabled) {
			riggedFinishingBoard(joker);
			int slot = 0;
			while (tiles().get(slot).isTransparent() || tiles().get(slot).equals(faceUp)
					|| pointOf(screen, grid, slot) == null) {
				slot++;
			}
			dragGridTileTo(slot, faceUpView);
			assertEquals(screen.getString(R.string.user_has_faceup_failed), ShadowToast.getTextOfLatestToast());
			tiles().get(slot).changeTile(faceUp);
			before = scores();
			dragGridTileTo(slot, faceUpView);
			assertEquals(screen.getString(R.string.user_has_faceup), ShadowToast.getTextOfLatestToast());
			assertFalse(user.faceUpEnabled);
			for (int i = 0; i < 4; i++) {
				assertEquals(i == 0 ? before[i] : before[i] - 1, game.getPlayers().get(i).getScore());
			}
		} else {
			assertEquals(4, user.getScore());
		}

		// the sound checkbox; back asks before leaving; a pause saves the game
		((CheckBox) screen.findViewById(R.id.checkBoxSound)).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("SoundEffects", true));
		screen.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.exit_negative).performClick();
		assertFalse(exit.isShowing());
		controller.pause();
		ObjectInputStream saved = new ObjectInputStream(screen.openFileInput("OKEY_SAVE"));
		Game restored = (Game) saved.readObject();
		saved.close();
		assertEquals(game.getJoker(), restored.getJoker());
		assertEquals(game.getTileSet().getTileList().size(), restored.getTileSet().getTileList().size());
	}

	/** Computer turns without the on-screen pauses. */
	private void quickGame() {
		screen.getGame().discardSleepDuration = 0;
		screen.getGame().drawSleepDuration = 0;
	}

	/** Runs the computers until it is the user's turn (true) or a hand is finished (false). */
	private boolean waitForUser() throws InterruptedException {
		for (int i = 0; i < 4000; i++) {
			idle(10);
			if (screen.findViewById(R.id.gamefinished_layout).getVisibility() == View.VISIBLE) {
				return false;
			}
			if (screen.getGame().getTurn() == 0) {
				idle(10);
				return true;
			}
		}
		fail("the computers did not pass the turn");
		return false;
	}

	private void idle(int ms) throws InterruptedException {
		Thread.sleep(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A drag from the bank (or the left player's pile) to an empty slot of the board. */
	private void draw(boolean fromPile) throws InterruptedException {
		List<Tile> tiles = tiles();
		for (int slot = tiles.size() - 1; slot >= 0; slot--) {
			int[] point = pointOf(screen, grid, slot);
			if (tiles.get(slot).isTransparent() && point != null) {
				drag(screen, fromPile ? screen.tileOp3Discarded : screen.tileStackView, centre(
						fromPile ? screen.tileOp3Discarded : screen.tileStackView), point);
				idle(20);
				assertTrue(screen.isDiscardAllowed());
				return;
			}
		}
		fail("no empty slot");
	}

	private void discardAnyTile() throws InterruptedException {
		List<Tile> tiles = tiles();
		for (int slot = tiles.size() - 1; slot >= 0; slot--) {
			if (!tiles.get(slot).isTransparent() && pointOf(screen, grid, slot) != null) {
				dragGridTileTo(slot, screen.tileUserDiscarded);
				return;
			}
		}
		fail("no tile to discard");
	}

	private void dragGridTileTo(int slot, View target) throws InterruptedException {
		drag(screen, grid, pointOf(screen, grid, slot), centre(target));
		idle(20);
	}

	private void tapGridTile(int slot) throws InterruptedException {
		int[] point = pointOf(screen, grid, slot);
		drag(screen, grid, point, point);
		idle(20);
	}

	private void closeFinishView() throws InterruptedException {
		View finished = screen.findViewById(R.id.gamefinished_layout);
		screen.onTouch(finished, event(MotionEvent.ACTION_DOWN, 10, 10));
		idle(50);
	}

	/**
	 * The user's turn with 15 tiles: blue 4-7 and yellow 7-9 on the top row, red 1-joker-3 and black
	 * 10-13 on the bottom row, then the finishing tile (slot 23).
	 */
	private void riggedFinishingBoard(Tile joker) throws InterruptedException {
		assertTrue(waitForUser());
		if (!screen.isDiscardAllowed()) {
			draw(false);
		}
		Tile last = new Tile(TileSet.BLUE, joker.equals(new Tile(TileSet.BLUE, 0)) ? 1 : 0);
		List<Tile> board = tiles(1, 4, 1, 5, 1, 6, 1, 7, -1, -1, 2, 7, 2, 8, 2, 9, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, 0, 1, -1, -1, 0, 3, -1, -1, 3, 10, 3, 11, 3, 12, 3, 13, -1, -1, last.getColour(),
				last.getValue() + 1);
		board.set(15, new Tile(joker.getColour(), joker.getValue()));
		screen.getGame().getPlayers().get(0).setTileList(Utility.getVisibleTileList(Utility.cloneList(board)));
		screen.setUserBoard(board);
		idle(50);
	}

	/** Tiles by colour and face value pairs; -1, -1 is an empty slot. */
	private static List<Tile> tiles(int... pairs) {
		List<Tile> list = new ArrayList<Tile>();
		for (int i = 0; i < pairs.length; i += 2) {
			list.add(pairs[i] < 0 ? new Tile(0, 0, false) : new Tile(pairs[i], pairs[i + 1] - 1));
		}
		return list;
	}

	private List<Tile> tiles() {
		return ((ImageAdapter) grid.getAdapter()).getTiles();
	}

	private List<Tile> board() {
		return Utility.getVisibleTileList(tiles());
	}

	private int[] scores() {
		int[] scores = new int[4];
		for (int i = 0; i < 4; i++) {
			scores[i] = screen.getGame().getPlayers().get(i).getScore();
		}
		return scores;
	}

	/**
	 * A computer's tiles as on the table: its list, and the wildcards its current hand holds apart.
	 */
	private List<Tile> computerHand(Player player) {
		List<Tile> hand = Utility.cloneList(player.getTileList());
		Hand analysed = ((ComputerPlayer) player).getHand();
		if (analysed.getTileList() == player.getTileList()) {
			hand.addAll(Utility.cloneList(analysed.getJokerList()));
		}
		Utility.replaceJoker(hand, screen.getGame().getJoker());
		return hand;
	}

	/**
	 * Every tile is somewhere: in the bank, a hand (a computer's held wildcards included), a pile;
	 * the one tile missing from the full set is the face-up tile, under the joker. The board shows
	 * the user's tiles.
	 */
	private void assertConserved() {
		Game game = screen.getGame();
		Tile joker = game.getJoker();
		List<Tile> all = new ArrayList<Tile>(game.getTileSet().getTileList());
		for (Player player : game.getPlayers()) {
			all.addAll(player instanceof ComputerPlayer ? computerHand(player) : player.getTileList());
			all.addAll(player.getDiscardedTileList());
		}
		TileSet full = new TileSet();
		full.generateTileSet();
		List<Tile> missing = full.getTileList();
		Utility.removeAllOnce(missing, all);
		assertEquals(105, all.size());
		assertEquals(Collections.singletonList(new Tile(joker.getColour(), (joker.getValue() + 12) % 13)), missing);

		List<Tile> user = new ArrayList<Tile>(game.getPlayers().get(0).getTileList());
		List<Tile> shown = new ArrayList<Tile>(board());
		Collections.sort(user, new TileComparator());
		Collections.sort(shown, new TileComparator());
		assertEquals(user, shown);
	}
}
