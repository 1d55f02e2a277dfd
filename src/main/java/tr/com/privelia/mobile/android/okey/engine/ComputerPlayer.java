/*
 * Runs a computer opponent's turn. play takes the previous player's discard when DecisionMaker
 * says it helps, or a bank tile otherwise, then rebuilds and re-analyses the hand and calls
 * discardTile. discardTile lets DecisionMaker pick the discard and ends the game when all 14 tiles
 * are grouped and the finish is confirmed. Otherwise it shows the discard and advances the turn on
 * the UI thread after a delay. Any exception in play switches the player to dummyPlay until
 * setDummy(false).
 */
package tr.com.privelia.mobile.android.okey.engine;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import tr.com.privelia.mobile.android.okey.OkeyGameScreen;
import tr.com.privelia.mobile.android.okey.R;
import tr.com.privelia.mobile.android.okey.util.GeneralHelper;

public class ComputerPlayer extends Player {

	/**
	 * Transient, so it is left out if the player is serialized; the constructor sets it from the
	 * game screen's context.
	 */
	private transient FirebaseAnalytics mFirebaseAnalytics;

	private Hand hand;

	/**
	 * Holds the turn's hand, joker, draw and discard, and is printed once if the hand size check
	 * in play fails.
	 */
	private String log;

	private boolean wrongHandLogged;
	private boolean dummy;

	public ComputerPlayer(Game game, GoogleApiClient googleApiClient, OkeyGameScreen gameView, int score,
			String name, int index, boolean dummy) {

		super(game, googleApiClient, gameView, score, name, index);

		hand = new Hand();
		tileDraw = false;
		this.dummy = dummy;

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(OkeyGameScreen.getContext());
	}

	@Override
	public void allowDiscardTile() {
		discardTile();
	}

