/*
 * Tile built from a colour and number that can also carry a second Tile, set and read through its
 * accessors.
 */
package tr.com.privelia.mobile.android.okey.engine;

public class UsedWithJokerGroupTile extends Tile {
	private static final long serialVersionUID = 5145023781899411164L;
	/**
	 * Stays null until setJokerReplaceTile is called.
	 */
	private Tile JokerReplaceTile;
    
    public UsedWithJokerGroupTile(int color, int number) {
        super(color, number);
    }

    public void setJokerReplaceTile(Tile tile) {
        this.JokerReplaceTile = tile;
    }

    public Tile getJokerReplaceTile() {
        return JokerReplaceTile;
    }
}
