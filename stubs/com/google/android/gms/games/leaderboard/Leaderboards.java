// Stand-in for Play Games' Leaderboards API and its results; Games.Leaderboards never signs in.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Declares a subset of Play Games' Leaderboards; the real interface adds submitScoreImmediate and
 * getLeaderboardIntent, among others.
 */
public interface Leaderboards {

	interface LoadScoresResult extends Result {
		LeaderboardScoreBuffer getScores();
	}

	interface LoadPlayerScoreResult extends Result {
		LeaderboardScore getScore();
	}

	Intent getAllLeaderboardsIntent(GoogleApiClient client);

	PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
			int leaderboardCollection, int maxResults);

	PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span,
			int leaderboardCollection, int maxResults, boolean forceReload);

	PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int span, int leaderboardCollection);

	void submitScore(GoogleApiClient client, String leaderboardId, long score);
}
