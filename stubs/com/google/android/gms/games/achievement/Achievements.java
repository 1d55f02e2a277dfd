// Stand-in for Play Games' Achievements API and its results; Games.Achievements never signs in.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Declares a subset of Play Games' Achievements; the real interface adds increment and reveal.
 */
public interface Achievements {

	interface LoadAchievementsResult extends Result {
		AchievementBuffer getAchievements();
	}

	interface UpdateAchievementResult extends Result {
	}

	Intent getAchievementsIntent(GoogleApiClient client);

	void unlock(GoogleApiClient client, String id);

	PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

	PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps);
}
