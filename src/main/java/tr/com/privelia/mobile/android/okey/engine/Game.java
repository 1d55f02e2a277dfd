/*
 * Runs one okey table of four seats: it builds the players, deals each round, moves the turn from
 * seat to seat, and scores rounds until some score drops to zero or below. In single-device mode
 * seat 0 is a HumanPlayer and seats 1 to 3 are ComputerPlayers. In multi mode all four seats are
 * HumanPlayers, and state is shared through Firebase Realtime Database nodes under gamekey:
 * players, TileLists, TileBank, jokerTile, turn, previousDiscardedTile and CheckGameFinished. The
 * lobby-0 seat generates the tiles and writes them, and the other seats rebuild their state from
 * listener callbacks. Draws and turn changes update the screen from a background thread that
 * waits, then posts a Runnable through op1Name to the UI thread.
 */
package tr.com.privelia.mobile.android.okey.engine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tr.com.privelia.mobile.android.okey.CallBackTileSet;
import tr.com.privelia.mobile.android.okey.Callback;
import tr.com.privelia.mobile.android.okey.MatchMakingCallback;
import tr.com.privelia.mobile.android.okey.OkeyGameScreen;
import tr.com.privelia.mobile.android.okey.R;
import tr.com.privelia.mobile.android.okey.accelerometer.AccelerometerManager;
import tr.com.privelia.mobile.android.okey.getBankTilesCloud;
import tr.com.privelia.mobile.android.okey.getJokerCloud;
import tr.com.privelia.mobile.android.okey.util.GeneralHelper;
import tr.com.privelia.mobile.android.okey.util.OkeyConstants;
import tr.com.privelia.mobile.android.okey.view.CustomizeDialog;

public class Game implements Serializable {

	/**
	 * Static, so every Game instance shares this one list; clearGame empties it at the start of
	 * each round and setDiscardedTileList replaces it outright.
	 */
	public static List<Tile> discardedTileList = new ArrayList<Tile>();


	/**
	 * Set true when the players listener first counts four entries; from then on a count other
	 * than four shows leaveGameDialog unless isRestart is set.
	 */
	public Boolean gameIsStart = false;
	/**
	 * Loaded from R.anim.fadem in both constructor branches and in initializeSavedGame; being
	 * static, each load replaces the animation for every instance.
	 */
	public static Animation anim;
	/**
	 * Transient, so it is not serialized; initializeSavedGame must assign it again before any UI
	 * call.
	 */
	public transient OkeyGameScreen gameView;
	/**
	 * Seat this device took in the lobby. It seeds humanPlayerTurn and, in multi mode, the
	 * starting turn; only seat 0 generates and writes the shared tiles, and 4 also clears the
	 * matchmaking queue.
	 */
	public int startUpLobby;
	public String playerKey;
	public int discardSleepDuration;
	/**
	 * Milliseconds a draw thread sleeps before posting its UI update; parsed from the game speed
	 * preference in the constructor.
	 */
	public int drawSleepDuration;
	public Boolean isMulti;
	private static final long serialVersionUID = 4945725516071776243L;
	public GoogleApiClient mGoogleApiClient;
	int playerTurn;
	private boolean tournament;
	private long tournamentSeed;
	/**
	 * Overwritten in the constructor, with 0 in tournament mode or the score preference otherwise;
	 * every player starts a game with it.
	 */
	private int startUpPoint = 20;
	/**
	 * Points for showing the face-up tile: 1, or 2 when the colour option is on and the joker is
	 * BLACK or RED, as set in determineJoker.
	 */
	private Short faceUpTilePoint;
	private String level;
	public boolean useColorInGame;
	public int turnCount = 0;
	private boolean isFirstRound = true;
	/**
	 * When true, setFirstRound(true) calls onShake at once instead of starting the accelerometer
	 * listener.
	 */
	private boolean autoGroupedTiles = true;
	private TileSet tileSet;
	private Tile joker;
	private List<Player> players;
	/**
	 * Index into players of the seat whose turn it is, kept in 0 to 3 by every update modulo 4.
	 */
	private int turn;
	/**
	 * Seat dealt 15 tiles; in single mode it also opens the round. passTurn moves it one seat on
	 * after each round starts.
	 */
	private int  startUpTurn;
	/**
	 * Seat index of this device's player: 0 in single mode, startUpLobby in multi mode.
	 */
	private int humanPlayerTurn;
	private boolean useFaceUpTilePointInGame;
	private Tile faceUpTile;
	/**
	 * Top of the previous seat's discard stack after a draw, or a transparent placeholder when the
	 * stack is empty; the delayed UI Runnable reads it later.
	 */
	private Tile prevTile;
	private MutableLiveData<Tile> discardedTile;
	private DatabaseReference mDatabase, mDatabase2;
	/**
	 * Transient handle kept so readBankData can detach the listener from an earlier call before
	 * adding a new one.
	 */
	private transient ValueEventListener bankListener;
	public static String  EVENT_DUMMY_KEY = "TILE_LIST";
	private String gameID;
	public String gamekey;
	/**
	 * Set when a finish signal arrives, so this seat removing itself from players does not make
	 * the players listener show leaveGameDialog.
	 */
	public boolean isRestart = false;



