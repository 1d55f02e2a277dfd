// Stand-in for Play Games' LeaderboardScoreBuffer: the scores of a loaded result.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScoreBuffer extends Iterable<LeaderboardScore> {
	int getCount();

	void close();
}
