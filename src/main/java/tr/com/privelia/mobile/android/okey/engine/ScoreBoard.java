package tr.com.privelia.mobile.android.okey.engine;

import java.util.List;

/**
 * Scores go down: the seat that scores keeps its points and every other seat loses them.
 */
public class ScoreBoard {

	public static void setScores(List<Player> players, int seat, int point) {
		for (int i = 0; i < players.size(); i++) {
			if (i != seat) {
				players.get(i).setScore(players.get(i).getScore() - point);
			}
		}
	}
}
