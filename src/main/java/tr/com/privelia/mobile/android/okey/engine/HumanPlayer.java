package tr.com.privelia.mobile.android.okey.engine;

import com.google.android.gms.common.api.GoogleApiClient;

import tr.com.privelia.mobile.android.okey.OkeyGameScreen;

/**
 * The user's seat: the screen does the moves, this seat opens and closes them.
 */
public class HumanPlayer extends Player {

	private static final long serialVersionUID = 6311873205717964021L;

	/**
	 * The user may still claim the face-up tile this round.
	 */
	public boolean faceUpEnabled = true;

	private int tournamentScore;

	public HumanPlayer(Game game, GoogleApiClient googleApiClient, OkeyGameScreen gameView, int score, String name,
			int index) {
		super(game, googleApiClient, gameView, score, name, index);
	}

	@Override
	public void play() {
		allowDrawTile();
	}

	/**
	 * The user may draw from the bank or from the left player's pile, not discard yet.
	 */
	public void allowDrawTile() {
		gameView.setDiscardAllowed(false);
		gameView.manageDrawingTileFromBank(true);
		gameView.manageDrawingTileFromPrevious(true);
	}

	@Override
	public void allowDiscardTile() {
		gameView.setDiscardAllowed(true);
		gameView.manageDrawingTileFromBank(false);
		gameView.manageDrawingTileFromPrevious(false);
	}

	/**
	 * The user discards by dragging; here the discard is only closed.
	 */
	@Override
	public void discardTile() {
		gameView.setDiscardAllowed(false);
	}

	@Override
	public void discardedTile(Tile tile, boolean fromHand) {
		super.discardedTile(tile, fromHand);
		discardTile();
	}

	/**
	 * A tile from the bank goes into the user's list too; one from the pile does not, because the
	 * screen adds the tile it places on the board.
	 */
	@Override
	public Tile drawTileFromBank() {
		Tile tile = super.drawTileFromBank();
		addTile2List(new Tile(tile.getColour(), tile.getValue()));
		return tile;
	}

	public int getTournamentScore() {
		return tournamentScore;
	}

	public void setTournamentScore(int tournamentScore) {
		this.tournamentScore = tournamentScore;
	}
}
