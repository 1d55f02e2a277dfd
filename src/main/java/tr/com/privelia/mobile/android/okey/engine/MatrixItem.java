package tr.com.privelia.mobile.android.okey.engine;

/**
 * A tile in the colour-by-value table, with the group it belongs to (-1 for none).
 */
public class MatrixItem {

	private Tile tile;
	private int groupId;

	public MatrixItem(Tile tile, int groupId) {
		this.tile = tile;
		this.groupId = groupId;
	}

	@Override
	public String toString() {
		return groupId == -1 ? tile.toString() : tile + "(" + groupId + ")";
	}
}
