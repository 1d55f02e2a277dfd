// Stand-in for Play Games' status codes (the values of the real service).
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;

	private GamesStatusCodes() {
	}
}
