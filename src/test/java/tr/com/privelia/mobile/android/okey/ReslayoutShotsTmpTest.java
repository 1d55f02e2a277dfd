package tr.com.privelia.mobile.android.okey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import tr.com.privelia.mobile.android.okey.model.PreferencesModel;

/** TEMPORARY (reslayout): pictures under /tmp/reslayout-shots. Not for the repo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReslayoutShotsTmpTest {

	static void shot(View root, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.drawColor(Color.MAGENTA);
		root.draw(c);
		new File("/tmp/reslayout-shots").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File("/tmp/reslayout-shots", name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	void gameShot(String name, boolean tournament) throws Exception {
		PreferencesModel p = new PreferencesModel();
		p.setScore("10"); p.setLevel("2"); p.setPointer(true); p.setGameSpeed("750"); p.setSleepMode(true);
		p.setAutoGroupTiles(true); p.setSoundEnabled(true); p.setPlayer1Name("Player");
		p.setPlayer2Name("Ahmet"); p.setPlayer3Name("Elif"); p.setPlayer4Name("Mustafa"); p.setTournament(tournament);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OkeyGameScreen.class);
		i.putExtra("prefsList", p);
		i.putExtra("multi", false);
		OkeyGameScreen game = Robolectric.buildActivity(OkeyGameScreen.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
		if (tournament) {
			game.findViewById(R.id.textViewFinishedTime).setVisibility(View.VISIBLE);
			((android.widget.TextView) game.findViewById(R.id.textViewFinishedTime)).setText("The tournament ends in 0 hours 45 minutes. It is played every day from 21:00 to 22:00.");
		}
		shot(game.getWindow().getDecorView(), name);
		int[] loc = new int[2];
		game.findViewById(R.id.gamescreen_layout).getLocationOnScreen(loc);
		System.out.println("RECT " + name + " table at " + loc[0] + "," + loc[1]);
		for (int id : new int[] { R.id.tileOp3Discarded, R.id.tileUserDiscarded, R.id.tileStack, R.id.tileFaceUp, R.id.rack, R.id.txtRemainingTileCount }) {
			android.graphics.Rect r = new android.graphics.Rect();
			game.findViewById(id).getHitRect(r);
			System.out.println("RECT " + name + " " + game.getResources().getResourceEntryName(id) + " " + r);
		}
	}

	@Test
	public void game() throws Exception {
		gameShot("game", false);
	}

	@Test
	@Config(qualifiers = "land")
	public void gameLand() throws Exception {
		gameShot("game_land", false);
		gameShot("game_land_tournament", true);
	}
}
