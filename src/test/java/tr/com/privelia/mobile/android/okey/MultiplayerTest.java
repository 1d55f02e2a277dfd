package tr.com.privelia.mobile.android.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tr.com.privelia.mobile.android.okey.adapter.ImageAdapter;
import tr.com.privelia.mobile.android.okey.engine.Tile;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

	private final List<ActivityController<?>> open = new ArrayList<ActivityController<?>>();

	@After
	public void closeAll() {
		for (int i = open.size() - 1; i >= 0; i--) {
			try { open.get(i).pause().stop().destroy(); } catch (RuntimeException e) { }
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent lobbyIntent() {
		ActivityController<OkeyMenu> menu = Robolectric.buildActivity(OkeyMenu.class, new Intent().putExtra("isMulti", true)).setup();
		open.add(menu);
		menu.get().findViewById(R.id.btnMultiplayer).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(menu.get()).getNextStartedActivity();
	}

	@Test
	public void fourPlayers() throws Exception {
		Intent lobbyIntent = lobbyIntent();
		List<ActivityController<MultiplayerLobby>> lobbies = new ArrayList<ActivityController<MultiplayerLobby>>();
		for (int n = 1; n <= 4; n++) {
			ActivityController<MultiplayerLobby> lobby = Robolectric.buildActivity(MultiplayerLobby.class, lobbyIntent).setup();
			open.add(lobby);
			lobbies.add(lobby);
			idle();
			for (ActivityController<MultiplayerLobby> l : lobbies) {
				System.out.println(n + " " + ((TextView) l.get().findViewById(R.id.textViewLobby)).getText());
			}
		}
		Intent[] games = new Intent[4];
		ActivityController<?>[] lobbyOf = new ActivityController<?>[4];
		for (ActivityController<MultiplayerLobby> l : lobbies) {
			Intent g = shadowOf(l.get()).getNextStartedActivity();
			System.out.println(g + " " + g.getExtras());
			games[g.getIntExtra("startUpTurn", -1)] = g;
			lobbyOf[g.getIntExtra("startUpTurn", -1)] = l;
		}
		List<OkeyGameScreen> screens = new ArrayList<OkeyGameScreen>();
		for (int s = 0; s < 4; s++) {
			ActivityController<OkeyGameScreen> c = Robolectric.buildActivity(OkeyGameScreen.class, games[s]).setup();
			open.add(c);
			lobbyOf[s].pause().stop();
			idle();
			screens.add(c.get());
			for (OkeyGameScreen sc : screens) System.out.print(sc.dialog.isShowing() + " ");
			System.out.println();
		}
		for (OkeyGameScreen sc : screens) {
			ImageAdapter a = (ImageAdapter) ((android.widget.GridView) sc.findViewById(R.id.gridview)).getAdapter();
			int n = 0;
			for (Tile t : a.getTiles()) if (!t.isTransparent()) n++;
			System.out.println("board " + n + " joker " + sc.getGame().getJoker() + " bank " + sc.getGame().getTileSet().getTileList().size() + " turn " + sc.getGame().getTurn());
		}
	}
}
