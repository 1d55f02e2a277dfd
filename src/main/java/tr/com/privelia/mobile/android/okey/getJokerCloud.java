/*
 * Single-method callback that passes one Tile object to an implementer.
 */
package tr.com.privelia.mobile.android.okey;

import tr.com.privelia.mobile.android.okey.engine.Tile;

public interface getJokerCloud {
    void getJokerCloud(Tile cloudJoker);
}
