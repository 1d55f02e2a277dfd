/*
 * Supplies a grid with one tile view per tile in the list given at construction. The item count
 * comes from an array of image ids built once from that list, so a later call to setTiles changes
 * the list that getView reads but not the count. Each getView call builds a new view, and
 * transparent tiles are sized from the image dimensions recorded from the first opaque tile drawn.
 */
package tr.com.privelia.mobile.android.okey;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tr.com.privelia.mobile.android.okey.engine.Tile;
import tr.com.privelia.mobile.android.okey.view.TileView;

public class ImageAdapter extends BaseAdapter {

	private List<Tile> tiles;
	private boolean firstPass = true;
	/**
	 * Replaced in the constructor by one id per tile; only its length is used, as the item count.
	 */
	private Integer[] mThumbIds = { R.drawable.black1 };
	/**
	 * Both stay 0 until getView has built an opaque tile, so transparent tiles built before that
	 * get zero size.
	 */
	int columnHeight;
	int columnWidth;
	private Context mContext;

	public ImageAdapter(Context c, List<Tile> stones) {
		mContext = c;
		setTiles(stones);
		mThumbIds = generateThumbIds();
		notifyDataSetChanged();
	}

	public int getCount() {
		return mThumbIds.length;
	}

	/**
	 * Items are not exposed: every position yields null here and id 0 below.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new view is created on every call.
		TileView imageView = new TileView(mContext);
		imageView.setTile(getTiles().get(position));

		// transparent tiles take the size measured from the first visible tile
		if (getTiles().get(position).isTransparent()) {
			if (position == 0) {
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						columnWidth, columnHeight));
			} else {
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						columnWidth, columnHeight));
			}
		} else {
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		// Runs once: the first opaque tile whose view is built fixes the column size.
		// getDrawable() must be non-null here or this throws.
		if (firstPass && !getTiles().get(position).isTransparent()) {
			columnHeight = imageView.getDrawable().getIntrinsicHeight();
			columnWidth = imageView.getDrawable().getIntrinsicWidth();
			firstPass = false;
		}

		return imageView;
	}

	// references to our images
	private Integer[] generateThumbIds() {
		ArrayList<Integer> thumbs = new ArrayList<Integer>();
		for (Tile tile : getTiles()) {
			thumbs.add(tile.getImage());
		}

		// One image id per tile in list order; an empty list gives length 0 and an empty grid.
		return thumbs.toArray(new Integer[0]);
	}

	public void setTiles(List<Tile> tiles) {
		this.tiles = tiles;
	}

	public List<Tile> getTiles() {
		return tiles;
	}

}
