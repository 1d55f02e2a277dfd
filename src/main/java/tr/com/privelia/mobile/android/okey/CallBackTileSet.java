/*
 * Callback interface that receives a list of tile groups.
 */
package tr.com.privelia.mobile.android.okey;

import java.util.List;

import tr.com.privelia.mobile.android.okey.engine.Tile;

public interface CallBackTileSet {
	public void getTileListCloud(List<List<Tile>> newMatchedTileList);
}
