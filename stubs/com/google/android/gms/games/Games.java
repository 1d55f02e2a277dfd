// Stand-in for Play Games' Games entry point: a sign-in service that never signs in. Calls that
// need a signed-in client return pending results that never answer, intents for the Play Games
// screens name an action nothing here handles.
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
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		@Override
		public void unlock(GoogleApiClient client, String id) {
			Log.i(TAG, "unlock " + id + ": not signed in");
		}

		@Override
		public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
			return new PendingResult<LoadAchievementsResult>();
		}

		@Override
		public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
			return new PendingResult<UpdateAchievementResult>();
		}
	};

	public static final Leaderboards Leaderboards = new Leaderboards() {
		@Override
		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		@Override
		public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
				int leaderboardCollection, int maxResults) {
			return new PendingResult<LoadScoresResult>();
		}

		@Override
		public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
				int span, int leaderboardCollection, int maxResults, boolean forceReload) {
			return new PendingResult<LoadScoresResult>();
		}

		@Override
		public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
				String leaderboardId, int span, int leaderboardCollection) {
			return new PendingResult<LoadPlayerScoreResult>();
		}

		@Override
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Log.i(TAG, "submitScore " + leaderboardId + " " + score + ": not signed in");
		}
	};

	public static final Players Players = new Players() {
		@Override
		public Player getCurrentPlayer(GoogleApiClient client) {
			// No player is signed in.
			return null;
		}
	};

	public interface Players {
		Player getCurrentPlayer(GoogleApiClient client);
	}

	public static PendingResult<Status> signOut(GoogleApiClient client) {
		Log.i(TAG, "signOut");
		return new PendingResult<Status>();
	}

	private Games() {
	}
}
