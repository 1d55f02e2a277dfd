package tr.com.privelia.mobile.android.okey.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hand written the computer's way (Utility.replaceJoker): Tile(4, 0) is the wildcard and a tile
 * equal to the joker is a false joker standing for the joker's face. The constructor takes the
 * wildcards out of the given list into the joker list; analyzeHand then finds disjoint groups that
 * hold as many tiles and wildcards as possible (and, of those, the fewest groups).
 */
public class Hand implements Serializable {

	private static final long serialVersionUID = 1802734510934337045L;

	private List<Tile> tileList;
	private List<Tile> jokerList;
	private List<Group> groupList;

	/**
	 * The best split found for one state of the search: the remaining tiles (a bit mask over the
	 * sorted tiles) and wildcards.
	 */
	private static class Best {
		int members;
		int groups;
		/** sorted tile indexes of the first group, in run order; null leaves the first tile out */
		int[] indexes;
		int jokers;
		boolean run;
	}

	private transient List<Tile> sorted;
	private transient Map<Long, Best> memo;

	public Hand() {
		tileList = new ArrayList<Tile>();
		jokerList = new ArrayList<Tile>();
		groupList = new ArrayList<Group>();
	}

	/**
	 * The list is already written the computer's way, so the joker itself is not needed here.
	 */
	public Hand(List<Tile> tileList, Tile joker) {
		this.tileList = tileList;
		this.jokerList = Utility.getJokerList(tileList);
		this.groupList = new ArrayList<Group>();
	}

	public void analyzeHand() {
		groupList = new ArrayList<Group>();
		sorted = new ArrayList<Tile>(tileList);
		Collections.sort(sorted, new TileComparator());
		memo = new HashMap<Long, Best>();

		long mask = sorted.isEmpty() ? 0 : (-1L >>> (64 - sorted.size()));
		int jokers = jokerList.size();
		int usedJokers = 0;
		while (mask != 0) {
			Best best = search(mask, jokers);
			int first = Long.numberOfTrailingZeros(mask);
			if (best.indexes == null) {
				mask &= ~(1L << first);
				continue;
			}
			Group group = new Group(groupList.size());
			for (int index : best.indexes) {
				group.addTile(sorted.get(index));
				mask &= ~(1L << index);
			}
			for (int j = 0; j < best.jokers; j++) {
				group.addJoker(jokerList.get(usedJokers++));
			}
			jokers -= best.jokers;
			groupList.add(group);
		}
		// wildcards no group could take stay in the joker list only
		memo = null;
		sorted = null;
	}

	private Best search(long mask, int jokers) {
		Best best = new Best();
		if (mask == 0) {
			return best;
		}
		Long key = (mask << 4) | jokers;
		Best known = memo.get(key);
		if (known != null) {
			return known;
		}
		int first = Long.numberOfTrailingZeros(mask);
		long rest = mask & ~(1L << first);

		// leave the first tile out of every group
		Best skip = search(rest, jokers);
		best.members = skip.members;
		best.groups = skip.groups;

		Tile tile = sorted.get(first);
		int colour = tile.getColour();
		if (colour >= TileSet.RED && colour <= TileSet.BLACK) {
			// runs through the first tile: every missing value is a wildcard
			int[] places = tile.getValue() == TileSet.MIN_NUMBER ? new int[] { 0, Group.LAST_POSITION }
					: new int[] { tile.getValue() };
			for (int place : places) {
				for (int start = Math.max(0, place - Group.LAST_POSITION); start <= place; start++) {
					for (int end = Math.max(place, start + 2); end <= Group.LAST_POSITION; end++) {
						List<Integer> indexes = new ArrayList<Integer>();
						long used = 0;
						int wild = 0;
						for (int position = start; position <= end && wild <= jokers; position++) {
							int index = position == place ? first
									: find(rest & ~used, colour, position % (TileSet.MAX_NUMBER + 1));
							if (index < 0) {
								wild++;
							} else {
								indexes.add(index);
								used |= 1L << index;
							}
						}
						if (wild > jokers) {
							// a longer run needs even more wildcards
							break;
						}
						consider(best, mask, jokers, indexes, wild, true);
					}
				}
			}
			// sets of the first tile's value: any choice of other colours, wildcards for the rest
			int[] others = new int[4];
			int otherCount = 0;
			for (int c = TileSet.RED; c <= TileSet.BLACK; c++) {
				if (c != colour) {
					int index = find(rest, c, tile.getValue());
					if (index >= 0) {
						others[otherCount++] = index;
					}
				}
			}
			for (int subset = 0; subset < (1 << otherCount); subset++) {
				List<Integer> indexes = new ArrayList<Integer>();
				indexes.add(first);
				for (int k = 0; k < otherCount; k++) {
					if ((subset & (1 << k)) != 0) {
						indexes.add(others[k]);
					}
				}
				for (int wild = 0; wild <= jokers && indexes.size() + wild <= 4; wild++) {
					if (indexes.size() + wild >= 3) {
						consider(best, mask, jokers, indexes, wild, false);
					}
				}
			}
		}
		memo.put(key, best);
		return best;
	}

	private void consider(Best best, long mask, int jokers, List<Integer> indexes, int wild, boolean run) {
		if (indexes.size() + wild < 3) {
			return;
		}
		long used = 0;
		for (int index : indexes) {
			used |= 1L << index;
		}
		Best after = search(mask & ~used, jokers - wild);
		int members = after.members + indexes.size() + wild;
		int groups = after.groups + 1;
		if (members > best.members || (members == best.members && groups < best.groups)) {
			best.members = members;
			best.groups = groups;
			best.jokers = wild;
			best.run = run;
			best.indexes = new int[indexes.size()];
			for (int k = 0; k < indexes.size(); k++) {
				best.indexes[k] = indexes.get(k);
			}
		}
	}

	private int find(long mask, int colour, int value) {
		for (long m = mask; m != 0; m &= m - 1) {
			int index = Long.numberOfTrailingZeros(m);
			Tile tile = sorted.get(index);
			if (tile.getColour() == colour && tile.getValue() == value) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Tiles and wildcards in groups.
	 */
	public int groupMemberCount() {
		int count = 0;
		for (Group group : groupList) {
			count += group.groupMemberCount();
		}
		return count;
	}

	/**
	 * The tiles of the list that are in no group (matched by equality, one for one).
	 */
	public List<Tile> getUngroupedTileList() {
		List<Tile> ungrouped = new ArrayList<Tile>(tileList);
		for (Group group : groupList) {
			Utility.removeAllOnce(ungrouped, group.getTileList());
		}
		return ungrouped;
	}

	public List<Tile> getTileList() {
		return tileList;
	}

	public List<Tile> getJokerList() {
		return jokerList;
	}

	public List<Group> getGroupList() {
		return groupList;
	}

}
