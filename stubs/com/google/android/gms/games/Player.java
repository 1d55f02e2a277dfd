// Stand-in for Play Games' Player: the signed-in player, which this stand-in never has.
package com.google.android.gms.games;

public interface Player {
	String getDisplayName();
}