	/**
	 * Multi mode registers this seat under gamekey/players, attaches the sync listeners, creates
	 * four HumanPlayer seats and calls playRound. Single mode creates one HumanPlayer and three
	 * ComputerPlayers, picks a random starting seat, and does not call playRound here.
	 */
	public Game(OkeyGameScreen screen, GoogleApiClient mGoogleApiClient, boolean tournament, long tournamentSeed,
				boolean isMulti, int startUpLobby, final String playerKey, final String gameID) {


		// Used only for the lobby-4 removal just below.
		DatabaseReference matchmakingPlayers = FirebaseDatabase.getInstance().getReference("Matchmaking").child("players");

		this.gameID = gameID;

		// lobby 4 removes all waiting players from matchmaking
		if(startUpLobby == 4)
			matchmakingPlayers.removeValue();

		gameView = screen;
		this.isMulti = isMulti;
		this.startUpLobby = startUpLobby;
		this.humanPlayerTurn = startUpLobby;
		this.playerKey = playerKey;

		if(isMulti) {

			// readGameId runs the callback at once on this thread, so all listeners below are
			// attached before the rest of the constructor runs. gamekey comes from the gameID
			// parameter, not from the callback argument.
			readGameId(new MatchMakingCallback() {
				@Override
				public void getGameId(String data) {
					gamekey = gameID;


					// The seat's key is written as both child name and value; only the number of
					// children under players decides when play starts.
					FirebaseDatabase.getInstance().getReference(gamekey).child("players").child(playerKey).setValue(playerKey);
					FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
					// Persistent listener; it fires on every join or leave and recounts from the
					// full snapshot.
					firebaseDatabase.getReference(gamekey).child("players").addValueEventListener(new ValueEventListener() {
						@Override
						public void onDataChange(@NonNull DataSnapshot snapshot) {
							int playerCount = 0;
							// count the joined players
							for (DataSnapshot postSnapshot : snapshot.getChildren()) {
									playerCount += 1;


							}

							// Exactly four seats: dismiss the wait dialog, clear the
							// isGameRestarted marker written by seat 0, and leave the matchmaking
							// queue. Any other count, including five, falls to the else branch.
							if(playerCount == 4) {
								gameView.lobbyWaitDialog.dismiss();
								firebaseDatabase.getReference(gamekey).child("isGameRestarted").removeValue();
								firebaseDatabase.getReference("Matchmaking").child("players").child(playerKey).removeValue();

									gameIsStart = true;

									}

							else {
								// Before the game has started, a low count just means players are
								// still joining, so nothing is shown.
								if (gameIsStart && !isRestart && !gameView.isFinishing()) {
									gameView.leaveGameDialog.show();

								}
							}
						}

						@Override
						public void onCancelled(@NonNull DatabaseError error) {

						}
					});

					//Get players
					FirebaseDatabase.getInstance().getReference(gamekey).child("players").addListenerForSingleValueEvent(
							new ValueEventListener() {
								@Override
								public void onDataChange(DataSnapshot snapshot) {

									// This one-time read of players only acts as the point where
									// the three game listeners are attached; its snapshot is not
									// read.
									FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();



									DatabaseReference checkGameFinished = firebaseDatabase.getReference(gamekey).child("CheckGameFinished");



									checkGameFinished.addValueEventListener(new ValueEventListener() {
										@Override
										public void onDataChange(@NonNull DataSnapshot snapshot) {

											// A finish signal is acted on only when it is not seat
											// 0's turn. isRestart is set before this seat's
											// players entry is removed. That removal drops the
											// player count below 4, and the flag stops the players
											// listener from showing leaveGameDialog.
											if(snapshot.getValue() != null && turn != 0){
												// finishTileList children are read in child order
												// into the finishing hand, which is stored on the
												// seat at turn and passed to finishScreen with 0.
												List<Tile> tileList = new ArrayList<>();
												DataSnapshot finishTileList = snapshot.child("finishTileList");
												for (DataSnapshot postSnapshot : finishTileList.getChildren()) {
													Tile data = postSnapshot.getValue(Tile.class);
													tileList.add(data);
												}
												isRestart = true;
												if(turn != 0){
													firebaseDatabase.getReference(gamekey).child("players").child(playerKey).removeValue();

													getPlayers().get(turn).setTileList(tileList);

													gameView.finishScreen(tileList, 0);
												}

											}



										}

										@Override
										public void onCancelled(@NonNull DatabaseError error) {

										}
									});



									FirebaseDatabase database = FirebaseDatabase.getInstance();
									DatabaseReference gameTurn = database.getReference(gamekey).child("turn");
									// Each change to the turn node that carries discardedLastTile
									// counts as a discard by the seat whose turn it is locally.
									// The tile shows in that seat's slot, and the turn then
									// advances. When seat 0 draws from its left, it removes
									// discardedLastTile, so that change arrives as null and does
									// nothing.
									gameTurn.addValueEventListener(new ValueEventListener() {
										@Override
										public void onDataChange(@NonNull DataSnapshot snapshot) {
											Tile data = snapshot.child("discardedLastTile").getValue(Tile.class);

											if (data != null) {
												// Shadows the field; the seat is read once here so
												// the slot chosen and the player updated agree.
												int turn = getTurn();

												Player player = getPlayers().get(turn);
												player.discardedTile(data,false);
												Player localPlayer = getPlayers().get(0);
												if( getStartUpTurn() == 0){
													turnCount = turnCount;
												}
												// Turn 1 maps to tileOp1Discarded, 2 to
												// tileOp2Discarded and 3 to tileOp3Discarded; a turn
												// of 0 shows nothing here.
												if ( turn == 1) {

													localPlayer.gameView.tileOp1Discarded.startAnimation(anim);
													localPlayer.gameView.setTileOp1Discarded(data);
												} else if ( turn == 2) {

													localPlayer.gameView.tileOp2Discarded.startAnimation(anim);
													localPlayer.gameView.setTileOp2Discarded(data);
												} else if ( turn == 3) {

													localPlayer.gameView.tileOp3Discarded.startAnimation(anim);
													localPlayer.gameView.setTileOp3Discarded(data);
												}
												// Each device advances its own turn counter for
												// every discard it receives, rather than reading a
												// shared turn index.
												nextTurn();

											}
										}

										@Override
										public void onCancelled(@NonNull DatabaseError error) {

										}
									});

									FirebaseDatabase databaseDiscardedTile = FirebaseDatabase.getInstance();
									DatabaseReference discardedTileDatabaseReference = databaseDiscardedTile.getReference(gamekey).child("previousDiscardedTile");
									// drawTileFromPreviousPlayer writes a new push key here each
									// time seat 0 draws from its left. The key differs every time,
									// so the listener fires on every such draw, and on seats whose
									// local turn is not 0 the current player takes from its
									// previous seat.
									discardedTileDatabaseReference.addValueEventListener(new ValueEventListener() {
										@Override
										public void onDataChange(@NonNull DataSnapshot snapshot) {
											int turn = getTurn();
											if(turn != 0)
												if(snapshot.getValue() != null) {
													Player player = getPlayers().get(turn);
													player.drawTileFromPreviousPlayer();
												}

										}

										@Override
										public void onCancelled(@NonNull DatabaseError error) {

										}
									});



								}

								@Override
								public void onCancelled(@NonNull DatabaseError databaseError) {

									// Failed to read value
									Log.w("Failed to read value.", databaseError.toException());
								}
							});

				}
			});
			this.gameView = screen;
			this.tournament = tournament;
			this.tournamentSeed = tournamentSeed;

			// load animation
			anim = AnimationUtils.loadAnimation(screen.getApplicationContext(), R.anim.fadem);

			// read names
			String player2Name = gameView.usePrefs.getPlayer2Name();
			String player3Name = gameView.usePrefs.getPlayer3Name();
			String player4Name = gameView.usePrefs.getPlayer4Name();
			if (isTournament()) {
				startUpPoint = 0;
			} else { //get score for non-tournament mode
				// getScore must return a decimal integer string, or parseInt throws
				// NumberFormatException and the constructor fails.
				startUpPoint = Integer.parseInt(gameView.usePrefs.getScore());
			}
			setUseFaceUpTilePointInGame(gameView.usePrefs.isPointer());
			useColorInGame = gameView.usePrefs.isColor();
			setAutoGroupedTiles(gameView.usePrefs.isAutoGroupTiles());
			level = gameView.usePrefs.getLevel();
			drawSleepDuration = Integer.parseInt(gameView.usePrefs.getGameSpeed());
			// Discards wait twice as long as draws; a speed of "500" gives 500 ms and 1000 ms.
			discardSleepDuration = drawSleepDuration * 2;
			// set players
			setPlayers(new ArrayList<Player>());
			// Multi mode seats four HumanPlayers; the last argument is the seat index 0 to 3.
			getPlayers().add(new HumanPlayer(this, mGoogleApiClient, gameView, startUpPoint, gameView.usePrefs.getPlayer1Name(), 0));
			getPlayers().add(new HumanPlayer(this, mGoogleApiClient, gameView, startUpPoint, gameView.usePrefs.getPlayer1Name(), 1));
			getPlayers().add(new HumanPlayer(this, mGoogleApiClient, gameView, startUpPoint, gameView.usePrefs.getPlayer1Name(), 2));
			getPlayers().add(new HumanPlayer(this, mGoogleApiClient, gameView, startUpPoint, gameView.usePrefs.getPlayer1Name(), 3));



			// start Game
			if (isTournament()) {
				// readData only queries when isMulti and gamekey are set. Both branches here, and
				// both outcomes of the callback, set startUpTurn to startUpLobby once playerCount
				// has been read.
				readData(new Callback() {
					@Override
					public void gameToGameScreen(String val) {
						if (val == null) {
							startUpTurn = startUpLobby;
						} else {
							startUpTurn = startUpLobby;
						}
					}

				});
			}else {
				readData(new Callback() {
					@Override
					public void gameToGameScreen(String val) {
						if (val == null) {
							startUpTurn = startUpLobby;
						} else {
							startUpTurn = startUpLobby;
						}
					}

				});
			}


			// Deals and starts the first round here; single mode leaves this call out of the
			// constructor.
			playRound();
			// initialize scores
			setScores();

		}
		else {
     		this.gameView = screen;
			this.tournament = tournament;
			this.tournamentSeed = tournamentSeed;

			// load animation
			anim = AnimationUtils.loadAnimation(screen.getApplicationContext(), R.anim.fadem);

			// read names
			String player2Name = gameView.usePrefs.getPlayer2Name();
			String player3Name = gameView.usePrefs.getPlayer3Name();
			String player4Name = gameView.usePrefs.getPlayer4Name();
			// Names for seats 1 to 3; seat i reads index i - computerPlayerSize, so seat 1 reads
			// index 0.
			String[] playerNameList = new String[3];
			playerNameList[0] = player2Name;
			playerNameList[1] = player3Name;
			playerNameList[2] = player4Name;
			if (isTournament()) {
				startUpPoint = 0;
			} else { //get score for non-tournament mode
				startUpPoint = Integer.parseInt(gameView.usePrefs.getScore());
			}
			setUseFaceUpTilePointInGame(gameView.usePrefs.isPointer());
			useColorInGame = gameView.usePrefs.isColor();
			setAutoGroupedTiles(gameView.usePrefs.isAutoGroupTiles());
			level = gameView.usePrefs.getLevel();
			drawSleepDuration = Integer.parseInt(gameView.usePrefs.getGameSpeed());
			discardSleepDuration = drawSleepDuration * 2;
			// set players
			setPlayers(new ArrayList<Player>());
			setHumanPlayerTurn(0);
			getPlayers().add(new HumanPlayer(this, mGoogleApiClient, gameView, startUpPoint, gameView.usePrefs.getPlayer1Name(), 0));
			// computer players take seats 1..3, names are indexed from 0
			int computerPlayerSize = 1;

			// if Dummy option is selected, make computer players dumb in this round
			int dummyPlayerCount = 0;
			// adaptiveLevel 0 gives no dummy players, 1 gives one, and 2 or 3 give two; any other
			// value leaves the count at 0.
			switch (gameView.adaptiveLevel) {
				case 0:
					dummyPlayerCount = 0;
					break;
				case 1:
					dummyPlayerCount = 1;
					break;
				case 2:
				case 3:
					dummyPlayerCount = 2;
					break;
			}

			// The first dummyPlayerCount seats in order get the dummy flag; level 1 makes only
			// seat 1 a dummy. clearGame reassigns dummies at random each round.
			for (int i = 1; i < 4; i++) {
				if (dummyPlayerCount > 0) {
					getPlayers().add(new ComputerPlayer(this, mGoogleApiClient, gameView, startUpPoint, playerNameList[i - computerPlayerSize], i, true));
					dummyPlayerCount--;
				} else {
					getPlayers().add(new ComputerPlayer(this, mGoogleApiClient, gameView, startUpPoint, playerNameList[i - computerPlayerSize], i, false));
				}
			}

			// randomly determine who starts
			if (isTournament()) {
				// Tournament mode passes tournamentSeed to the generator; the result, taken over
				// the four players, becomes the seat that gets 15 tiles first.
				startUpTurn = Utility.generateRandomNumber(getPlayers().size(), tournamentSeed);
			} else {
				startUpTurn = Utility.generateRandomNumber(getPlayers().size());
			}
			// initialize scores
			setScores();

		}

	}

