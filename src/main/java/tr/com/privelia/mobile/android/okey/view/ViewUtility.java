package tr.com.privelia.mobile.android.okey.view;

import android.graphics.Rect;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

public class ViewUtility {
    /**
     * Get the tile view at the given child position.
     *
     * @param gridView
     * @param pos
     * @return the view
     */
    public static TileView getSelectedView(GridView gridView, int pos) {
        // pos is an index among the currently attached children, not an adapter position. The cast
        // fails if that child is not a TileView.
        return (TileView) gridView.getChildAt(pos);
    }

    /**
     * Takes screen coordinates and returns a child index, not an adapter position. Returns
     * INVALID_POSITION (-1) when no child contains the point.
     */
    public static int getSelectedPositionOffset(GridView gridView, int xCoord, int yCoord) {
        //Here we'll loop through all the child views of the GridView
        for (int i = 0; i < gridView.getChildCount(); i++) {
            //Every child of the GridView is an ImageView
            ImageView child = (ImageView) gridView.getChildAt(i);
            //Creating a rect for every child using the hit area coordinates
            Rect hitRect = new Rect();
            child.getHitRect(hitRect);

            //Converting the view's relative position to absolute position on screen
            int[] position = new int[2];
            child.getLocationOnScreen(position);
            //Modifying the default rect (which has relative layout params)
            hitRect.offset(position[0] - child.getLeft(), position[1] - child.getTop());

            //Finally, check if rect contains given coordinates
            if (hitRect.contains(xCoord, yCoord))
                return i;
        }

        return AdapterView.INVALID_POSITION;
    }

    /**
     * Unlike getSelectedPositionOffset, this takes coordinates relative to the GridView, the same
     * space as getHitRect.
     */
    public static int getSelectedPosition(GridView gridView, int xCoord, int yCoord) {
        //Here we'll loop through all the child views of the GridView
        for (int i = 0; i < gridView.getChildCount(); i++) {
            //Every child of the GridView is an ImageView
            ImageView child = (ImageView) gridView.getChildAt(i);
            //Creating a rect for every child using the hit area coordinates
            Rect hitRect = new Rect();
            child.getHitRect(hitRect);

            //Finally, check if rect contains given coordinates
            if (hitRect.contains(xCoord, yCoord))
                return i;
        }

        return AdapterView.INVALID_POSITION;
    }
}
