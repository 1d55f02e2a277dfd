package tr.com.privelia.mobile.android.okey.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/**
 * The rules of the engine: groups, wildcards, hand analysis, the computer's choices, finishing and
 * scoring.
 */
public class EngineRulesTest {

	private static final int R = TileSet.RED, B = TileSet.BLUE, Y = TileSet.YELLOW, K = TileSet.BLACK;
	private static final Tile WILD = new Tile(TileSet.FALSE_JOKER, 0);

	/** face values 1..13 as written on the tiles */
	private static Tile t(int colour, int face) {
		return new Tile(colour, face - 1);
	}

	private static List<Tile> list(Tile... tiles) {
		List<Tile> list = new ArrayList<Tile>();
		for (Tile tile : tiles) {
			list.add(new Tile(tile.getColour(), tile.getValue()));
		}
		return list;
	}

	private static List<Tile> sortedCopy(List<Tile> tiles) {
		List<Tile> copy = new ArrayList<Tile>(tiles);
		Collections.sort(copy, new TileComparator());
		return copy;
	}

	@Test
	public void runsSetsWrapAndWildcards() {
		// runs: one colour, consecutive, 12-13-1 but not 13-1-2
		assertTrue(Group.isValid(list(t(R, 3), t(R, 5), t(R, 4)), 0));
		assertTrue(Group.isValid(list(t(K, 12), t(K, 13), t(K, 1)), 0));
		assertTrue(Group.isValid(list(t(K, 1), t(K, 2), t(K, 3)), 0));
		assertFalse(Group.isValid(list(t(K, 13), t(K, 1), t(K, 2)), 0));
		assertFalse(Group.isValid(list(t(R, 3), t(B, 4), t(R, 5)), 0));
		assertFalse(Group.isValid(list(t(R, 3), t(R, 4)), 0));
		assertFalse(Group.isValid(list(t(R, 3), t(R, 4), t(R, 4), t(R, 5)), 0));
		// sets: one value, three or four distinct colours
		assertTrue(Group.isValid(list(t(R, 7), t(B, 7), t(Y, 7)), 0));
		assertTrue(Group.isValid(list(t(R, 7), t(B, 7), t(Y, 7), t(K, 7)), 0));
		assertFalse(Group.isValid(list(t(R, 7), t(R, 7), t(Y, 7)), 0));
		// a wildcard stands in for one tile anywhere
		assertTrue(Group.isValid(list(t(Y, 5), t(Y, 7)), 1));
		assertTrue(Group.isValid(list(t(Y, 12), t(Y, 1)), 1));
		assertTrue(Group.isValid(list(t(B, 9), t(K, 9), t(R, 9)), 1));
		assertTrue(Group.isValid(list(t(B, 9)), 2));
		assertFalse(Group.isValid(list(t(Y, 5), t(Y, 8)), 1));
		assertFalse(Group.isValid(list(t(B, 9), t(K, 9), t(R, 9), t(Y, 9)), 1));
	}

	@Test
	public void handTakesWildcardsOutAndGroupsAsManyTilesAsItCan() {
		Tile joker = t(B, 6);
		// dealt as on the table: two jokers (blue 6) and a false joker standing for blue 6
		List<Tile> table = list(t(B, 6), t(B, 6), new Tile(4, 0), t(B, 5), t(B, 7), t(R, 1), t(R, 2), t(R, 3),
				t(R, 4), t(Y, 11), t(K, 11), t(R, 11), t(K, 2), t(Y, 9), t(K, 13));
		List<Tile> computer = Utility.cloneList(table);
		Utility.replaceJoker(computer, joker);

		Hand hand = new Hand(computer, joker);
		assertEquals(2, hand.getJokerList().size());
		assertEquals(13, hand.getTileList().size());
		assertEquals(0, Collections.frequency(hand.getTileList(), WILD));

		hand.analyzeHand();
		// blue 5-6(false joker)-7, red 1-4, and two groups of three with both wildcards: 13 of 15
		assertEquals(13, hand.groupMemberCount());
		int jokersInGroups = 0;
		for (Group group : hand.getGroupList()) {
			assertTrue(group.toString(), group.isValid());
			jokersInGroups += group.getJokerList().size();
		}
		assertEquals(2, jokersInGroups);
		assertEquals(2, hand.getUngroupedTileList().size());

		// of two equal splits the one with fewer groups is kept: red 1..6 as one run
		Hand run = new Hand(list(t(R, 1), t(R, 2), t(R, 3), t(R, 4), t(R, 5), t(R, 6)), joker);
		run.analyzeHand();
		assertEquals(1, run.getGroupList().size());
		assertEquals(6, run.groupMemberCount());
	}

