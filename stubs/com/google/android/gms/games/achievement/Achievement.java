// Stand-in for Play Games' Achievement (constants are the real service's values).
package com.google.android.gms.games.achievement;

public interface Achievement {
	int TYPE_INCREMENTAL = 1;
	int STATE_UNLOCKED = 0;

	String getAchievementId();

	int getType();

	int getState();

	String getUnlockedImageUrl();
}
