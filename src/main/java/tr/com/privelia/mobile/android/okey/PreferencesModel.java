/*
 * Serializable holder for the game settings, with one getter and one setter per field and no
 * validation or logic of its own. Level, score and game speed are kept as strings, so callers must
 * parse them. Booleans default to false and strings to null until they are set.
 */
package tr.com.privelia.mobile.android.okey;

import java.io.Serializable;

public class PreferencesModel implements Serializable {

	/**
	 * An explicit UID keeps serialized data readable after compatible class changes, instead of
	 * relying on a computed value.
	 */
	private static final long serialVersionUID = 1L;
	private boolean color;
	private boolean pointer;
	/**
	 * Stored as free text; nothing here limits it to a fixed set of values.
	 */
	private String level;
	/**
	 * One name per seat; each of the four names is set on its own.
	 */
	private String player1Name;
	private String player2Name;
	private String player3Name;
	private String player4Name;
	private String score;
	private String gameSpeed;
	private boolean autoGroupTiles;
	private boolean soundEnabled;
	
	
	public void setColor(boolean color) {
		this.color = color;
	}
	
	public boolean isColor() {
		return color;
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
}
