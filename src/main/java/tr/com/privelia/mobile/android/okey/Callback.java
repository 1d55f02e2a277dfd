/*
 * Callback interface that receives a game-screen string.
 */
package tr.com.privelia.mobile.android.okey;

public interface Callback {
    public void gameToGameScreen(String gamescreen);
}
