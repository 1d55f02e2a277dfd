// Stand-in for Play Games' AchievementBuffer: the achievements of a loaded result.
package com.google.android.gms.games.achievement;

public interface AchievementBuffer extends Iterable<Achievement> {
	void close();
}
