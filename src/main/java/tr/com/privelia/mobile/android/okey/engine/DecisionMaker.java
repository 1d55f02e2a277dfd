package tr.com.privelia.mobile.android.okey.engine;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import tr.com.privelia.mobile.android.okey.OkeyGameScreen;

/**
 * The computer's choices, and the check of a finished hand.
 */
public class DecisionMaker {

	/**
	 * Picks the discard from an analysed hand: the loose tile with the fewest loose neighbours
	 * (same colour within two values, or same value), never a wildcard. When every tile is in a
	 * group, a tile whose group stays valid without it is taken out of that group; failing that,
	 * the smallest group is broken up. The tile stays in the hand's list: discarding takes it out.
	 */
	public static Tile discardTile(Hand hand) {
		List<Tile> ungrouped = hand.getUngroupedTileList();
		if (!ungrouped.isEmpty()) {
			Tile choice = null;
			int choiceScore = Integer.MAX_VALUE;
			for (Tile tile : ungrouped) {
				int score = 0;
				for (Tile other : ungrouped) {
					if (other != tile && isNeighbour(tile, other)) {
						score++;
					}
				}
				if (score < choiceScore) {
					choice = tile;
					choiceScore = score;
				}
			}
			return choice;
		}

		List<Group> groups = hand.getGroupList();
		for (Group group : groups) {
			if (group.groupMemberCount() > 3) {
				for (int i = group.getTileList().size() - 1; i >= 0; i--) {
					List<Tile> rest = new ArrayList<Tile>(group.getTileList());
					rest.remove(i);
					if (Group.isValid(rest, group.getJokerList().size())) {
						return group.getTileList().remove(i);
					}
				}
			}
		}

		// no group can give a tile away: the smallest group is dissolved and one of its tiles goes
		Group smallest = null;
		for (Group group : groups) {
			if (!group.getTileList().isEmpty()
					&& (smallest == null || group.groupMemberCount() < smallest.groupMemberCount())) {
				smallest = group;
			}
		}
		if (smallest == null) {
			return null;
		}
		groups.remove(smallest);
		return smallest.getTileList().get(smallest.getTileList().size() - 1);
	}

	private static boolean isNeighbour(Tile tile, Tile other) {
		if (tile.equals(other)) {
			return false;
		}
		if (tile.getColour() == other.getColour()) {
			int distance = Math.abs(tile.getValue() - other.getValue());
			// 12 and 0 are neighbours as 12-13-1
			distance = Math.min(distance, Math.abs(distance - (TileSet.MAX_NUMBER + 1)));
			return distance <= 2;
		}
		return tile.getValue() == other.getValue();
	}

	/**
	 * Whether the tile the previous player discarded (written as on the table) adds to a group of
	 * the hand: the hand with it holds more tiles in groups than without it.
	 */
	public static boolean previousPlayerTileIsNeeded(Hand hand, Tile tile, Tile joker) {
		if (tile == null || tile.isTransparent()) {
			return false;
		}
		Tile offered = new Tile(tile.getColour(), tile.getValue());
		Utility.replaceJoker(offered, joker);

		List<Tile> without = new ArrayList<Tile>(Utility.cloneList(hand.getTileList()));
		without.addAll(Utility.cloneList(hand.getJokerList()));
		List<Tile> with = Utility.cloneList(without);
		with.add(offered);

		Hand before = new Hand(without, joker);
		before.analyzeHand();
		Hand after = new Hand(with, joker);
		after.analyzeHand();
		return after.groupMemberCount() > before.groupMemberCount();
	}

	/**
	 * A computer's hand after its discard: every group valid, 14 tiles and wildcards in them.
	 */
	public static boolean isHandReallyFinished(GoogleApiClient googleApiClient, OkeyGameScreen gameView,
			Tile discardedTile, Tile joker, List<Group> groupList) {
		int count = 0;
		for (Group group : groupList) {
			if (!group.isValid()) {
				return false;
			}
			count += group.groupMemberCount();
		}
		return count == 14;
	}

	/**
	 * Checks a board split into sequences of the given lengths, in board order, without the
	 * finishing tile. userBoard: the joker itself is the wildcard and Tile(4, 0) stands for the
	 * joker's face; otherwise (a computer's hand) Tile(4, 0) is the wildcard.
	 * 
	 * @return 0 when the hand does not finish, else its points: 2; 4 when the finishing tile is the
	 *         wildcard or the hand is seven pairs; doubled in the colour game with a red or black
	 *         joker.
	 */
	public static int isHandFinished(GoogleApiClient googleApiClient, OkeyGameScreen gameView, List<Tile> tiles,
			List<Integer> sequenceLengths, Tile joker, Tile finishingTile, boolean useColorInGame,
			boolean userBoard) {
		if (tiles.size() != 14) {
			return 0;
		}
		int total = 0;
		for (Integer length : sequenceLengths) {
			total += length;
		}
		if (total != tiles.size()) {
			return 0;
		}

		boolean groups = true;
		boolean pairs = true;
		int start = 0;
		for (Integer length : sequenceLengths) {
			List<Tile> sequence = new ArrayList<Tile>();
			int jokers = 0;
			for (int i = start; i < start + length; i++) {
				Tile tile = asComputerTile(tiles.get(i), joker, userBoard);
				if (isWildcard(tile)) {
					jokers++;
				} else {
					sequence.add(tile);
				}
			}
			if (!Group.isValid(sequence, jokers)) {
				groups = false;
			}
			// seven pairs: side by side, each tile next to its twin (a wildcard twins any tile)
			if (length % 2 != 0) {
				pairs = false;
			} else {
				for (int i = start; i < start + length; i += 2) {
					Tile first = asComputerTile(tiles.get(i), joker, userBoard);
					Tile second = asComputerTile(tiles.get(i + 1), joker, userBoard);
					if (!isWildcard(first) && !isWildcard(second) && !first.equals(second)) {
						pairs = false;
					}
				}
			}
			start += length;
		}

		int point;
		if (groups) {
			point = isWildcard(asComputerTile(finishingTile, joker, userBoard)) ? 4 : 2;
		} else if (pairs) {
			point = 4;
		} else {
			return 0;
		}
		if (useColorInGame && (joker.getColour() == TileSet.RED || joker.getColour() == TileSet.BLACK)) {
			point *= 2;
		}
		return point;
	}

	private static Tile asComputerTile(Tile tile, Tile joker, boolean userBoard) {
		Tile copy = new Tile(tile.getColour(), tile.getValue());
		if (userBoard) {
			Utility.replaceJoker(copy, joker);
		}
		return copy;
	}

	private static boolean isWildcard(Tile tile) {
		return tile.equals(new Tile(TileSet.FALSE_JOKER, TileSet.MIN_NUMBER));
	}
}
