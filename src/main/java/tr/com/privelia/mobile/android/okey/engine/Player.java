package tr.com.privelia.mobile.android.okey.engine;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import tr.com.privelia.mobile.android.okey.OkeyGameScreen;

/**
 * A seat at the table. The game, the screen and the API client are not saved with the game:
 * Game.initializeSavedGame sets them again after a load.
 */
public abstract class Player implements Serializable {

	private static final long serialVersionUID = -4106380542370349337L;

	protected transient Game game;
	protected transient OkeyGameScreen gameView;
	protected transient GoogleApiClient mGoogleApiClient;

	private int score;
	private String name;
	private int index;

	private List<Tile> tileList = new ArrayList<Tile>();
	private Stack<Tile> discardedTileList = new Stack<Tile>();
	/**
	 * The user's board as the grid shows it (tiles and empty slots).
	 */
	public List<Tile> uiBindedTileList = new ArrayList<Tile>();
	/**
	 * Set once the seat has drawn (or analysed its 15 tiles) this round.
	 */
	protected boolean tileDraw;

	public Player(Game game, GoogleApiClient googleApiClient, OkeyGameScreen gameView, int score, String name,
			int index) {
		this.game = game;
		this.mGoogleApiClient = googleApiClient;
		this.gameView = gameView;
		this.score = score;
		this.name = name;
		this.index = index;
	}

	/**
	 * The seat's turn: draw, then discard.
	 */
	public abstract void play();

	/**
	 * The seat holds 15 tiles and may discard.
	 */
	public abstract void allowDiscardTile();

	public abstract void discardTile();

	/**
	 * Puts the tile on this seat's discard pile. fromHand: the tile is also taken out of the seat's
	 * list, which for a computer seat is written with the joker swapped (Utility.replaceJoker), so
	 * the tile is swapped back to its face before it goes on the pile.
	 */
	public void discardedTile(Tile tile, boolean fromHand) {
		if (fromHand) {
			tileList.remove(tile);
			Utility.replaceJoker(tile, game.getJoker());
		}
		discardedTileList.push(tile);
		game.addDiscardedTile2List(tile);
	}

	public void addTile2List(Tile tile) {
		tileList.add(tile);
	}

	public Tile drawTileFromBank() {
		return game.drawTileFromBank();
	}

	public Tile drawTileFromPreviousPlayer() {
		return game.drawTileFromPreviousPlayer();
	}

	/**
	 * The top of the previous seat's pile, or null when it is empty.
	 */
	public Tile previousPlayerDiscardedTile() {
		return game.previousPlayerDiscardedTile();
	}

	public Game getGame() {
		return game;
	}

	public OkeyGameScreen getGameView() {
		return gameView;
	}

	public List<Tile> getTileList() {
		return tileList;
	}

	public void setTileList(List<Tile> tileList) {
		this.tileList = tileList;
	}

	public Stack<Tile> getDiscardedTileList() {
		return discardedTileList;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getName() {
		return name;
	}
}
