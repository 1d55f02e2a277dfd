/*
 * Serializable bean of game settings with a getter and setter for each field and no checks. Until
 * they are set, booleans read false, strings null and the seed 0.
 */
package tr.com.privelia.mobile.android.okey.model;

import java.io.Serializable;

public class PreferencesModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps streams written by earlier builds readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;

    private boolean color;
    private boolean pointer;
    /**
     * Score, level and game speed are kept as text; whatever reads them must parse them.
     */
    private String score;
    private String level;
    /**
     * Sleep mode, like the other settings, is only stored here and has no effect inside this
     * class.
     */
    private boolean sleepMode;
    private String gameSpeed;
    private boolean autoGroupTiles;
    /**
     * Each of the four player names is a separate field with its own accessor pair rather than an
     * array.
     */
    private String player1Name;
    private String player2Name;
    private String player3Name;
    private String player4Name;
    private boolean soundEnabled;
    private boolean tournament;
    /**
     * Stored separately from the tournament flag; setting one does not change the other.
     */
    private long tournamentSeed;

    public void setColor(boolean color) {
        this.color = color;
    }

    public boolean isColor() {
        return this.color;
    }

    public void setPointer(boolean pointer) {
        this.pointer = pointer;
    }

    public boolean isPointer() {
        return pointer;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public String getPlayer1Name() {
        return player1Name;
    }

    public void setPlayer1Name(String player1Name) {
        this.player1Name = player1Name;
    }

    public String getPlayer2Name() {
        return player2Name;
    }

    public void setPlayer2Name(String player2Name) {
        this.player2Name = player2Name;
    }

    public String getPlayer3Name() {
        return player3Name;
    }

    public void setPlayer3Name(String player3Name) {
        this.player3Name = player3Name;
    }

    public String getPlayer4Name() {
        return player4Name;
    }

    public void setPlayer4Name(String player4Name) {
        this.player4Name = player4Name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setSleepMode(boolean sleepMode) {
        this.sleepMode = sleepMode;
    }

    public boolean isSleepMode() {
        return sleepMode;
    }

    public void setGameSpeed(String gameSpeed) {
        this.gameSpeed = gameSpeed;
    }

    public String getGameSpeed() {
        return gameSpeed;
    }

    public void setAutoGroupTiles(boolean autoGroupTiles) {
        this.autoGroupTiles = autoGroupTiles;
    }

    public boolean isAutoGroupTiles() {
        return autoGroupTiles;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isTournament() {
        return tournament;
    }

    public void setTournament(boolean tournament) {
        this.tournament = tournament;
    }

    public long getTournamentSeed() {
        return tournamentSeed;
    }

    public void setTournamentSeed(long seed) {
        this.tournamentSeed = seed;
    }
}