	/**
	 * Calls the callback at once with a fixed string and reads nothing from the database.
	 */
	public void readGameId(MatchMakingCallback myCallBack){

		myCallBack.getGameId("asdasdsa");


	}

	/**
	 * Reads playerCount once as a String and passes it to the callback, which may get null if the
	 * node is absent; read errors are ignored and the callback never runs.
	 */
	public void readData(Callback myCallBack) {
		if(isMulti && gamekey != null){
			FirebaseDatabase.getInstance().getReference(gamekey).child("playerCount").addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					String val = dataSnapshot.getValue(String.class);

					myCallBack.gameToGameScreen(val);

				}

				@Override
				public void onCancelled(DatabaseError error) {
					// Failed to read value

				}
			});
		}
	}

	public void readTileListData(CallBackTileSet myCallBack){
		if(isMulti && gamekey != null) {
			// Seat 0 may not have written the hands yet, so the read follows them until all four are there.
			DatabaseReference tileListsReference = FirebaseDatabase.getInstance().getReference(gamekey).child("TileLists");
			// Persistent listener: the snapshot is turned into a map from node name to hand, and
			// the hands are passed on in the map's iteration order.
			tileListsReference.addValueEventListener(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					List<List<Tile>> val = new ArrayList<>();

					Map<String, List<Tile>> data = dataSnapshot.getValue(new GenericTypeIndicator<Map<String, List<Tile>>>(){});
					// Fewer than four hands means seat 0 is still writing, so the listener waits;
					// the first complete snapshot detaches it, so the callback runs at most once
					// per call.
					if (data == null || data.size() < 4) return;
					tileListsReference.removeEventListener(this);

					for (Map.Entry<String, List<Tile>> entry : data.entrySet()){
						List<Tile> tileList = entry.getValue();

						val.add(tileList);

					}


					myCallBack.getTileListCloud(val);

				}

				@Override
				public void onCancelled(DatabaseError error) {
					// Failed to read value

				}
			});
		}
	}

	public void readJokerTileData(getJokerCloud myCallBack){
		if(isMulti && gamekey != null){
			// Like the hands, the joker is followed until seat 0 has written it.
			DatabaseReference jokerReference = FirebaseDatabase.getInstance().getReference(gamekey).child("jokerTile");
			jokerReference.addValueEventListener(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					Tile val = dataSnapshot.getValue(Tile.class);
					// A null snapshot means the joker is not written yet; the first non-null value
					// detaches the listener, so the callback runs at most once.
					if (val == null) return;
					jokerReference.removeEventListener(this);

					myCallBack.getJokerCloud(val);

				}

				@Override
				public void onCancelled(DatabaseError error) {
					// Failed to read value

				}
			});
		}
	}

	public int getStartUpTurn(){
		return startUpTurn;
	}
	/**
	 * The callback gets the whole bank list, in child order, on every change, so callers replace
	 * their tile set rather than patch it.
	 */
	public void readBankData(getBankTilesCloud myCallBack) {
		if(isMulti && gamekey != null){
			DatabaseReference bankReference = FirebaseDatabase.getInstance().getReference(gamekey).child("TileBank");
			// The listener of an earlier call is replaced, so only one follows the bank.
			if (bankListener != null) bankReference.removeEventListener(bankListener);
			// Read from the database
			bankListener = bankReference.addValueEventListener(new ValueEventListener() {
				@Override
				public void onDataChange(@NonNull DataSnapshot snapshot) {
					List<Tile> val = new ArrayList<>();
					for(DataSnapshot postSnapshot : snapshot.getChildren()){
						val.add(postSnapshot.getValue(Tile.class));
					}

					myCallBack.getBankCloud(val);
				}

				@Override
				public void onCancelled(@NonNull DatabaseError error) {

				}
			});
		}
	}

	/**
	 * Seat 0 in multi mode and single mode generate, pick the joker and deal. Other multi seats
	 * only attach readers that fill the bank, hands and joker later, when the data arrives.
	 */
	public void setupRound() {

		clearGame();

		if(isMulti) {

			if (startUpLobby == 0){
				// generate full tile set
				getTileSet().generateTileSet();
				// choose joker & face-up tile
				determineJoker();
				dealTiles();

				// The marker's value is its own key name; the players listener removes it again
				// once four players are present.
				DatabaseReference restartReference = FirebaseDatabase.getInstance().getReference(gamekey).child("isGameRestarted");
				restartReference.setValue(restartReference.getKey());

			}else {

				// read the shared game state
				readBankData(new getBankTilesCloud() {
					@Override
					public void getBankCloud(List<Tile> data) {

						getTileSet().setTileList(data);
						gameView.setRemainingTileCount(getTileSet().getTileList().size());

					}
				});

				readTileListData(new CallBackTileSet() {
					@Override
					public void getTileListCloud(List<List<Tile>> data) {
						// Hands 0 and 2 change places before they are assigned to seats 0 to 3;
						// received [A, B, C, D] becomes [C, B, A, D].
						List<Tile> changeList = data.get(0);

						data.set(0, data.get(2));

						data.set(2,changeList);



						for (int i = 0; i < 4; i++) {

							getPlayers().get(i).setTileList(data.get(i));
						}

						// The board binds to seat 0's uiBindedTileList, built by Utility.cloneList
						// from the hand of humanPlayerTurn.
						players.get(0).uiBindedTileList = Utility.cloneList(getPlayers().get(getHumanPlayerTurn()).getTileList());
						gameView.setUserBoard(players.get(0).uiBindedTileList);

					}
				});

				readJokerTileData(new getJokerCloud() {
					@Override
					public void getJokerCloud(Tile data) {
						// The stored tile is the joker, whose value is the face-up value plus 1
						// modulo 13. Subtracting 1 modulo 13 recovers the face-up tile: joker 0
						// gives 12 and joker 5 gives 4. The object is changed in place and kept as
						// faceUpTile, and a new joker is built by adding 1 back.
						int jokerVal = data.getValue();
						jokerVal = (jokerVal - 1 + 13) % 13;
						data.setValue(jokerVal);

						Tile fliptile = data;
						fliptile.changeTile(fliptile);
						faceUpTile = fliptile;
						jokerVal = (jokerVal + 1) % 13;

						setJoker(new Tile(fliptile.getColour(), jokerVal));

						gameView.setFaceUpTile(faceUpTile);

						// Seats 1 to 3 go through Utility.replaceJoker with the face-up tile; seat
						// 0's hand stays as read.
						for (int i = 1; i < getPlayers().size(); i++) {

							Utility.replaceJoker(getPlayers().get(i).getTileList(), fliptile);
						}

					}
				});



			}



		} else {
			clearGame();
			// generate full tile set
			getTileSet().generateTileSet();
			// choose joker & face-up tile
			determineJoker();
			dealTiles();
		}
	}

	private void dealTiles() {

		if(isMulti){
			// Every seat gets 14 tiles except startUpTurn, which gets 15; startUpTurn 2 gives {14,
			// 14, 15, 14}, 57 tiles in all.
			int[] tileCounts = new int[]{14, 14, 14, 14};
			tileCounts[startUpTurn] = 15;


			List<Tile> dealtTiles;



			for (int i = 0; i < getPlayers().size(); i++) {


				if (isTournament()) {
					dealtTiles = Dealer.dealTiles(getTileSet().getTileList(), tileCounts[i], tournamentSeed);
				} else {
					dealtTiles = Dealer.dealTiles(getTileSet().getTileList(), tileCounts[i]);
				}
				// sort tiles for user interface purposes
				Collections.sort(dealtTiles, new TileComparator());
				// set the player's tiles

				getPlayers().get(i).setTileList(dealtTiles);


				// store the dealt hand
				mDatabase = FirebaseDatabase.getInstance().getReference(gamekey).child("TileLists");
				// Each hand is stored as TileList0 to TileList3 under TileLists, which
				// readTileListData waits for.
				mDatabase.child("TileList" + i).setValue(dealtTiles);

				gameView.setRemainingTileCount(getTileSet().getTileList().size());

			}

			// Runs only after every hand has been dealt and written.
			for (int i = 1; i < getPlayers().size(); i++) {
				Utility.replaceJoker(getPlayers().get(i).getTileList(), joker);

			}

			// store the remaining bank
			List<Tile> bankTiles = getTileSet().getTileList();
			mDatabase = FirebaseDatabase.getInstance().getReference(gamekey).child("TileBank");
			mDatabase.setValue(bankTiles);



			players.get(0).uiBindedTileList = Utility.cloneList(getPlayers().get(getHumanPlayerTurn()).getTileList());
			gameView.setUserBoard(players.get(0).uiBindedTileList);

			// Seat 0 also subscribes to the bank and to TileLists. Once all four hands are back,
			// its seats are reset from the stored hands with the same 0/2 swap the other seats
			// use.
			readBankData(new getBankTilesCloud() {
				@Override
				public void getBankCloud(List<Tile> data) {
					getTileSet().setTileList(data);
					gameView.setRemainingTileCount(getTileSet().getTileList().size());

				}
			});

			readTileListData(new CallBackTileSet() {
				@Override
				public void getTileListCloud(List<List<Tile>> data) {

					List<Tile> changeList = data.get(0);

					data.set(0, data.get(2));

					data.set(2,changeList);

					for (int i = 0; i < 4; i++) {
						getPlayers().get(i).setTileList(data.get(i));
					}

					players.get(0).uiBindedTileList = Utility.cloneList(getPlayers().get(getHumanPlayerTurn()).getTileList());
					gameView.setUserBoard(players.get(0).uiBindedTileList);

				}
			});



		}else {
			// Same counts as multi mode, with no database writes and no read-back.
			int[] tileCounts = new int[]{14, 14, 14, 14};
			tileCounts[startUpTurn] = 15;

				List<Tile> dealtTiles;

				for (int i = 0; i < getPlayers().size(); i++) {


					if (isTournament()) {
						dealtTiles = Dealer.dealTiles(getTileSet().getTileList(), tileCounts[i], tournamentSeed);
					} else {
						dealtTiles = Dealer.dealTiles(getTileSet().getTileList(), tileCounts[i]);
					}
					// sort tiles for user interface purposes
					Collections.sort(dealtTiles, new TileComparator());
					// set the player's tiles

					getPlayers().get(i).setTileList(dealtTiles);

					gameView.setRemainingTileCount(getTileSet().getTileList().size());
				}

				for (int i = 1; i < getPlayers().size(); i++) {
					Utility.replaceJoker(getPlayers().get(i).getTileList(), joker);
				}


				players.get(0).uiBindedTileList = Utility.cloneList(getPlayers().get(getHumanPlayerTurn()).getTileList());
				gameView.setUserBoard(players.get(0).uiBindedTileList);

		}


	}

	private void determineJoker() {
		int colour;
		int value;

		if (isTournament()) {
			colour = Utility.generateRandomNumber(4, tournamentSeed);
			value = Utility.generateRandomNumber(13, tournamentSeed);

		} else {
			colour = Utility.generateRandomNumber(4);
			value = Utility.generateRandomNumber(13);

		}
		faceUpTile = new Tile(colour, value);

		// The joker has the face-up tile's colour and the next value, wrapping at 13: face-up 4
		// gives joker 5, and face-up 12 gives joker 0.
		value = (value + 1) % 13;
		setJoker(new Tile(colour, value));

		// List.remove(Object) takes out the first tile that Tile.equals matches, so one copy of
		// the face-up tile leaves the bank.
		getTileSet().getTileList().remove(faceUpTile);

		// the faceUpTilePoint is 1 for other game modes, not the case for color game option
		faceUpTilePoint = 1;
		if (useColorInGame) {
			if (getJoker().getColour() == TileSet.BLACK || getJoker().getColour() == TileSet.RED) {
				faceUpTilePoint = 2;
			}
		}
		gameView.setFaceUpTile(faceUpTile);

		if(isMulti){
			// share the joker with the other players
			mDatabase = FirebaseDatabase.getInstance().getReference(gamekey);
			// The joker, not the face-up tile, is shared; readers in setupRound step its value
			// back by one to rebuild the face-up tile.
			mDatabase.child("jokerTile").setValue(joker);
		}

	}

	/**
	 * passTurn runs after startRound, so the seat that started this round keeps it, and the next
	 * round's 15-tile seat is the following one.
	 */
	public void playRound() {
		setupRound();
		startRound();
		passTurn();
	}

	/**
	 * Multi mode starts at this device's lobby seat; single mode starts at startUpTurn, the seat
	 * that holds 15 tiles.
	 */
	private void startRound() {


		if(isMulti){
			turn = startUpLobby;
		}else {
			turn = startUpTurn;
		}
		determineTurn();

		gameView.op1Name.setTextColor(Color.WHITE);
		gameView.op2Name.setTextColor(Color.WHITE);
		gameView.op3Name.setTextColor(Color.WHITE);


		// computer players showing the face-up tile score its point
		boolean isFaceUpProcessed = false;
		// Tournament games skip face-up scoring. Each computer seat holding the face-up tile
		// scores faceUpTilePoint and triggers a toast; more than one seat can score.
		if (!isTournament() && isUseFaceUpTilePointInGame()) {
			for (int i = 0; i < getPlayers().size(); i++) {
				if (getPlayers().get(i) instanceof ComputerPlayer) {
					boolean hasFaceUpTile = HandController.checkFaceUpTile(getPlayers().get(i).getTileList(), faceUpTile);
					if (hasFaceUpTile) {
						GeneralHelper.makeToast(getPlayers().get(i).getName(), R.string.has_faceup, gameView);
						ScoreBoard.setScores(getPlayers(), i, faceUpTilePoint);
						setScores();
						isFaceUpProcessed = true;
					}
				}
			}
		}

		// The starting seat holds 15 tiles, so it opens by discarding, not drawing.
		getPlayers().get(turn).allowDiscardTile();


		// If a computer seat already scored the face-up tile, the human's face-up button starts
		// disabled.
		if (isFaceUpProcessed) {
			((HumanPlayer)players.get(humanPlayerTurn)).faceUpEnabled = false;
		} else {
			((HumanPlayer)players.get(humanPlayerTurn)).faceUpEnabled = true;
		}

		setFirstRound(true);
	}

	/**
	 * Only an exact match with faceUpTile scores, for humanPlayerTurn, and disables the button;
	 * any other tile shows a failure toast. Returns true only on a match.
	 */
	public boolean checkFaceupTile(Tile tile) {
		boolean isFaceUpTile = false;
		if (tile.equals(faceUpTile)) {
			ScoreBoard.setScores(getPlayers(), humanPlayerTurn, faceUpTilePoint);
			setScores();
			// disable faceup button
			isFaceUpTile = true;
			GeneralHelper.makeToast(R.string.user_has_faceup, gameView);
			((HumanPlayer)players.get(humanPlayerTurn)).faceUpEnabled = false;
		} else {
			GeneralHelper.makeToast(R.string.user_has_faceup_failed, gameView);
		}

		return isFaceUpTile;
	}

	/**
	 * Wraps from the last seat: turn 3 gives 0.
	 */
	public int nextPlayerTurn() {
		return (turn + 1) % 4;
	}

	/**
	 * Adding 4 before the modulo keeps the result non-negative: turn 0 gives 3, not -1.
	 */
	public int previousPlayerTurn(){
		return (turn + 4 - 1) % 4;
	}


	/**
	 * Pops the top of the previous seat's discard stack and returns it. The new top, or a
	 * transparent placeholder if the stack is now empty, goes into prevTile. After
	 * drawSleepDuration the previous seat's slot is repainted: turn 1 repaints the user's slot, 2
	 * repaints op1, 3 repaints op2, and 0 repaints nothing.
	 */
	public Tile drawTileFromPreviousPlayer() {

		if(isMulti){
			Player previousPlayer = players.get(previousPlayerTurn());

			Tile tile = previousPlayer.getDiscardedTileList().pop();
			previousPlayer.getDiscardedTileList();

			prevTile = new Tile();
			prevTile.setTransparent(true);

			// and get new tile from previous player

			if (!previousPlayer.getDiscardedTileList().isEmpty()) {
				prevTile = previousPlayer.getDiscardedTileList().peek();
				prevTile.setTransparent(false);
			}
			// Only a draw made while the local turn is 0 is announced. A fresh push key makes the
			// value change every time, and clearing discardedLastTile keeps the turn listener from
			// replaying the last discard.
			if(turn == 0){
				mDatabase = FirebaseDatabase.getInstance().getReference(gamekey).child("previousDiscardedTile");
				mDatabase.setValue(mDatabase.push().getKey());

				mDatabase2 = FirebaseDatabase.getInstance().getReference(gamekey).child("turn").child("discardedLastTile");
				mDatabase2.removeValue();
			}



			// turn and prevTile are read when the Runnable runs, after the sleep, not at the
			// moment of the draw.
			new Thread(new Runnable() {
				public void run() {


					try {
						Thread.sleep(drawSleepDuration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}


					gameView.op1Name.post(new Runnable() {
						public void run() {

							// update the discard view of the previous player
							if (gameView.uiUpdateAllowed) {
								// The tile passed to the view is built from prevTile's colour,
								// value and negated transparency.
								if (turn == 1) {
									Tile newPrevTile = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());


									gameView.tileUserDiscarded.startAnimation(anim);
									gameView.setUserDiscarded(newPrevTile);


								} else if (turn == 2) {
									Tile newPrevTile = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());


									gameView.tileOp1Discarded.startAnimation(anim);
									gameView.setTileOp1Discarded(newPrevTile);


								} else if (turn == 3) {
									Tile newPrevTile = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());


									gameView.tileOp2Discarded.startAnimation(anim);
									gameView.setTileOp2Discarded(newPrevTile);

								}
							}

						}
					});
				}

			}).start();



			return tile;


		}
		else {
			Player previousPlayer = players.get(previousPlayerTurn());

			Tile tile = previousPlayer.getDiscardedTileList().pop();



			prevTile = new Tile();
			prevTile.setTransparent(true);

			// and get new tile from previous player

			if (!previousPlayer.getDiscardedTileList().isEmpty()) {
				prevTile = previousPlayer.getDiscardedTileList().peek();
				prevTile.setTransparent(false);
			}

			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(drawSleepDuration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					gameView.op1Name.post(new Runnable() {
						public void run() {

							// update the discard view of the previous player
							if (gameView.uiUpdateAllowed) {
								if (turn == 1) {
									Tile newPrevTile = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());

									gameView.tileUserDiscarded.startAnimation(anim);
									gameView.setUserDiscarded(newPrevTile);

								} else if (turn == 2) {
									Tile newPrevTile = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());

									gameView.tileOp1Discarded.startAnimation(anim);
									gameView.setTileOp1Discarded(newPrevTile);

								} else if (turn == 3) {
									Tile newPrevTile = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());

									gameView.tileOp2Discarded.startAnimation(anim);
									gameView.setTileOp2Discarded(newPrevTile);

								}
							}

						}
					});
				}

			}).start();

			return tile;
		}
	}

	/**
	 * Peeks without removing and returns null when the previous seat has discarded nothing; the
	 * top tile itself is marked non-transparent.
	 */
	public Tile previousPlayerDiscardedTile() {
		Player previousPlayer = players.get(previousPlayerTurn());
		Tile tile = null;
		if (!previousPlayer.getDiscardedTileList().isEmpty()) {
			tile = previousPlayer.getDiscardedTileList().peek();
			tile.setTransparent(false);
		}
		return tile;
	}

	/**
	 * Takes one tile from the bank and returns it at once. The remaining count and the stack
	 * animation follow on the UI thread. In multi mode the whole remaining bank is then written to
	 * TileBank, which the readBankData listeners on each device use to replace their tile set.
	 */
	public Tile drawTileFromBank() {
		if(isMulti){
			final Tile tile = Dealer.dealTile(getTileSet().getTileList());

			new Thread(new Runnable() {
				public void run() {
					// Seat 0's draws skip the delay, so the local player sees the bank update at
					// once; other seats wait drawSleepDuration.
					if (turn != 0)
						try {
							Thread.sleep(drawSleepDuration);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}


					gameView.op1Name.post(new Runnable() {
						public void run() {
							gameView.setRemainingTileCount(getTileSet().getTileList().size());
							gameView.tileStackView.startAnimation(anim);
							mDatabase = FirebaseDatabase.getInstance().getReference(gamekey);
							mDatabase.child("TileBank").setValue(getTileSet().getTileList());

						}
					});
				}

			}).start();

			return tile;
		}else {
			final Tile tile = Dealer.dealTile(getTileSet().getTileList());

			new Thread(new Runnable() {
				public void run() {
					if (turn != 0)
						try {
							Thread.sleep(drawSleepDuration);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					gameView.op1Name.post(new Runnable() {
						public void run() {

							gameView.setRemainingTileCount(getTileSet().getTileList().size());
							gameView.tileStackView.startAnimation(anim);
						}
					});
				}

			}).start();

			return tile;
		}

	}

	public void nextTurn() {
		thatsYourTurn();
	}

	/**
	 * Synchronized on this Game, so two callers cannot advance the turn together. While the bank
	 * has tiles, the turn moves one seat, the indicators update and the new seat's play is called.
	 * An empty bank starts a new round with no scoring.
	 */
	private synchronized void thatsYourTurn() {
		if (tileSet.getTileList().size() > 0) {
			turn = (turn + 1) % 4;
			determineTurn();
			getPlayers().get(turn).play();
		} else {
			GeneralHelper.makeToast(R.string.empty_tilebank, gameView);
			playRound();
		}
	}

	/**
	 * Starts one thread per call that posts the indicator change to the UI thread; only a turn of
	 * 0 waits 750 ms before lighting the user's indicator. uiUpdateAllowed is checked before
	 * posting, not when the Runnable runs.
	 */
	private void determineTurn() {
		if (turn == 0) {
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(750);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (gameView.uiUpdateAllowed) {
						gameView.op1Name.post(new Runnable() {
							public void run() {
								gameView.userIndicator.setVisibility(ImageView.VISIBLE);

								gameView.op1Indicator.setVisibility(ImageView.INVISIBLE);
								gameView.op2Indicator.setVisibility(ImageView.INVISIBLE);
								gameView.op3Indicator.setVisibility(ImageView.INVISIBLE);
							}
						});
					}
				}

			}).start();
		}
		if (turn == 1) {
			new Thread(new Runnable() {
				public void run() {

					if (gameView.uiUpdateAllowed) {
						gameView.op1Name.post(new Runnable() {
							public void run() {
								gameView.userIndicator.setVisibility(ImageView.INVISIBLE);

								gameView.op1Indicator.setVisibility(ImageView.VISIBLE);
								gameView.op2Indicator.setVisibility(ImageView.INVISIBLE);
								gameView.op3Indicator.setVisibility(ImageView.INVISIBLE);
							}
						});
					}
				}

			}).start();
		}
		if (turn == 2) {
			new Thread(new Runnable() {
				public void run() {

					if (gameView.uiUpdateAllowed) {
						gameView.op2Name.post(new Runnable() {
							public void run() {
								gameView.userIndicator.setVisibility(ImageView.INVISIBLE);

								gameView.op1Indicator.setVisibility(ImageView.INVISIBLE);
								gameView.op2Indicator.setVisibility(ImageView.VISIBLE);
								gameView.op3Indicator.setVisibility(ImageView.INVISIBLE);
							}
						});
					}
				}

			}).start();
		}

		if (turn == 3) {
			new Thread(new Runnable() {
				public void run() {

					if (gameView.uiUpdateAllowed) {
						gameView.op3Name.post(new Runnable() {
							public void run() {
								gameView.userIndicator.setVisibility(ImageView.INVISIBLE);

								gameView.op1Indicator.setVisibility(ImageView.INVISIBLE);
								gameView.op2Indicator.setVisibility(ImageView.INVISIBLE);
								gameView.op3Indicator.setVisibility(ImageView.VISIBLE);
							}
						});
					}
				}

			}).start();
		}
	}

	/**
	 * Rotates the 15-tile seat for the next round: 3 becomes 0.
	 */
	private void passTurn() {
		// the next player starts the next round
		startUpTurn = (startUpTurn + 1) % 4;
	}

	public boolean checkGameFinished() {
		boolean isGameFinished = false;
		// Any single score at or below zero ends the game; the loop checks every seat rather than
		// stopping early.
		for (int i = 0; i < getPlayers().size(); i++) {
			if (getPlayers().get(i).getScore() <= 0)
				isGameFinished = true;
		}
		return isGameFinished;
	}

	/**
	 * Tournament rounds add no score. They advance the stored seed by
	 * TOURNAMENT_SEED_INCREAMENT_COUNT, save it under TOURNAMENT_SEED_ACTIVE and deal again. Other
	 * rounds score point for the seat at turn, then either end the game or deal the next round.
	 */
	public void finishRound(int point) {
		if (isTournament()) {
			long seed = (GeneralHelper.getLongSharedPref(gameView.getApplicationContext(), "TOURNAMENT_SEED_ACTIVE") + OkeyConstants.TOURNAMENT_SEED_INCREAMENT_COUNT);
			tournamentSeed = seed;
			GeneralHelper.setLongSharedPref(gameView.getApplicationContext(), "TOURNAMENT_SEED_ACTIVE", seed);
			playRound();
		} else {
			// calculate new scores
			ScoreBoard.setScores(getPlayers(), turn, point);
			// update score board
			setScores();

			if (checkGameFinished()) {
				// Every seat tied at the highest score is a champion, and all their names are
				// joined.
				List<Integer> listWinners = determineWhoIsTheChampion();

				String championNames = "";
				for (int i=0; i<listWinners.size(); i++) {
					// A connected Google API client and a winning local seat use the signed-in
					// name when it is non-null, and the seat's name otherwise.
					if (gameView.getApiClient() != null
							&& gameView.getApiClient().isConnected() && listWinners.get(i) == getHumanPlayerTurn()) {
						// there is a logged in user
						if (gameView.getUserName() != null) {
							championNames = championNames + gameView.getUserName() + ", ";
						} else {
							championNames = championNames + getPlayers().get(listWinners.get(i)).getName() + ", ";
						}
					} else {
						championNames = championNames + getPlayers().get(listWinners.get(i)).getName() + ", ";
					}

					// now let us check for the first game achievement
					SharedPreferences pref = gameView.getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
					// Achievements are counted only when the local seat wins alone; a shared win
					// unlocks nothing.
					boolean isFirstWinner = listWinners.get(i) == humanPlayerTurn && listWinners.size() == 1;


					if (isFirstWinner) {
						// The game-winner achievement unlocks once; the flag is kept in
						// HS_SHARED_PREF and commit writes it synchronously.
						boolean consolidateGameWinner = pref.getBoolean("HS_CONS_GAME_WINNER", false);
						if (!consolidateGameWinner) {
							gameView.unlockAchievements(gameView.getResources().getString(R.string.achievement_game_winner));
							SharedPreferences.Editor e = pref.edit();
							e.putBoolean("HS_CONS_GAME_WINNER", true);
							e.commit();
						}

						// The counter increments while the stored count is at most 10: a stored 10
						// still calls incrementMilitaryRank and becomes 11, and from 11 on nothing
						// more is sent.
						int winCount = pref.getInt("HS_CONS_WIN_10_GAMES", 0);
						if (winCount <= 10) {
							gameView.incrementMilitaryRank(gameView.getResources().getString(R.string.achievement_win_10_games));
							winCount++;
							SharedPreferences.Editor e1 = pref.edit();
							e1.putInt("HS_CONS_WIN_10_GAMES", winCount);
							e1.commit();
						}
					}
				}

				// drop the last character of the trailing separator
				if (championNames.length() > 0) {
					// Removes only the trailing space, so "A, B, " becomes "A, B,".
					championNames = championNames.substring(0, championNames.length()-1);
				}


				// custom finish dialog
				final CustomizeDialog cd = new CustomizeDialog(gameView, false);
				TextView winnerNameTV = (TextView)cd.findViewById(R.id.textWinnerName);
				winnerNameTV.setText(championNames + " " + this.gameView.getString(R.string.game_finished));
				cd.show();
				// Dismissing the finish dialog restarts the whole game through
				// gameView.restartGame.
				cd.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						gameView.restartGame();


					}

				});

			} else {
				playRound();
			}
		}
	}

	/**
	 * maxScore starts at 0, so if every score is zero or below only seats with exactly 0 are
	 * returned. Scores {5, 0, 5, -2} return [0, 2].
	 */
	private List<Integer> determineWhoIsTheChampion() {
		// find out who is the winner
		int maxScore = 0;
		List<Integer> orderList = new ArrayList<Integer>();
		for (int i = 0; i < getPlayers().size(); i++) {
			if (getPlayers().get(i).getScore() > maxScore) {
				maxScore = getPlayers().get(i).getScore();
			}
		}
		for (int i = 0; i < getPlayers().size(); i++) {
			if (getPlayers().get(i).getScore() == maxScore) {
				orderList.add(i);
			}
		}
		return orderList;
	}

	private void setScores() {
		// get scores of players
		int[] scoreList = new int[4];
		// Indexes the four-slot array by seat, so the view gets scores in seat order.
		for (int i = 0; i < getPlayers().size(); i++) {
			scoreList[i] = getPlayers().get(i).getScore();
		}
		gameView.setScores(scoreList);
	}

	/**
	 * Resets the view, the shared discard list, the tile set, and each player's hand, discards,
	 * draw flag and dummy flag. It then picks this round's dummy players again, at random, from
	 * seats 1 to 3.
	 */
	private void clearGame() {
		gameView.clearAll();
		discardedTileList.clear();
		setTileSet(new TileSet());
		for (int i = 0; i < getPlayers().size(); i++) {
			getPlayers().get(i).setTileList(new ArrayList<Tile>());
			getPlayers().get(i).getDiscardedTileList().clear();
			getPlayers().get(i).tileDraw = false;

			if (this.players.get(i) instanceof ComputerPlayer) {
				((ComputerPlayer)this.players.get(i)).setDummy(false);
			}
		}

		// determine if dummy is active
		int dummyPlayerCount = 0;

		// shuffle all the computerized players and determine dummy players
		List<Player> tempList = new ArrayList<Player>(players.subList(1, players.size()));
		// Shuffles a copy, so the seat order in players is unchanged; only which computer seats
		// become dummies is random.
		Collections.shuffle(tempList);

		// if Dummy option is selected, make computer players dumb in this round
		switch (gameView.adaptiveLevel) {
			case 0:
				dummyPlayerCount = 0;
				break;
			case 1:
				dummyPlayerCount = 1;
				break;
			case 2:
			case 3:
				dummyPlayerCount = 2;
				break;
		}

		// Only ComputerPlayers can become dummies; in multi mode every seat is a HumanPlayer, so
		// none is flagged.
		for (int i = 0; i < tempList.size(); i++) {
			if (dummyPlayerCount > 0 && tempList.get(i) instanceof ComputerPlayer) {
				((ComputerPlayer)tempList.get(i)).setDummy(true);
				dummyPlayerCount--;
			}
		}

		((HumanPlayer)getPlayers().get(0)).faceUpEnabled = true;
	}

	public void setTileSet(TileSet tileSet) {
		this.tileSet = tileSet;
	}

	public TileSet getTileSet() {
		return tileSet;
	}

	public int getTurn() {
		return turn;
	}

	public void setTurn(int turn) {
		this.turn = turn;
	}

	public void setPlayers(List<Player> players) {
		this.players = players;
	}

	public List<Player> getPlayers() {
		return players;
	}

	public void setHumanPlayerTurn(int humanPlayerTurn) {
		this.humanPlayerTurn = humanPlayerTurn;
	}

	public int getHumanPlayerTurn() {
		return humanPlayerTurn;
	}

	public void setJoker(Tile joker) {
		this.joker = joker;
	}

	public Tile getJoker() {
		return joker;
	}

	/**
	 * Appends to the static list shared by every Game instance.
	 */
	public void addDiscardedTile2List(Tile tile) {
		discardedTileList.add(tile);
	}

	public void setDiscardedTileList(List<Tile> discardedTileList) {
		Game.discardedTileList = discardedTileList;
	}

	public List<Tile> getDiscardedTileList() {
		return discardedTileList;
	}

	public void setUseFaceUpTilePointInGame(boolean useFaceUpTilePointInGame) {
		this.useFaceUpTilePointInGame = useFaceUpTilePointInGame;
	}

	public boolean isUseFaceUpTilePointInGame() {
		return useFaceUpTilePointInGame;
	}

	/**
	 * With auto-grouping on, the first round calls onShake directly. Otherwise the accelerometer
	 * listens during the first round, if supported, and stops once it is over.
	 */
	public void setFirstRound(boolean isFirstRound) {
		if (autoGroupedTiles) {
			if (isFirstRound) {
				gameView.onShake();
			}
		} else {
			if (AccelerometerManager.isSupported() && isFirstRound) {
				AccelerometerManager.startListening(gameView);
			} else if (!isFirstRound && AccelerometerManager.isListening()) {
				AccelerometerManager.stopListening();
			}
		}

		this.isFirstRound = isFirstRound;
	}

	public boolean isFirstRound() {
		return isFirstRound;
	}

	public void setAutoGroupedTiles(boolean autoGroupedTiles) {
		this.autoGroupedTiles = autoGroupedTiles;
	}

	public boolean isAutoGroupedTiles() {
		return autoGroupedTiles;
	}

	/**
	 * Restores a deserialized game onto a new screen: reattaches gameView and game to all four
	 * players, repaints the board, bank count, face-up tile, scores and discard tops, lights the
	 * current seat's indicator, and then resumes play.
	 */
	public void initializeSavedGame(OkeyGameScreen screen) {
		this.gameView = screen;
		anim = AnimationUtils.loadAnimation(screen.getApplicationContext(), R.anim.fadem);

		gameView.setUserBoard(players.get(0).uiBindedTileList);
		gameView.setRemainingTileCount(getTileSet().getTileList().size());
		gameView.setFaceUpTile(faceUpTile);
		setScores();

		// after deserialization the transient references are restored
		players.get(0).gameView = screen;
		players.get(0).game = this;
		if (players.get(0).getDiscardedTileList() != null && !players.get(0).getDiscardedTileList().isEmpty()) {
			gameView.tileUserDiscarded.setTile(players.get(0).getDiscardedTileList().peek());
		}
		if (players.get(1).getDiscardedTileList() != null && !players.get(1).getDiscardedTileList().isEmpty()) {
			gameView.setTileOp1Discarded(players.get(1).getDiscardedTileList().peek());
		}

		players.get(1).gameView = screen;
		players.get(1).game = this;
		if (players.get(2).getDiscardedTileList() != null && !players.get(2).getDiscardedTileList().isEmpty()) {
			gameView.setTileOp2Discarded(players.get(2).getDiscardedTileList().peek());
		}

		players.get(2).gameView = screen;
		players.get(2).game = this;
		if (players.get(3).getDiscardedTileList() != null && !players.get(3).getDiscardedTileList().isEmpty()) {
			gameView.setTileOp3Discarded(players.get(3).getDiscardedTileList().peek());
		}

		players.get(3).gameView = screen;
		players.get(3).game = this;
		// Both draw controls are disabled first; the branch at the end decides what the user may
		// do next.
		gameView.manageDrawingTileFromBank(false);
		gameView.manageDrawingTileFromPrevious(false);

		switch (getTurn()) {
			case 0:
				gameView.userIndicator.setVisibility(ImageView.VISIBLE);
				break;
			case 1:
				gameView.op1Indicator.setVisibility(ImageView.VISIBLE);
				break;
			case 2:
				gameView.op2Indicator.setVisibility(ImageView.VISIBLE);
				break;
			case 3:
				gameView.op3Indicator.setVisibility(ImageView.VISIBLE);
				break;
		}
		// determine who has 15 tiles or 14 tiles
		HumanPlayer user = (HumanPlayer) players.get(0);
		// Counts non-transparent tiles on the user's board; transparent tiles are empty slots.
		// Fifteen real tiles means the user has already drawn and must discard, and any other
		// count means the user must draw first.
		int count = 0;
		for (Tile t : user.uiBindedTileList) {
			if (!t.isTransparent()) {
				++count;
			}
		}
		// When another seat holds the turn, its play is called again to resume the game loop.
		if (getTurn() != 0) {
			// activate thread
			players.get(getTurn()).play();
		} else if (count == 15) { // case where user has 15 tiles
			user.allowDiscardTile();
		} else { // user should draw a tile initially
			user.allowDrawTile();
		}
	}

	public boolean isGameStarted() {
		return gameIsStart;
	}

	/**
	 * @return the tournament
	 */
	public boolean isTournament() {
		return tournament;
	}

	/**
	 * @param tournament the tournament to set
	 */
	public void setTournament(boolean tournament) {
		this.tournament = tournament;
	}

	/**
	 * @return the tournamentSeed
	 */
	public long getTournamentSeed() {
		return tournamentSeed;
	}

	/**
	 * @param tournamentSeed the tournamentSeed to set
	 */
	public void setTournamentSeed(int tournamentSeed) {
		this.tournamentSeed = tournamentSeed;
	}
}
