/*
 * ImageView that holds a game Tile and shows its image. setTile stores the tile and either shows
 * the tile's drawable or clears the image (resource 0) when the tile is null or transparent.
 * getTile returns whatever was stored last, null included.
 */
package tr.com.privelia.mobile.android.okey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import tr.com.privelia.mobile.android.okey.engine.Tile;

public class TileView extends ImageView {

    private Tile tile;

    public TileView(Context context) {
        super(context);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTile(Tile tile) {
        this.tile = tile;
        // A null tile and a transparent tile both give an empty view, yet the stored reference
        // still tells them apart.
        if (tile == null || tile.isTransparent()) {
            this.setImageResource(0);
        } else {
            this.setImageResource(tile.getImage());
        }

    }

    public Tile getTile() {
        return tile;
    }
}