	/** The board as OkeyGameScreen.onShake regroups it: no tile may go missing. */
	@Test
	public void shakeYourBodyLosesNoTile() {
		Random random = new Random(7);
		for (int round = 0; round < 150; round++) {
			TileSet set = new TileSet();
			set.generateTileSet();
			Tile joker = new Tile(random.nextInt(4), random.nextInt(13));
			List<Tile> board = new ArrayList<Tile>();
			// most hands get a joker or two, as the deal mostly does not
			if (round % 3 == 0) {
				board.add(new Tile(joker.getColour(), joker.getValue()));
				set.getTileList().remove(joker);
			}
			while (board.size() < 14 + round % 2) {
				board.add(set.getTileList().remove(random.nextInt(set.getTileList().size())));
			}
			List<Tile> expected = sortedCopy(board);

			List<Tile> nonJokerTiles = Utility.getVisibleTileList(Utility.cloneList(board));
			Utility.replaceJoker(nonJokerTiles, joker);
			List<Tile> newTiles = Board.shakeYourBody(nonJokerTiles, joker);
			Utility.replaceJoker(newTiles, joker);

			assertEquals(board.toString(), expected, sortedCopy(Utility.getVisibleTileList(newTiles)));
		}
	}

	@Test
	public void discardLeavesGroupsTrueAndFinishesWhenFourteenAreGrouped() {
		Tile joker = t(K, 1);
		// 14 in groups (a four-set) plus the loose yellow 13: the loose tile goes
		Hand loose = new Hand(list(t(R, 2), t(R, 3), t(R, 4), t(B, 8), t(B, 9), t(B, 10), t(B, 11), t(R, 5),
				t(B, 5), t(Y, 5), t(K, 5), t(Y, 1), t(Y, 2), t(Y, 3), t(Y, 13)), joker);
		loose.analyzeHand();
		assertEquals(14, loose.groupMemberCount());
		assertEquals(t(Y, 13), DecisionMaker.discardTile(loose));

		// all 15 grouped, a wildcard among them: a tile whose group stays valid goes, never the
		// wildcard, and the hand then finishes
		List<Tile> tiles = list(t(R, 2), t(R, 3), t(R, 4), t(B, 8), t(B, 9), t(B, 10), t(B, 11), t(R, 5), t(B, 5),
				t(Y, 5), t(K, 5), t(Y, 1), t(Y, 2), WILD, t(Y, 3));
		Hand full = new Hand(tiles, joker);
		full.analyzeHand();
		assertEquals(15, full.groupMemberCount());
		Tile discard = DecisionMaker.discardTile(full);
		assertNotNull(discard);
		assertNotEquals(WILD, discard);
		tiles.remove(discard);
		assertEquals(14, full.groupMemberCount());
		assertTrue(DecisionMaker.isHandReallyFinished(null, null, discard, joker, full.getGroupList()));

		// a hand of loose tiles is not finished
		Hand none = new Hand(list(t(R, 1), t(B, 4), t(Y, 7), t(K, 10)), joker);
		none.analyzeHand();
		assertFalse(DecisionMaker.isHandReallyFinished(null, null, t(R, 1), joker, none.getGroupList()));
	}

	@Test
	public void previousPlayerTileIsNeededOnlyWhenItAddsToAGroup() {
		Tile joker = t(Y, 9);
		Hand hand = new Hand(list(t(R, 4), t(R, 5), t(B, 11), t(K, 11), t(Y, 1), t(K, 7)), joker);
		hand.analyzeHand();
		assertFalse(DecisionMaker.previousPlayerTileIsNeeded(hand, null, joker));
		assertTrue(DecisionMaker.previousPlayerTileIsNeeded(hand, t(R, 6), joker));
		assertTrue(DecisionMaker.previousPlayerTileIsNeeded(hand, t(R, 11), joker));
		assertFalse(DecisionMaker.previousPlayerTileIsNeeded(hand, t(B, 2), joker));
		// the joker on a pile is a wildcard for the computer
		assertTrue(DecisionMaker.previousPlayerTileIsNeeded(hand, t(Y, 9), joker));
		// a false joker stands for yellow 9: it adds nothing here
		assertFalse(DecisionMaker.previousPlayerTileIsNeeded(hand, new Tile(4, 0), joker));
		// the analysis of the hand itself is not changed
		assertEquals(6, hand.getTileList().size());
	}

