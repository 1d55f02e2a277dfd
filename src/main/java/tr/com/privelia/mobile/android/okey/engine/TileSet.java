/*
 * Builds and holds the standard tile deck for the game. The constructor leaves the list null, so
 * generateTileSet must run before getTileList returns anything. The colour constants double as
 * indices into colours, and MIN_NUMBER to MAX_NUMBER bounds the numbers in each colour.
 */
package tr.com.privelia.mobile.android.okey.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TileSet implements Serializable {
    private List<Tile> tileList;

    public static final int RED = 0;
    public static final int BLUE = 1;
    public static final int YELLOW = 2;
    public static final int BLACK = 3;
    public static final int FALSE_JOKER = 4;

    public static final int MAX_NUMBER = 12;
    public static final int MIN_NUMBER = 0;

    public List<Tile> getTileList() {
        return tileList;
    }

    public void setTileList(List<Tile> tileList) {
        this.tileList = tileList;
    }

    /**
     * One name per colour constant, indexed by RED through FALSE_JOKER.
     */
    public static final String[] colours = new String[]{
            "Kirmizi", "Mavi", "Turuncu", "Siyah", "Sahte Okey"
    };

    public TileSet() {

    }

    /**
     * Replaces any earlier list. It makes two tiles for each of the four colours and each of the
     * 13 numbers, which is 104 tiles, then adds two FALSE_JOKER tiles for 106 in all.
     */
    public void generateTileSet() {
        tileList = new ArrayList<Tile>();
        for (int color = RED; color <= BLACK; color++) {
            for (int number = MIN_NUMBER; number <= MAX_NUMBER; number++) {

                Tile tile = new Tile(color, number);
                tileList.add(tile);
                Tile tile2 = new Tile(color, number);
                tileList.add(tile2);
            }
        }
        tileList.add(new Tile(FALSE_JOKER, MIN_NUMBER));
        tileList.add(new Tile(FALSE_JOKER, MIN_NUMBER));
    }

}
