package tr.com.privelia.mobile.android.okey.engine;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders tiles by colour, then by value, as the board shows a dealt hand.
 */
public class TileComparator implements Comparator<Tile>, Serializable {

	private static final long serialVersionUID = 3215704375018411232L;

	public int compare(Tile t1, Tile t2) {
		if (t1.getColour() != t2.getColour()) {
			return t1.getColour() < t2.getColour() ? -1 : 1;
		}
		if (t1.getValue() != t2.getValue()) {
			return t1.getValue() < t2.getValue() ? -1 : 1;
		}
		return 0;
	}
}
