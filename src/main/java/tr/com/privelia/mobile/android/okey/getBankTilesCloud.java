/*
 * Single-method callback that passes a list of Tile objects to an implementer.
 */
package tr.com.privelia.mobile.android.okey;

import java.util.List;

import tr.com.privelia.mobile.android.okey.engine.Tile;

public interface getBankTilesCloud {
    void getBankCloud(List<Tile> cloudTiles);
}
