/*
 * Static helpers for random numbers and for tile lists. The joker helpers compare through
 * Tile.equals against a fresh FALSE_JOKER tile, and most of them change the lists or tiles they
 * are given in place rather than returning copies.
 */
package tr.com.privelia.mobile.android.okey.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Utility {
    /**
     * Builds a new unseeded Random on each call, so the result lies in 0 to range-1. A range that
     * is not positive makes nextInt throw IllegalArgumentException.
     */
    public static int generateRandomNumber(int range) {
        Random r = new Random();
        return r.nextInt(range);
    }

    /**
     * Builds a fresh Random from the seed on every call, so the same seed and range always return
     * the same number.
     */
    public static int generateRandomNumber(int range, long seed) {
        Random r = new Random(seed);
        return r.nextInt(range);
    }

    /**
     * Clones each element into a new list, so the list must not contain null.
     */
    public static List<Tile> cloneList(List<Tile> list) {
        List<Tile> clonedList = new ArrayList<Tile>();
        for (int i = 0; i < list.size(); i++) {
            clonedList.add((Tile) (list.get(i)).clone());
        }
        return clonedList;
    }

    /**
     * Swaps both ways in one pass: tiles equal to replaceTile become jokers, and jokers become
     * replaceTile. The else-if stops a tile that was just changed from being tested again.
     */
    public static void replaceJoker(List<Tile> tileList, Tile replaceTile) {
        Tile jokerTile = new Tile(TileSet.FALSE_JOKER, TileSet.MIN_NUMBER);
        for (int i = 0; i < tileList.size(); i++) {
            Tile currentTile = tileList.get(i);
            if (currentTile.equals(replaceTile)) {
                tileList.get(i).changeTile(jokerTile);
            } else if (currentTile.equals(jokerTile)) {
                tileList.get(i).changeTile(replaceTile);
            }
        }
    }

    public static void replaceJoker(Tile tile, Tile replaceTile) {
        Tile jokerTile = new Tile(TileSet.FALSE_JOKER, TileSet.MIN_NUMBER);
        if (tile.equals(replaceTile)) {
            tile.changeTile(jokerTile);
        } else if (tile.equals(jokerTile)) {
            tile.changeTile(replaceTile);
        }
    }

    /**
     * Removes every tile equal to the given tile and returns the removed tiles in list order. For
     * example, matches at indices 2 and 5 are removed at 2-0=2 and then at 5-1=4.
     */
    public static List<Tile> getJokerList(List<Tile> tileList, Tile tile) {
        List<Tile> jokerList = new ArrayList<Tile>();
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < tileList.size(); i++) {
            if (tileList.get(i).equals(tile))
                indexList.add(i);
        }
        // each earlier removal shifts the remaining indices left by one
        for (int i = 0; i < indexList.size(); i++) {
            jokerList.add(tileList.remove(indexList.get(i) - i));
        }
        return jokerList;
    }

    /**
     * Removes as many jokers as frequency counted, using List.remove(Object), which drops the
     * first equal element each time. The returned list holds new joker tiles, not the objects that
     * were removed.
     */
    public static List<Tile> getJokerList(List<Tile> tileList) {
        Tile jokerTile = new Tile(TileSet.FALSE_JOKER, TileSet.MIN_NUMBER);
        List<Tile> jokerList = new ArrayList<Tile>();
        int frequency = Collections.frequency(tileList, jokerTile);
        for (int i = 0; i < frequency; i++) {
            Tile joker = new Tile(TileSet.FALSE_JOKER, TileSet.MIN_NUMBER);
            tileList.remove(joker);
            jokerList.add(joker);
        }
        return jokerList;
    }

    /**
     * Each entry removes at most one equal tile, so a duplicate entry removes another copy. For
     * example, removing [A, A] from [A, B, A] leaves [B].
     */
    public static void removeAllOnce(List<Tile> tileList, List<Tile> removedTileList) {
        for (int i = 0; i < removedTileList.size(); i++) {
            for (int j = 0; j < tileList.size(); j++) {
                if (removedTileList.get(i).equals(tileList.get(j))) {
                    tileList.remove(j);
                    break;
                }
            }
        }
    }

    /**
     * Runs the single-tile swap on every tile of every group, changing the group lists in place.
     */
    public static void groupReplacer(List<Group> groupList, Tile replaceTile) {
        for (int i = 0; i < groupList.size(); i++) {
            Group group = groupList.get(i);
            for (int j = 0; j < group.getTileList().size(); j++) {
                Utility.replaceJoker(group.getTileList().get(j), replaceTile);
            }
        }
    }

    /**
     * Returns a new list and leaves the source list unchanged.
     */
    public static List<Tile> getVisibleTileList(List<Tile> list) {
        List<Tile> returnList = new ArrayList<>();
        for (Tile tile : list) {
            if (!tile.isTransparent())
                returnList.add(tile);
        }
        return returnList;
    }

}
