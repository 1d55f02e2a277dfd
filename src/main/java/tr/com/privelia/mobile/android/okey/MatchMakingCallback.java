/*
 * Callback interface that receives a match's game id.
 */
package tr.com.privelia.mobile.android.okey;

public interface MatchMakingCallback {
	public void getGameId(String gameId);
}
