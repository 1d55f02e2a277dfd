package tr.com.privelia.mobile.android.okey.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A run (three or more consecutive values of one colour, 12 may be followed by 0 as 12-13-1) or
 * a set (three or four tiles of one value in distinct colours). Each wildcard in the joker list
 * stands in for one missing tile.
 */
public class Group implements Serializable {

	private static final long serialVersionUID = -6323049420633434918L;

	/**
	 * A value 0 tile sits at position 0 (as 1) or at position 13 (as 13+1, after 12).
	 */
	public static final int LAST_POSITION = 13;

	private int id;
	private List<Tile> tileList = new ArrayList<Tile>();
	private List<Tile> jokerList = new ArrayList<Tile>();

	public Group(int id) {
		this.id = id;
	}

	public void addTile(Tile tile) {
		tileList.add(tile);
	}

	public void addJoker(Tile joker) {
		jokerList.add(joker);
	}

	public int groupMemberCount() {
		return tileList.size() + jokerList.size();
	}

	public boolean isValid() {
		return isValid(tileList, jokerList.size());
	}

	public List<Tile> getTileList() {
		return tileList;
	}

	public List<Tile> getJokerList() {
		return jokerList;
	}

	/**
	 * Whether tiles with the given number of wildcards make a run or a set, in any order.
	 */
	public static boolean isValid(List<Tile> tiles, int jokers) {
		if (tiles.size() + jokers < 3) {
			return false;
		}
		return isSet(tiles, jokers) || isRun(tiles, jokers);
	}

	public static boolean isSet(List<Tile> tiles, int jokers) {
		int size = tiles.size() + jokers;
		if (size < 3 || size > 4) {
			return false;
		}
		boolean[] colours = new boolean[4];
		for (Tile tile : tiles) {
			if (tile.getColour() < TileSet.RED || tile.getColour() > TileSet.BLACK
					|| tile.getValue() != tiles.get(0).getValue() || colours[tile.getColour()]) {
				return false;
			}
			colours[tile.getColour()] = true;
		}
		return true;
	}

	public static boolean isRun(List<Tile> tiles, int jokers) {
		int size = tiles.size() + jokers;
		if (size < 3 || size > LAST_POSITION + 1) {
			return false;
		}
		boolean[] values = new boolean[TileSet.MAX_NUMBER + 1];
		int ones = 0;
		for (Tile tile : tiles) {
			if (tile.getColour() < TileSet.RED || tile.getColour() > TileSet.BLACK
					|| tile.getColour() != tiles.get(0).getColour()) {
				return false;
			}
			if (tile.getValue() == TileSet.MIN_NUMBER) {
				ones++;
			} else if (values[tile.getValue()]) {
				return false;
			} else {
				values[tile.getValue()] = true;
			}
		}
		if (ones > 2) {
			return false;
		}
		if (tiles.isEmpty()) {
			return true;
		}
		// try the ones at the start, at the end, or (two of them) at both
		for (int place = 0; place < 2; place++) {
			int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
			for (int v = 1; v <= TileSet.MAX_NUMBER; v++) {
				if (values[v]) {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
			if (ones == 2 || (ones == 1 && place == 0)) {
				min = 0;
				max = Math.max(max, 0);
			}
			if (ones == 2 || (ones == 1 && place == 1)) {
				max = LAST_POSITION;
				min = Math.min(min, LAST_POSITION);
			}
			// the gaps between the tiles are filled by wildcards, the rest extend the run
			if (max - min + 1 <= size) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return tileList + (jokerList.isEmpty() ? "" : "+" + jokerList.size() + "J");
	}
}
