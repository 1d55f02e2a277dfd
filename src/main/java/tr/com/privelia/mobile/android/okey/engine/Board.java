package tr.com.privelia.mobile.android.okey.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Board {

	/**
	 * Splits tiles into consecutive groups whose sizes come from groupedTileCount, in order; for
	 * example, counts [3, 4] take tiles 0-2 and 3-6. The counts must not sum past tiles.size().
	 */
	public static List<Tile> regularTileList(List<Tile> tiles, List<Integer> groupedTileCount, Tile joker) {

		List<Tile> outList = new ArrayList<Tile>();

		int currentIndex = 0;
		List<Group> groupList = new ArrayList<Group>();

		for (int i = 0; i < groupedTileCount.size(); i++) {

			// create group object
			Group aGroup = new Group(-1);

			// add Tile to group
			for (int j = 0; j < groupedTileCount.get(i); j++) {
				aGroup.addTile(tiles.get(currentIndex));
				currentIndex++;
			}

			groupList.add(aGroup);

		}

		groupedTile(groupList, joker, outList, 0);

		return outList;
	}
	
	public static List<Tile> tileList2Board(List<Group> groupList, Tile joker) {

		List<Tile> outList = new ArrayList<Tile>();

		groupedTile(groupList, joker, outList, 0);

		return outList;
	}

	/**
	 * Lays groups out on a 28-slot board of two 14-slot rows, each group followed by one
	 * transparent spacer. For example, groups of 3 and 4 fill slots 0-3 and 4-8, and slots 9-13
	 * become spacers.
	 */
	private static void groupedTile(List<Group> groupList, Tile joker, List<Tile> tileList, int tileIndex) {

		// maximum number of tiles can fit in a horizontal row is 14
		// In one horizontal row the count of grouped sequences and sequentially
		// ungrouped tiles should be less than or equal to 14

		int k = 0;

		// A group goes in the first row only if its members plus its spacer still fit in 14 slots;
		// filling stops at the first group that does not fit.
		for (k = 0; (k < groupList.size() && (groupList.get(k).groupMemberCount() + tileIndex + 1 <= 14)); k++) {

			for (int j = 0; j < groupList.get(k).getTileList().size(); j++) {
				Tile aTile = groupList.get(k).getTileList().get(j);
				tileList.add(new Tile(aTile.getColour(), aTile.getValue()));
			}

			for (int j = 0; j < groupList.get(k).getJokerList().size(); j++) {
				tileList.add(new Tile(joker.getColour(), joker.getValue()));
			}
			
			addEmptyTile2List(tileList);
			
			tileIndex += groupList.get(k).groupMemberCount() + 1;
		}

		for (; tileIndex < 14; tileIndex++) {
			addEmptyTile2List(tileList);
		}

		for (int l = k; l < (groupList.size()); l++) {

			for (int j = 0; j < groupList.get(l).getTileList().size(); j++) {
				Tile aTile = groupList.get(l).getTileList().get(j);
				tileList.add(new Tile(aTile.getColour(), aTile.getValue()));
			}

			for (int j = 0; j < groupList.get(l).getJokerList().size(); j++) {
				// Second-row jokers add the shared joker object itself, not a copy, and clear its
				// transparent flag.
				joker.setTransparent(false);
				tileList.add(joker);
			}
			
			addEmptyTile2List(tileList);
			tileIndex += groupList.get(l).groupMemberCount() + 1;

		}

		// Pads the board to 28 slots; a board already at or past 28 gets no padding.
		for (; tileIndex < 28; tileIndex++) {
			addEmptyTile2List(tileList);
		}

	}

	/**
	 * Same layout as groupedTile, but jokers are written as false jokers, and tileIndex gives the
	 * starting slot.
	 */
	private static void groupedTileWithFalseJokers(List<Group> groupList, Tile joker, List<Tile> tileList, int tileIndex) {

		// maximum number of tiles can fit in a horizontal row is 14
		// In one horizontal row the count of grouped sequences and sequentially
		// ungrouped tiles should be less than or equal to 14

		int k = 0;

		for (k = 0; (k < groupList.size() && (groupList.get(k).groupMemberCount() + tileIndex + 1 <= 14)); k++) {

			for (int j = 0; j < groupList.get(k).getTileList().size(); j++) {
				Tile aTile = groupList.get(k).getTileList().get(j);
				tileList.add(new Tile(aTile.getColour(), aTile.getValue()));
			}

			for (int j = 0; j < groupList.get(k).getJokerList().size(); j++) {
				tileList.add(new Tile(TileSet.FALSE_JOKER, TileSet.MIN_NUMBER));
			}
			
			addEmptyTile2List(tileList);
			
			tileIndex += groupList.get(k).groupMemberCount() + 1;
		}

		for (; tileIndex < 14; tileIndex++) {
			addEmptyTile2List(tileList);
		}

		for (int l = k; l < (groupList.size()); l++) {

			for (int j = 0; j < groupList.get(l).getTileList().size(); j++) {
				Tile aTile = groupList.get(l).getTileList().get(j);
				tileList.add(new Tile(aTile.getColour(), aTile.getValue()));
			}

			for (int j = 0; j < groupList.get(l).getJokerList().size(); j++) {
				tileList.add(new Tile(TileSet.FALSE_JOKER, TileSet.MIN_NUMBER));
			}
			
			addEmptyTile2List(tileList);
			tileIndex += groupList.get(l).groupMemberCount() + 1;

		}

		for (; tileIndex < 28; tileIndex++) {
			addEmptyTile2List(tileList);
		}

	}
	
	/**
	 * Works on the caller's list in place: ungrouped tiles are sorted first, then one spacer, then
	 * the groups. The same list is returned.
	 */
	public static List<Tile> shakeYourBody(List<Tile> tileList,Tile joker) {
		//create hand
		Hand aHand = new Hand(tileList,joker);
		
		//analyze the hand for groups
		aHand.analyzeHand();
		
		//extract the group list
		List<Group> groupList = aHand.getGroupList();
		
		//delete grouped tiles
		for (int i=0; i<groupList.size();i++) {		
			Group aGroup = groupList.get(i);
			
			for (int j=0;j<aGroup.getTileList().size();j++)
				tileList.remove(aGroup.getTileList().get(j));
			
			for (int j=0;j<aGroup.getJokerList().size();j++) {
				// Removes one false joker per joker in the group, matched by Tile.equals.
				tileList.remove(new Tile(TileSet.FALSE_JOKER, TileSet.MIN_NUMBER));				
			}
		}
		//sort tile list
		Collections.sort(tileList, new TileComparator());
		//add empty tile to list
		addEmptyTile2List(tileList);
		//add groups to end of the list in order
		groupedTileWithFalseJokers(groupList, joker, tileList, tileList.size());		

		return tileList;
	}
	
	private static void addEmptyTile2List(List<Tile> tileList) {
		
		Tile aTile = new Tile();
		aTile.setTransparent(true);
		tileList.add(aTile);		
	}
}
