// Stand-in for Play Games' Games entry point: a sign-in service that never signs in. As with the
// service, every call with a client that is not connected throws IllegalStateException; pending
// results never answer, intents for the Play Games screens name an action nothing here handles.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
	private static final String TAG = "Games";

	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static final Achievements Achievements = new Achievements() {
		@Override
		public Intent getAchievementsIntent(GoogleApiClient client) {
			connected(client);
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		@Override
		public void unlock(GoogleApiClient client, String id) {
			connected(client);
		}

		// The service later answers this with the loaded achievements; this one never answers, so
		// its callback is never called.
		@Override
		public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
			connected(client);
			return new PendingResult<LoadAchievementsResult>();
		}

		@Override
		public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
			connected(client);
			return new PendingResult<UpdateAchievementResult>();
		}
	};

	public static final Leaderboards Leaderboards = new Leaderboards() {
		@Override
		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			connected(client);
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		@Override
		public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
				int leaderboardCollection, int maxResults) {
			connected(client);
			return new PendingResult<LoadScoresResult>();
		}

		@Override
		public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
				int span, int leaderboardCollection, int maxResults, boolean forceReload) {
			connected(client);
			return new PendingResult<LoadScoresResult>();
		}

		@Override
		public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
				String leaderboardId, int span, int leaderboardCollection) {
			connected(client);
			return new PendingResult<LoadPlayerScoreResult>();
		}

		@Override
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			// Unlike the service, nothing records the score.
			connected(client);
		}
	};

	public static final Players Players = new Players() {
		@Override
		public Player getCurrentPlayer(GoogleApiClient client) {
			connected(client);
			return null;
		}
	};

	public interface Players {
		Player getCurrentPlayer(GoogleApiClient client);
	}

	public static PendingResult<Status> signOut(GoogleApiClient client) {
		connected(client);
		Log.i(TAG, "signOut");
		return new PendingResult<Status>();
	}

	/**
	 * No client from the GoogleApiClient stub ever reports connected, so this throws on every
	 * call, unlike the service once a client connects.
	 */
	private static void connected(GoogleApiClient client) {
		if (client == null || !client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	private Games() {
	}
}
