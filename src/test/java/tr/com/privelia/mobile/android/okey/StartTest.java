package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric as the host launches the LAUNCHER activity (Intro) and lets the app's
 * own timers take it on through OkeySplash to OkeyMenu. Each activity the app starts is launched
 * with the Intent the app sent; each screen is printed and drawn to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void introOpensSplashWhichOpensMenu() throws Exception {
		Activity activity = show(Robolectric.buildActivity(Intro.class).setup().get());
		for (int step = 0; step < 2; step++) {
			Intent next = nextStarted(activity, 10000);
			assertNotNull("no activity started by " + activity.getClass().getSimpleName(), next);
			Class<?> screen = Class.forName(next.getComponent().getClassName());
			activity = show((Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), next)
					.setup().get());
		}
		assertEquals(OkeyMenu.class, activity.getClass());
		// the splash hands on remote config's SHOULD_SHOW_TOURNAMENT_ONLINE (true in the defaults)
		assertTrue(activity.getIntent().getBooleanExtra("isMulti", false));
	}

	/** Waits in real time (the app sleeps on its own threads) for the next started activity. */
	static Intent nextStarted(Activity from, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		return null;
	}

	static Activity show(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		String name = activity.getClass().getSimpleName();
		View root = activity.getWindow().getDecorView().getRootView();
		int width = 480, height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing " + name + " (picture: " + png.getPath() + ")");
		return activity;
	}
}