	@Test
	public void isHandFinishedScoresTheUsersBoard() {
		Tile redJoker = t(R, 8), blueJoker = t(B, 8);
		// three runs and a set, laid out in sequences of 3, 4, 3, 4; the false joker stands for
		// the joker's face (red 8 with a red joker)
		List<Tile> board = list(t(Y, 1), t(Y, 2), t(Y, 3), t(K, 10), t(K, 11), t(K, 12), t(K, 13), t(R, 6),
				t(R, 7), new Tile(4, 0), t(B, 4), t(Y, 4), t(K, 4), t(R, 4));
		List<Integer> lengths = Arrays.asList(3, 4, 3, 4);
		assertEquals(2, DecisionMaker.isHandFinished(null, null, board, lengths, redJoker, t(Y, 5), false, true));
		// finishing with the joker doubles, as does the colour game with a red (or black) joker
		assertEquals(4, DecisionMaker.isHandFinished(null, null, board, lengths, redJoker, t(R, 8), false, true));
		assertEquals(4, DecisionMaker.isHandFinished(null, null, board, lengths, redJoker, t(Y, 5), true, true));
		assertEquals(8, DecisionMaker.isHandFinished(null, null, board, lengths, redJoker, t(R, 8), true, true));

		// with a blue joker the false joker is a blue 8 and breaks the red run; the joker itself
		// (blue 8) is the wildcard there instead; no doubling in the colour game for blue
		assertEquals(0, DecisionMaker.isHandFinished(null, null, board, lengths, blueJoker, t(Y, 5), true, true));
		board.set(9, t(B, 8));
		assertEquals(2, DecisionMaker.isHandFinished(null, null, board, lengths, blueJoker, t(Y, 5), true, true));

		// a wrong split of the same tiles, or 13 tiles, does not finish
		assertEquals(0, DecisionMaker.isHandFinished(null, null, board, Arrays.asList(4, 3, 3, 4), blueJoker,
				t(Y, 5), false, true));
		assertEquals(0, DecisionMaker.isHandFinished(null, null, board.subList(0, 13), Arrays.asList(3, 4, 3, 3),
				blueJoker, t(Y, 5), false, true));

		// seven pairs, a joker pairing with any tile: 4, doubled with a black joker in the colour game
		List<Tile> pairs = list(t(R, 1), t(R, 1), t(B, 5), t(B, 5), t(Y, 9), t(Y, 9), t(K, 3), t(K, 3), t(R, 12),
				t(R, 12), t(B, 2), t(K, 7), t(Y, 13), t(Y, 13));
		Tile blackJoker = t(K, 7);
		List<Integer> pairLengths = Arrays.asList(2, 2, 2, 2, 2, 2, 2);
		assertEquals(4, DecisionMaker.isHandFinished(null, null, pairs, pairLengths, blackJoker, t(B, 6), false, true));
		assertEquals(8, DecisionMaker.isHandFinished(null, null, pairs, Arrays.asList(14), blackJoker, t(B, 6), true,
				true));
		pairs.set(11, t(K, 8));
		assertEquals(0, DecisionMaker.isHandFinished(null, null, pairs, pairLengths, blackJoker, t(B, 6), false, true));
	}

	@Test
	public void scoreBoardTakesThePointFromEveryOtherSeat() {
		List<Player> players = new ArrayList<Player>();
		for (int i = 0; i < 4; i++) {
			players.add(new HumanPlayer(null, null, null, 20, "p" + i, i));
		}
		ScoreBoard.setScores(players, 2, 4);
		ScoreBoard.setScores(players, 0, 2);
		assertEquals(16, players.get(0).getScore());
		assertEquals(14, players.get(1).getScore());
		assertEquals(18, players.get(2).getScore());
		assertEquals(14, players.get(3).getScore());
		assertTrue(HandController.checkFaceUpTile(list(t(R, 3), t(B, 9)), t(B, 9)));
		assertFalse(HandController.checkFaceUpTile(list(t(R, 3), t(B, 9)), t(Y, 9)));
	}
	/** Tester.checkTileList counts the dealt hands, the discards and the bank: all 106 tiles. */
	@Test
	public void testerCountsEveryTileOfADeal() {
		TileSet set = new TileSet();
		set.generateTileSet();
		Tile joker = new Tile(R, 4);
		List<Player> players = new ArrayList<Player>();
		for (int seat = 0; seat < 4; seat++) {
			Player player = new HumanPlayer(null, null, null, 20, "P" + seat, seat);
			player.setTileList(Dealer.dealTiles(set.getTileList(), seat == 0 ? 15 : 14, 42L));
			players.add(player);
		}
		List<Tile> discarded = Dealer.dealTiles(set.getTileList(), 3);
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		java.io.PrintStream out = System.out;
		System.setOut(new java.io.PrintStream(printed));
		try {
			Tester.checkTileList(players, joker, discarded, set.getTileList());
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("TOPLAM TAS SAYISI :106"));
		assertTrue(printed.toString(), printed.toString().contains("Mavi: 2 2 2 2 2 2 2 2 2 2 2 2 2"));
	}
}