	@Override
	public void discardTile() {

		// When reached through allowDiscardTile without a draw, the hand is built and analysed
		// here before DecisionMaker chooses.
		if (!tileDraw) {
			setHand(new Hand(getTileList(), getGame().getJoker()));
			getHand().analyzeHand();
			tileDraw = true;
		}

		Tile discardedTile = DecisionMaker.discardTile(getHand());

		final Tile toDiscard = new Tile(discardedTile.getColour(), discardedTile.getValue());

		if (toDiscard.equals(new Tile(TileSet.FALSE_JOKER, TileSet.MIN_NUMBER))) {

		}

		log += " Discard:" + toDiscard;

		final int turn = getGame().getTurn();

		discardedTile(toDiscard, true);

		// if theHand is 14, check end game condition
		if (getHand().groupMemberCount() == 14) {
			// A group member count of 14 means every tile sits in a group. isHandReallyFinished is
			// then asked whether the finish holds with this discard.
			if (DecisionMaker.isHandReallyFinished(mGoogleApiClient, gameView, toDiscard, getGame().getJoker(),
					getHand().getGroupList())) {
				Utility.groupReplacer(getHand().getGroupList(), getGame().getJoker());

				gameView.cleanConsequtiveWinCount(); // clean consequtive win
				// count
				if (gameView.adaptiveLevel < 3) {
					gameView.adaptiveLevel++; // increase level because user was
					// loser
				}

				Bundle bun = new Bundle();
				bun.putString("Score", "Lose");

				mFirebaseAnalytics.logEvent("Lose", bun);

				// Check Okey Hand
				if (toDiscard.equals(getGame().getJoker())) {
					GeneralHelper.makeToast(getGame().getPlayers().get(turn).getName(), R.string.hand_finished_okey,
							getGameView());

					List<Tile> outTileList = Board.tileList2Board(getHand().getGroupList(), getGame().getJoker());
					// Result code for an okey finish is 8 when colours are used and the joker is
					// black or red, and 4 otherwise; a red joker with useColorInGame true gives 8.
					int resultCode = getGame().useColorInGame
							&& (getGame().getJoker().getColour() == TileSet.BLACK || getGame().getJoker().getColour() == TileSet.RED) ? 8 : 4;
					getGameView().finishScreen(outTileList, resultCode);

				} else {
					GeneralHelper.makeToast(getGame().getPlayers().get(turn).getName(), R.string.hand_finished,
							getGameView());
					List<Tile> outTileList = Board.tileList2Board(getHand().getGroupList(), getGame().getJoker());
					// A normal finish gives half those codes: 4 for a black or red joker in a
					// colour game, and 2 otherwise.
					int resultCode = getGame().useColorInGame
							&& (getGame().getJoker().getColour() == TileSet.BLACK || getGame().getJoker().getColour() == TileSet.RED) ? 4 : 2;

					getGameView().finishScreen(outTileList, resultCode);
				}

				// Returning here skips the delayed turn advance, so the game does not move on
				// after it has ended.
				return;
			}
		}

		// If this part reached game is not finished
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// Waits the game's discard delay off the UI thread; an interrupt is only
					// printed and the update still runs.
					Thread.sleep(getGame().discardSleepDuration);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// When UI updates are not allowed, nothing is posted, so nextTurn is not called
				// either.
				if (getGameView().uiUpdateAllowed) {
					// Posting through a view runs the slot update and nextTurn on the UI thread.
					// Turns 1 to 3 map to the three opponent discard slots.
					getGameView().op1Name.post(new Runnable() {

						@Override
						public void run() {
							if (turn == 1) {
								getGameView().tileOp1Discarded.startAnimation(Game.anim);
								getGameView().setTileOp1Discarded(toDiscard);
							} else if (turn == 2) {
								getGameView().tileOp2Discarded.startAnimation(Game.anim);
								getGameView().setTileOp2Discarded(toDiscard);
							} else if (turn == 3) {
								getGameView().tileOp3Discarded.startAnimation(Game.anim);
								getGameView().setTileOp3Discarded(toDiscard);
							}

							getGame().nextTurn();

						}
					});

				}

			}

		}).start();
	}

	@Override
	public void play() {

		try {

			// Draw a tile
			// get discarded tile and check if it was good or not
			Tile previousDiscardedTile = null;
			Tile newTile = null;

			log = getTileList().toString() + "(J):" + getGame().getJoker().toString() + " ";

			if (dummy) {
				dummyPlay();
				return;
			}

			if (!tileDraw) {
				setHand(new Hand(getTileList(), getGame().getJoker()));
				getHand().analyzeHand();
			}

			// get previous players last discarded tile
			previousDiscardedTile = previousPlayerDiscardedTile();

			// analyze your hand for replacing discarded tile
			if (DecisionMaker.previousPlayerTileIsNeeded(getHand(), previousDiscardedTile, getGame().getJoker())) {
				// take the previous users discarded tile
				newTile = getGame().drawTileFromPreviousPlayer();
			} else {
				// take a random tile
				newTile = getGame().drawTileFromBank();
			}

			log += " Draw:" + newTile;

			// check if it is joker
			Utility.replaceJoker(newTile, getGame().getJoker());

			// The drawn tile is added as a copy after Utility.replaceJoker has been applied to it.
			addTile2List(new Tile(newTile.getColour(), newTile.getValue()));

			// add jokers to your tile list
			for (int i = 0; i < getHand().getJokerList().size(); i++) {
				addTile2List(getHand().getJokerList().get(i));
			}

			// new hand with drawn tile and kept jokers in the hand
			setHand(new Hand(getTileList(), getGame().getJoker()));
			getHand().analyzeHand();
			tileDraw = true;

			discardTile();

			// After the discard, loose tiles plus jokers should total 14. A mismatch prints the
			// log once, then wrongHandLogged blocks further prints.
			if ((getTileList().size() + getHand().getJokerList().size()) != 14 && !wrongHandLogged) {
				System.out.println(log);
				wrongHandLogged = true;
			}

		} catch (Exception e) {

			// Jokers held by the hand are added back as false joker tiles, so they are in the tile
			// list that dummyPlay uses.
			for (int k = 0; k < getHand().getJokerList().size(); k++) {
				getTileList().add(new Tile(TileSet.FALSE_JOKER, TileSet.MIN_NUMBER));
			}
			dummy = true;
			dummyPlay();
		}

	}

	private void dummyPlay() {
		final Tile discardedTile;
		final int turn;

		Tile newTile = null;

		turn = getGame().getTurn();

		// With the bank empty, nothing is drawn or discarded and the turn passes straight on.
		if (getGame().getTileSet().getTileList().size() > 0) {
			// dummy playing

			// get a tile

			if (getTileList().size() < 15) {
				// Draws only below 15 tiles. If this returns 1 and the previous player has
				// discarded, that discard is taken; otherwise a bank tile is drawn.
				if ((Utility.generateRandomNumber(2) == 1)
						&& (!getGame().getPlayers().get(getGame().previousPlayerTurn())
								.getDiscardedTileList().isEmpty())) {
					// take previous players last discarded tile
					newTile = getGame().drawTileFromPreviousPlayer();
				} else {
					// take a random tile
					newTile = getGame().drawTileFromBank();
				}
				// add drawn tile to tileList but this addition is just in case
				// computer player manages to get okey at last hand
				addTile2List(new Tile(newTile.getColour(), newTile.getValue()));
			} else {
				newTile = null;
			}

			// The loop discards the first tile that is neither the joker nor a false joker. If
			// every tile is one of those, the drawn tile is what the UI shows.
			Tile toDiscard = newTile;

			// discard a tile
			for (Tile aTile : getTileList()) {
				// tile is neither Joker nor Okey
				if ((!aTile.equals(getGame().getJoker())) && (!aTile.equals(new Tile(TileSet.FALSE_JOKER, TileSet.MIN_NUMBER)))) {
					discardedTile(aTile, true);
					toDiscard = aTile;
					break;
				}
			}

			discardedTile = toDiscard;

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(getGame().discardSleepDuration);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					if (getGameView().uiUpdateAllowed) {
						getGameView().op1Name.post(new Runnable() {

							@Override
							public void run() {
								if (turn == 1) {
									getGameView().tileOp1Discarded.startAnimation(Game.anim);
									getGameView().setTileOp1Discarded(discardedTile);
								} else if (turn == 2) {
									getGameView().tileOp2Discarded.startAnimation(Game.anim);
									getGameView().setTileOp2Discarded(discardedTile);
								} else if (turn == 3) {
									getGameView().tileOp3Discarded.startAnimation(Game.anim);
									getGameView().setTileOp3Discarded(discardedTile);
								}

								getGame().nextTurn();

							}
						});

					}
				}
			}).start();

		}

		else {
			getGame().nextTurn();
		}

	}

	public void setHand(Hand hand) {
		this.hand = hand;
	}

	public Hand getHand() {
		return hand;
	}

	public void setWrongHandLogged(boolean wrongHandLogged) {
		this.wrongHandLogged = wrongHandLogged;
	}

	public boolean isWrongHandLogged() {
		return wrongHandLogged;
	}

	public void setDummy(boolean dummy) {
		this.dummy = dummy;
	}

	public boolean isDummy() {
		return dummy;
	}
}
