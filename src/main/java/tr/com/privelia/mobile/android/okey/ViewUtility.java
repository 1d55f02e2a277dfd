/*
 * Finds which child of a GridView lies under a touch point, given in screen coordinates or in the
 * grid's own coordinates, and returns the first matching index.
 */
package tr.com.privelia.mobile.android.okey;

import android.graphics.Rect;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import tr.com.privelia.mobile.android.okey.view.TileView;

public class ViewUtility {
	/**
	 * The position counts the grid's current children, and that child must be a TileView or the
	 * cast throws.
	 */
	public static TileView getSelectedView(GridView grd, int position) {
		return (TileView) grd.getChildAt(position);
	}

	/**
	 * Returns the index of the child containing the given screen coordinates,
	 * taking the children's on-screen offset into account, or -1 if none.
	 */
	public static int getSelectedPositionOffset(GridView grd,int x, int y)
	{
		
		for(int i = 0; i < grd.getChildCount(); i++)
		{
			ImageView iv = (ImageView)grd.getChildAt(i);

			Rect rect = new Rect();
			iv.getHitRect(rect);

			int[] location = new int[2];
			iv.getLocationOnScreen(location);
			// getHitRect gives grid coordinates. Shifting by screen location minus left/top turns
			// it into screen coordinates: a child at left 10 and screen x 110 moves right by 100.
			rect.offset(location[0] - iv.getLeft(), location[1] - iv.getTop());

			if(rect.contains(x, y))
				return i;
		}
		return AdapterView.INVALID_POSITION;
	}
	
	/**
	 * Expects x and y relative to the grid, as getHitRect reports them; every child must be an
	 * ImageView.
	 */
	public static int getSelectedPosition(GridView grd, int x, int y)
	{
		
		for(int i = 0; i < grd.getChildCount(); i++)
		{
			ImageView iv = (ImageView)grd.getChildAt(i);

			Rect rect = new Rect();
			iv.getHitRect(rect);

			if(rect.contains(x, y))
				return i;
		}
		return AdapterView.INVALID_POSITION;
	}

}
