package tr.com.privelia.mobile.android.okey;

import java.io.Serializable;
import java.util.List;

import tr.com.privelia.mobile.android.okey.engine.Tile;

/**
 * Carries the finished hand's tiles to OkeyGameFinished as the "finishTileList" extra.
 */
public class FinishedModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Tile> tileList;

	public FinishedModel(List<Tile> tileList) {
		this.tileList = tileList;
	}

	public List<Tile> getTileList() {
		return tileList;
	}
}
