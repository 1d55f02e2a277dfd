package tr.com.privelia.mobile.android.okey;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import tr.com.privelia.mobile.android.okey.view.ViewUtility;

/** Touches on the game screen as a finger makes them, for the tests that play through it. */
final class BoardTouch {

	private BoardTouch() {
	}

	static MotionEvent event(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	static int[] centre(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new int[] { at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 };
	}

	/** DOWN, MOVE and UP, all to the view first touched, as Android delivers a drag. */
	static void drag(OkeyGameScreen screen, View source, int[] from, int[] to) {
		int[] origin = new int[2];
		source.getLocationOnScreen(origin);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			int[] at = action == MotionEvent.ACTION_DOWN ? from : to;
			MotionEvent event = event(action, at[0], at[1]);
			event.setLocation(at[0] - origin[0], at[1] - origin[1]);
			screen.onTouch(source, event);
		}
	}

	/**
	 * A screen point that the board resolves to the slot, away from the piles' drop areas; null
	 * when there is none.
	 */
	static int[] pointOf(OkeyGameScreen screen, GridView grid, int slot) {
		View child = grid.getChildAt(slot);
		int[] at = new int[2];
		child.getLocationOnScreen(at);
		int y = at[1] + child.getHeight() / 2;
		for (int x = at[0] + child.getWidth() - 2; x > at[0]; x--) {
			if (ViewUtility.getSelectedPositionOffset(grid, x, y) == slot && farFrom(screen.tileOp3Discarded, x, y)
					&& farFrom(screen.tileUserDiscarded, x, y)) {
				return new int[] { x, y };
			}
		}
		return null;
	}

	/** Outside the drop area the screen gives the view (as calculateHitRects widens it). */
	static boolean farFrom(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return x < at[0] - 70 || x > at[0] + view.getWidth() + 90 || y > at[1] + view.getHeight() + 50;
	}
}
