/*
 * Feeds a grid of tile images. The constructor stores the tile list and takes one image id per
 * tile, which fixes the item count, and getView builds a new TileView for each position from the
 * tile list. Non-transparent tiles fill their cell. Transparent spacer tiles are sized to the
 * intrinsic size of the first non-transparent tile drawn, which is recorded once and reused by
 * later calls.
 */
package tr.com.privelia.mobile.android.okey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tr.com.privelia.mobile.android.okey.R;
import tr.com.privelia.mobile.android.okey.engine.Tile;
import tr.com.privelia.mobile.android.okey.util.OkeyConstants;
import tr.com.privelia.mobile.android.okey.view.TileView;

public class ImageAdapter extends BaseAdapter {

	/**
	 * Stays true until a non-transparent tile has been measured, so any spacer drawn before then
	 * gets the default width and height of zero.
	 */
	private boolean firstPass = true;

	private Integer[] mThumbIds = { R.drawable.black1 };

	int columnHeight;
	int columnWidth;

	private Context mContext;
	private List<Tile> tiles;

	public ImageAdapter(Context c, List<Tile> tileList) {
		mContext = c;
		setTiles(tileList);
		// The item count is fixed here, so a later call to setTiles does not change getCount.
		mThumbIds = generateThumbIds();
		this.notifyDataSetChanged();

	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		TileView imageView = new TileView(mContext);

		// An inverted tile shows the clear piece, and the tile itself is updated to carry that
		// image.
		if (getTiles().get(position).isInverted()) {
			imageView.setImageResource(OkeyConstants.CLEAR_PIECE);
			getTiles().get(position).setImage(OkeyConstants.CLEAR_PIECE);
			getTiles().get(position).setInverted(true);
		}

		imageView.setTile(getTiles().get(position));

		if (getTiles().get(position).isTransparent()) {

			if (position == 0) {
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						columnWidth, columnHeight));
			} else {
				imageView.setLayoutParams(new AbsListView.LayoutParams(columnWidth,
						columnHeight));
			}

		} else {
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		}

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundColor(Color.TRANSPARENT);

		// remember the size of the first visible tile for the transparent spacers

		if (firstPass) {
			
			// Spacers are skipped because their size is the value being set from this measurement.
			if (!getTiles().get(position).isTransparent()) {
				Drawable drawable = imageView.getDrawable();

				columnHeight = drawable.getIntrinsicHeight();
				columnWidth = drawable.getIntrinsicWidth();
				firstPass = false;
			}
		}

		return imageView;
	}

	private Integer[] generateThumbIds() {
		ArrayList<Integer> list = new ArrayList<Integer>();

		for (Tile t : getTiles()) {
			list.add(t.getImage());
		}

		return list.toArray(new Integer[0]);
	}

	public void setTiles(List<Tile> tiles) {
		this.tiles = tiles;
	}

	public List<Tile> getTiles() {
		return tiles;
	}

}
