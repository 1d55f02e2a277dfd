/*
 * Starts the finish screen with an intent that holds a FinishedModel of three tiles, then checks
 * three things: the grid adapter gives back each tile in the same order, the last child of the ads
 * layout is centred in its parent, and one DOWN touch on the root layout finishes the activity.
 */
package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import tr.com.privelia.mobile.android.okey.engine.Tile;
import tr.com.privelia.mobile.android.okey.engine.TileSet;
import tr.com.privelia.mobile.android.okey.view.TileView;

/**
 * The earlier finish screen: started with the finished tiles, it shows them; a touch closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFinishedTest {

	@Test
	public void showsTheFinishedTilesAndClosesOnATouch() {
		// Three different colours and values, so a swapped or dropped tile fails the loop below.
		List<Tile> tiles = Arrays.asList(new Tile(TileSet.RED, 0), new Tile(TileSet.BLUE, 1), new Tile(TileSet.BLACK, 12));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OkeyGameFinished.class)
				.putExtra("finishTileList", new FinishedModel(tiles));
		// setup() runs create, start and resume, so the grid and the ads layout are built before
		// the checks.
		OkeyGameFinished screen = Robolectric.buildActivity(OkeyGameFinished.class, intent).setup().get();

		GridView grid = screen.findViewById(R.id.gridviewfinished);
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < tiles.size(); i++) {
			// A null convertView makes the adapter build a fresh view for position i.
			TileView view = (TileView) grid.getAdapter().getView(i, null, grid);
			assertEquals(tiles.get(i), view.getTile());
		}
		// the banner is centred in its place
		RelativeLayout ads = screen.findViewById(R.id.gamefinishads);
		// The banner is taken as the last child added to the ads layout.
		RelativeLayout.LayoutParams banner = (RelativeLayout.LayoutParams) ads.getChildAt(ads.getChildCount() - 1).getLayoutParams();
		assertEquals(RelativeLayout.TRUE, banner.getRules()[RelativeLayout.CENTER_IN_PARENT]);

		// Down time and event time are both now; only ACTION_DOWN at (5, 5) is sent, with no UP
		// after it.
		long now = SystemClock.uptimeMillis();
		screen.findViewById(R.id.gamefinished_layout)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(screen.isFinishing());
	}
}
