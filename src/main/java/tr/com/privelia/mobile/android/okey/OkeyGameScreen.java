/*
 * Runs one Okey table on screen: it builds a Game from the launching intent, shows the human
 * player's rack of up to 28 slots in a GridView, and turns touches into draws, moves, discards and
 * finish attempts. onTouch matches raw touch points against hit rectangles measured on the first
 * touch, and carries a drag from ACTION_DOWN to ACTION_UP in the fields lastSelected, status,
 * tileBankSelected and lastSelectedOutOfGrid. The Game calls back into the public setters to
 * redraw scores, discards, the rack and the stack count. A winning drop goes through
 * checkGameFinished, which scores the hand, records achievements and leaderboard counts, and opens
 * the finished panel. In multiplayer, moves and finishes are written to a Realtime Database node
 * keyed by the game. The Game is serialized to a private file on pause and on the back key.
 */
package tr.com.privelia.mobile.android.okey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import tr.com.privelia.mobile.android.okey.accelerometer.AccelerometerListener;
import tr.com.privelia.mobile.android.okey.accelerometer.AccelerometerManager;
import tr.com.privelia.mobile.android.okey.adapter.ImageAdapter;
import tr.com.privelia.mobile.android.okey.adapter.TopScoresAdapter;
import tr.com.privelia.mobile.android.okey.engine.Board;
import tr.com.privelia.mobile.android.okey.engine.DecisionMaker;
import tr.com.privelia.mobile.android.okey.engine.Game;
import tr.com.privelia.mobile.android.okey.engine.HumanPlayer;
import tr.com.privelia.mobile.android.okey.engine.Player;
import tr.com.privelia.mobile.android.okey.engine.Tile;
import tr.com.privelia.mobile.android.okey.engine.Utility;
import tr.com.privelia.mobile.android.okey.model.PreferencesModel;
import tr.com.privelia.mobile.android.okey.model.ScoreItem;
import tr.com.privelia.mobile.android.okey.model.ServerTime;
import tr.com.privelia.mobile.android.okey.model.ServerTimeResponseHandler;
import tr.com.privelia.mobile.android.okey.sound.SoundManager;
import tr.com.privelia.mobile.android.okey.util.GeneralHelper;
import tr.com.privelia.mobile.android.okey.util.OkeyConstants;
import tr.com.privelia.mobile.android.okey.util.TipDialog;
import tr.com.privelia.mobile.android.okey.view.CustomizeDialog;
import tr.com.privelia.mobile.android.okey.view.TileView;
import tr.com.privelia.mobile.android.okey.view.TournamentWinDialog;
import tr.com.privelia.mobile.android.okey.view.VerticalTextView;
import tr.com.privelia.mobile.android.okey.view.ViewUtility;

public class OkeyGameScreen extends BaseActivity implements View.OnTouchListener, AccelerometerListener {
	/**
	 * Private file that saveGameState writes the serialized Game into and finish(true) overwrites
	 * with a short marker.
	 */
	private static final String FILENAME = "OKEY_SAVE";
	/**
	 * setUserBoard pads the rack list to twice this, 28 slots, which the grid shows as two rows;
	 * checkGameFinished splits runs at the halfway index.
	 */
	public static final int TILE_IN_ROW_COUNT = 14;
	/**
	 * Set to the activity in onCreate and returned by getContext, so it refers to the most
	 * recently created instance.
	 */
	private static Context CONTEXT;
	/**
	 * onTouch moves the drag image on ACTION_MOVE only while status holds this value, so a stray
	 * move without a valid pick drags nothing.
	 */
	private static final int START_DRAGGING = 1;
	private static final int STOP_DRAGGING = 2;
	private FrameLayout gamefinished_layout;
	private RelativeLayout gamescreen_layout;
	private GridView gridView;
	private int status;//status: START_DRAGGING or STOP_DRAGGING
	/**
	 * Taken from the picked rack tile on ACTION_DOWN; on ACTION_UP it picks
	 * addTileViewToGridViewWithInverted so a joker shown inverted keeps that look after the move.
	 */
	private boolean isJokerInverted;
	/**
	 * Floating image that follows the finger; addDragView and addDragViewRes remove the old one
	 * before adding a new one, so only one stays on the layout.
	 */
	private ImageView dragView;
	private ImageAdapter tileAdapter;
	private Player player;
	private Game game;
	public TileView tileUserDiscarded;
	public TileView tileOp1Discarded;
	public TileView tileOp2Discarded;
	public TileView tileOp3Discarded;
	private TileView tileFaceUp;
	public Button tileStackView;
	public ImageView userIndicator; // turn indicator images
	public ImageView op1Indicator;
	public ImageView op2Indicator;
	public ImageView op3Indicator;
	public VerticalTextView op1Name;
	public VerticalTextView op3Name;
	public TextView op2Name;
	public TextView userName;
	private VerticalTextView op3Score;
	private VerticalTextView op1Score;
	private TextView op2Score;
	private TextView userScore;
	public TextView textViewFinishedTime;
	public TextView txtUserScoreTournament;
	private RelativeLayout relativeLayout8;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout2;
	public PreferencesModel usePrefs;
	private TextView remainingTileCount;
	
	public SoundManager soundManager;
	private GestureDetector gestureDetector;
	public int score;
	private Typeface faceRegular;
	private Typeface faceBold;
	private ListView listViewTopScores;
	private boolean scoreListDotState;
	private ImageView imageViewActiveAchievement;
	private boolean tournamentState;
	/**
	 * Tile view picked by the last ACTION_DOWN, or null when nothing valid was picked; the drop
	 * handlers in onTouch read its tile.
	 */
	private TileView lastSelected;
	public boolean isMulti;
	/**
	 * True when the pick came from the stack or the previous player's discard; such drops are
	 * matched with raw screen coordinates against gridViewHitRectOffSet, rack picks with
	 * view-local coordinates against gridViewHitRect.
	 */
	private boolean lastSelectedOutOfGrid;
	/**
	 * True while a draw from the stack is being dragged; a drop on an empty rack slot then draws a
	 * new tile instead of moving lastSelected.
	 */
	private boolean tileBankSelected;

	/**
	 * Set by finishScreen; closeGameFinishView uses it so game.finishRound runs once per shown
	 * finish in single-player.
	 */
	public boolean finishedScreenFlag = false;

	/**
	 * Restored from the saved state key LEVEL in onCreate and lowered by one on each won hand
	 * while it is above 0.
	 */
	public int adaptiveLevel = 0;
    private CheckBox checkBoxSound;
    private SharedPreferences sharedPreferencesDefault;
    private boolean firstRun = true;
    /**
     * Touch targets in screen coordinates, measured once by calculateHitRects on the first touch,
     * when the views have already been laid out.
     */
    private Rect tileBankHitRect = new Rect(),
    			 lastDiscardedTileHitRect = new Rect(), 
    			 opsLastDiscardedTileHitRect = new Rect(), 
    			 gridViewHitRect = new Rect(), 
    			 gridViewHitRectOffSet = new Rect(), 
    			 faceUpHitRect = new Rect();
    
    /**
     * Set by the Game through setDiscardAllowed; false means the player must still draw, so drops
     * on the discard slot only warn.
     */
    private boolean discardAllowed = false;
    /**
     * Cleared while a restart is pending and set again once the new Game exists.
     */
    public boolean uiUpdateAllowed=true; 
    private DatabaseReference mDatabase;
    private String gameID;
    /**
     * Seat value from the intent extra startUpTurn; seat 0 restarts a multiplayer game at once and
     * removes its own matchmaking entry in onStop, other seats wait for the database.
     */
    private int startUpLobby;
    private ProgressDialog proDialog;
    public AlertDialog lobbyWaitDialog;
    public AlertDialog leaveGameDialog;
	private String playerKey;
	/**
	 * Set by finish(true) so a later onPause does not overwrite the cleared save file; restartGame
	 * clears it again.
	 */
	private boolean autoSaveDisabled = false;
	/**
	 * Rack position whose view is dimmed while a tile is dragged; the next event that is not a
	 * move restores its alpha and resets this to INVALID_POSITION.
	 */
	private int positionLastSelected = AdapterView.INVALID_POSITION;
	/**
	 * Starts at 1 and counts achievement increment results; on every fifth one
	 * incrementMilitaryRank reloads the achievement image.
	 */
	public int imageDownloadCount = 1;
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/** Called when the activity is first created. */
	
	// Entry point
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both branches below repeat the same view setup; they differ in the lobby dialogs and in
		// how the first round and the human player are chosen.
		super.onCreate(savedInstanceState);
		// The analytics need the application context, which the activity has from onCreate on.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Intent i = getIntent();
		// getExtras() must return a bundle here; an intent without extras makes these reads throw
		// before any view is set.
		isMulti= i.getExtras().getBoolean("multi");
		startUpLobby=i.getExtras().getInt("startUpTurn");
		playerKey=i.getExtras().getString("playerKey");
		gameID=i.getExtras().getString("gameID");
		
		// Multiplayer waits for other players: the lobby dialog stays up and playRound is not
		// called here, so the player is simply seat 0.
		if(isMulti){
			if (savedInstanceState != null)
				adaptiveLevel = savedInstanceState.getInt("LEVEL", 0);
			setContentView(R.layout.okey_game_screen);
			CONTEXT = this;
			//initialize gesture detector
			gestureDetector = new GestureDetector(this,new SingleTapUp());
			// The chosen game settings arrive as a serializable extra; initializeViews and the
			// lines after it read names, sound, sleep mode and tournament seed from it.
			usePrefs = (PreferencesModel) getIntent().getSerializableExtra("prefsList");
			if(usePrefs != null){
				tournamentState = usePrefs.isTournament();
			}
			faceRegular =Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriad_pro_regular.otf");
			faceBold =Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriad_pro_bold.otf");
			initializeViews(usePrefs);
			loadFullScreenAd();


			// Sleep mode keeps the screen on for as long as this window is shown.
			if (usePrefs.isSleepMode()) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			tileStackView.setBackgroundResource(OkeyConstants.CLEAR_PIECE);
			registerOnTouchListeners();
			soundManager = new SoundManager(this, usePrefs.isSoundEnabled());
			// The builder gets a null listener and the real click handler is set on the button
			// after show, so a press dismisses the dialog and opens the menu.
			lobbyWaitDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog))
					.setMessage(R.string.lobby_wait)
					.setNegativeButton(R.string.lobby_leave,null)
					.create();
			lobbyWaitDialog.setCanceledOnTouchOutside(false);
			lobbyWaitDialog.show();
			leaveGameDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog))
					.setMessage(R.string.game_leave)
					.setNegativeButton(R.string.game_dialog_leave_button,null)
					.create();
			// Shown and dismissed at once so the dialog is built and getButton returns its button
			// for the listener below; it can be shown later without rebuilding.
			leaveGameDialog.setCanceledOnTouchOutside(false);
			leaveGameDialog.show();
			leaveGameDialog.dismiss();
			leaveGameDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leaveGameDialog.dismiss();
					Intent myIntent = new Intent(OkeyGameScreen.this, OkeyMenu.class);
					OkeyGameScreen.this.startActivity(myIntent);
				}
			});
			lobbyWaitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lobbyWaitDialog.dismiss();
					Intent myIntent = new Intent(OkeyGameScreen.this, OkeyMenu.class);
					OkeyGameScreen.this.startActivity(myIntent);
				}
			});
			// The Game receives the Play Games client and the seat and game identifiers; in
			// multiplayer the round starts from database events, not from this call.
			game = new Game(this,getApiClient(), tournamentState, usePrefs.getTournamentSeed(),isMulti,startUpLobby, playerKey,gameID);
			player = game.getPlayers().get(0);
			showTip();
		}else{
			if (savedInstanceState != null)
				adaptiveLevel = savedInstanceState.getInt("LEVEL", 0);
			setContentView(R.layout.okey_game_screen);
			CONTEXT = this;
			//initialize gesture detector
			gestureDetector = new GestureDetector(this,new SingleTapUp());
			usePrefs = (PreferencesModel) getIntent().getSerializableExtra("prefsList");
			if(usePrefs != null){
				tournamentState = usePrefs.isTournament();
			}	
			faceRegular =Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriad_pro_regular.otf");
			faceBold =Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriad_pro_bold.otf");
			initializeViews(usePrefs);
			
			loadFullScreenAd();
			
			if (usePrefs.isSleepMode()) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			tileStackView.setBackgroundResource(OkeyConstants.CLEAR_PIECE);
			registerOnTouchListeners();
			soundManager = new SoundManager(this, usePrefs.isSoundEnabled());
			// Single-player starts dealing at once, and the human seat is only known after
			// playRound, so the player is read from getHumanPlayerTurn afterwards.
			game = new Game(this,getApiClient(), tournamentState, usePrefs.getTournamentSeed(),isMulti,startUpLobby, playerKey,gameID);
			game.playRound();
			player = game.getPlayers().get(game.getHumanPlayerTurn());
			showTip();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		// Stops the shake sensor only when it is both supported and listening, then releases the
		// sound resources.
		if (AccelerometerManager.isSupported() && AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
		soundManager.close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Saving happens first, before the drag image is hidden, so leaving the screen mid-drag
		// still stores the current rack.
		saveGameState();
		if (AccelerometerManager.isSupported() && AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
		// The drag image is made visible, emptied and made transparent again, so no old bitmap is
		// left floating when the screen comes back.
		if (dragView != null) {
			dragView.setAlpha(255);
			dragView.setImageBitmap(null);
			dragView.setAlpha(0);
		}
		super.onPause();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.game_menu, menu);
        return true;
    }
	
	/**
	 * Returns true for every item, including ids not handled in the switch.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {

          case R.id.new_game:
            restartGameShowProgress();
            return true;
            
          case R.id.contact_us:
          	try {
      			startActivity(GeneralHelper.getFeedbackMailIntent(getApplicationContext()));
      		} catch (ActivityNotFoundException e) {
      			
      			GeneralHelper.showRedToast(getApplicationContext(),
      					getResources().getString(R.string.mail_client_error));
      		}          	
              return true;          	

        }
		return true;
    }
	
	/**
	 * Restarts after a short pause with a progress dialog; UI updates from the old Game are
	 * blocked until restartGame builds the new one on the UI thread.
	 */
	public void restartGameShowProgress(){
		if(!game.isTournament()){
			loadCurrentUserScoreOfLeaderBoardForAllTime();
		}
		uiUpdateAllowed = false;
		proDialog = ProgressDialog.show(this, getResString(R.string.wait),
				getResString(R.string.game_restarting), true, false);
		new Thread(new Runnable() {

			public void run() {
				try {
					// The wait is discardSleepDuration*3 divided by the turn, with turn 0 counted
					// as 3; for example a duration of 1000 gives 1000 ms on turn 0, 3000 on turn
					// 1, 1500 on turn 2 and 1000 on turn 3.
					Thread.sleep(game.discardSleepDuration*3/(game.getTurn()==0?3:game.getTurn()));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				proDialog.dismiss();
				// The restart is posted through a view so restartGame runs on the UI thread, where
				// the Game touches views.
				op1Name.post(new Runnable() {

			        public void run() {//UI thread
			        	restartGame();
			        }
			    });
			}
		}).start();
		
	}
	/**
	 * Each path resets the win streak, re-enables autosave, clears the table and builds a new Game
	 * with the old tournament seed before playRound.
	 */
	public void restartGame(){
		if(isMulti){
			cleanConsequtiveWinCount();
			autoSaveDisabled = false;
			clearAll();//reset all the display to default, such as score etc
			DatabaseReference restartFlag = FirebaseDatabase.getInstance().getReference(gameID).child("isGameRestarted");
			final long oldSeed=game.getTournamentSeed();
			// Seat 0 restarts at once; other seats read the isGameRestarted node once and restart
			// when that single read returns, whatever its value.
			if(startUpLobby==0){
				game = new Game(this,getApiClient(), tournamentState, oldSeed,isMulti,startUpLobby, playerKey,gameID);
				uiUpdateAllowed=true;
				game.playRound();
				player = game.getPlayers().get(game.getHumanPlayerTurn());	

			}else{
				restartFlag.addListenerForSingleValueEvent(new ValueEventListener(){
					@Override
					public void onDataChange(DataSnapshot snapshot) {
						game = new Game(OkeyGameScreen.this,getApiClient(), tournamentState, oldSeed,isMulti,startUpLobby, playerKey,gameID);
						uiUpdateAllowed=true;
						game.playRound();
						player = game.getPlayers().get(game.getHumanPlayerTurn());												
					}
					// On a cancelled read no new Game is built, so uiUpdateAllowed stays false.
					@Override
					public void onCancelled(DatabaseError serverError) {
					}
				});
			}
		}else{
			cleanConsequtiveWinCount();
			autoSaveDisabled = false;
			clearAll();//reset all the display to default, such as score etc
			final long oldSeed=game.getTournamentSeed();
			game = new Game(this,getApiClient(), tournamentState, oldSeed,isMulti,startUpLobby, playerKey,gameID);
			uiUpdateAllowed=true;
			game.playRound();
			player = game.getPlayers().get(game.getHumanPlayerTurn());
		}
	}
	
	/**
	 * Resets the streak that checkGameFinished counts towards the three-hands-in-a-row
	 * achievement.
	 */
	public void cleanConsequtiveWinCount(){
		SharedPreferences prefs = 
				getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("HS_CONS_FINISH_CNT", 0);
		editor.apply();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//if gamefinish view in screen return its touch event and close it
		if(gamefinished_layout.getVisibility() == View.VISIBLE){
			// While the finished panel is up, any touch only closes it and is not treated as a
			// move.
			closeGameFinishView();
			return onTouchEvent(event);
		}
		
		// Hit rectangles depend on laid-out positions, so they are measured on the first touch and
		// kept after that.
		if(firstRun){
			calculateHitRects();
			firstRun = false;
		}
		//return original event if gestureDetector detect double tap event
		if(gestureDetector.onTouchEvent(event)){
			// Every event goes to the gesture detector first, where a single tap flips a joker's
			// look; an event the detector reports as handled skips the drag logic.
			return onTouchEvent(event);
		}
		try{		
			//position relative to the touched view
			int x,y;
			// x and y are relative to the view that got the event and are used only for the
			// in-rack case; tx and ty are screen coordinates for all other targets.
			x= (int) event.getX();
			y= (int) event.getY();

			//actual position of finger's touch
			int tx,ty;
			tx = (int) event.getRawX();
			ty = (int) event.getRawY();
			
			// Lifting the finger hides the drag image whatever the target was.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (dragView != null) {
					dragView.setAlpha(255);
					dragView.setImageBitmap(null);
					dragView.setAlpha(0);
				}
			}
			
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (status == START_DRAGGING) { // check dragging status to avoid accidental drag&drop
					if (dragView != null) {
						dragView.setAlpha(255);
						// Padding offsets the image from the screen corner so the tile sits 15 px
						// left and 55 px above the finger, keeping it visible while dragging.
						dragView.setPadding(tx - 15,// dragging with finger, touches always the same position for selected item
							ty - 55,// dragging with finger, touches always the same position for selected item
							0, 0);
						dragView.invalidate();
						
						// The source tile is dimmed to 75 while it is dragged and restored to 255
						// on the next event that is not a move.
						if(positionLastSelected != AdapterView.INVALID_POSITION){
							if(ViewUtility.getSelectedView(gridView,positionLastSelected)  !=null){
								TileView tView =  ViewUtility.getSelectedView(gridView,positionLastSelected);
								tView.setAlpha(75);
							}
						}
					}

				}

			} else {
				if(positionLastSelected != AdapterView.INVALID_POSITION){
					if(ViewUtility.getSelectedView(gridView,positionLastSelected) !=null){
						TileView tView =  ViewUtility.getSelectedView(gridView,positionLastSelected);
						tView.setAlpha(255);
						positionLastSelected = AdapterView.INVALID_POSITION;
					}
				}
				// Targets are checked in a fixed order and the first rectangle that contains the
				// point wins: own discard slot, previous discard, stack, face-up tile, rack from
				// outside, rack from inside.
				if(lastDiscardedTileHitRect.contains(tx, ty) && status==START_DRAGGING){

					// A drop on the own discard slot counts only on ACTION_UP during the human's
					// turn, seat 0, and only if a drag was started.
					if (event.getAction()==MotionEvent.ACTION_UP && game.getTurn()==0) {
						status=STOP_DRAGGING;
						// Dropping before drawing shows a warning and shakes both sources the
						// player may draw from.
						if(discardAllowed==false){
							GeneralHelper.showRedToast(getApplicationContext(), 
									getResources().getString(
											R.string.draw_tile));
							YoYo.with(Techniques.Shake)
									.playOn(tileStackView);
							YoYo.with(Techniques.Shake)
									.playOn(tileOp3Discarded);
						}
						// Only a tile picked from the rack may be discarded, and only after
						// drawing; a tile dragged from the stack or the previous discard is
						// ignored here.
						if(lastSelected!=null && !lastSelectedOutOfGrid && !tileBankSelected && discardAllowed ){
							discardTile(tileUserDiscarded);this.listViewTopScores.setVisibility(View.GONE);
						}
					}
				}else if(opsLastDiscardedTileHitRect.contains(tx, ty)){
					// Picking the previous player's discard asks for a fresh bitmap because that
					// view shows a different tile each turn; the drop itself is handled in the
					// rack branch.
					if(event.getAction()==MotionEvent.ACTION_DOWN) {
						status=START_DRAGGING;
						deselectLastSelected();
						lastSelected=tileOp3Discarded;
						lastSelectedOutOfGrid=true;
						lastSelected.setDrawingCacheEnabled(true);
						addDragView(lastSelected,0, true);
					}else if(event.getAction()==MotionEvent.ACTION_UP) {
						tileOp3Discarded.setAlpha(255);
					}
				}else if(tileBankHitRect.contains(tx, ty) && game.getTurn()==0) {
					// A stack pick is possible only before drawing; the drag image is a blank
					// piece because the drawn tile is not known until it is dropped.
					if(event.getAction()==MotionEvent.ACTION_DOWN && discardAllowed==false) {
						status=START_DRAGGING;
						deselectLastSelected();
						lastSelectedOutOfGrid=true;
						tileBankSelected = true;
						addDragViewRes(0);
					}
					// Dropping a rack tile on the stack after drawing is the finish gesture and
					// goes to checkGameFinished; any drop here ends the stack drag and forgets the
					// pick.
					if(event.getAction()==MotionEvent.ACTION_UP) {
						status=STOP_DRAGGING;
					
						// The warning is skipped when the drop ends a stack drag, so only other
						// drops before drawing warn.
						if(discardAllowed==false && tileBankSelected==false){
							GeneralHelper.showRedToast(getApplicationContext(), 
									getResources().getString(
											R.string.draw_tile));
							YoYo.with(Techniques.Shake)
									.playOn(tileStackView);
							YoYo.with(Techniques.Shake)
									.playOn(tileOp3Discarded);
						}
												
						tileBankSelected = false;
						if(lastSelected!=null && !lastSelectedOutOfGrid && discardAllowed){
							checkGameFinished();
						}
						lastSelected = null;

					}

				}else if (faceUpHitRect.contains(tx, ty)) {// Check user clicked to faceup tile or not
					// The face-up tile takes a drop only on the human's turn, when the player's
					// faceUpEnabled flag is set and the game uses face-up points; the engine
					// checks the dropped tile.
					if (event.getAction()==MotionEvent.ACTION_UP && game.getTurn()==0 && ((HumanPlayer) player).faceUpEnabled && game.isUseFaceUpTilePointInGame()) {
						
						if(lastSelected!=null){
							game.checkFaceupTile(lastSelected.getTile());
						}
					}
				}else if(gridViewHitRectOffSet.contains(tx, ty) && lastSelectedOutOfGrid) {
					
					// An ACTION_DOWN here picks a rack tile even after an outside pick, and
					// switches back to rack mode by clearing lastSelectedOutOfGrid.
					if(event.getAction()==MotionEvent.ACTION_DOWN ) {
						positionLastSelected = ViewUtility.getSelectedPositionOffset(gridView,tx,ty);
						TileView tView =  ViewUtility.getSelectedView(gridView,positionLastSelected);//dont forget convert next person's gridview position to self
						if(tView != null){
							boolean isSelectedTransparent = tView.getTile().isTransparent();
							if(!isSelectedTransparent){ //check selected tile is transparent or not
								status=START_DRAGGING;
								lastSelected=tView;
								lastSelectedOutOfGrid=false;
								tileBankSelected = false;
								tView.setDrawingCacheEnabled(true);								
								addDragView(lastSelected,0,false);
							}else{
								lastSelected=null;
							}
						}else{
							lastSelected = null;
						}
					}
					// The drop needs an empty, transparent slot; a stack drag draws into it, while
					// a previous-discard drag is placed and reported to the engine only while
					// discarding is not yet allowed.
					if(event.getAction()==MotionEvent.ACTION_UP && game.getTurn()==0 ) {
						status=STOP_DRAGGING;
						positionLastSelected = ViewUtility.getSelectedPositionOffset(gridView,tx,ty);
						TileView tView =  ViewUtility.getSelectedView(gridView,positionLastSelected);//dont forget convert next person's gridview position to self
						if(tView != null){
							boolean isSelectedTransparent = tView.getTile().isTransparent();															
							if(isSelectedTransparent){
								if (tileBankSelected){
									grabTileFromTileBank(positionLastSelected,tView);
								}else{
									if(lastSelected!=null && !discardAllowed){
										addTileViewToGridView(positionLastSelected, tView, true);	
										drawTileFromPreviousPlayer();
									}								
								}
							}else{
								lastSelected = null;
							}
						}
					}
					//Check user clicked to grid
				}else if(gridViewHitRect.contains(x, y) && !lastSelectedOutOfGrid) {

					// Empty slots cannot be picked; the joker's inverted look is remembered so the
					// drop can keep it.
					if(event.getAction()==MotionEvent.ACTION_DOWN) {
						positionLastSelected = ViewUtility.getSelectedPosition(gridView,x,y);
						TileView tView =  ViewUtility.getSelectedView(gridView,positionLastSelected);
						if(tView != null){
							Tile selectedT = tView.getTile();
							boolean isSelectedTransparent = selectedT.isTransparent();
							if(!isSelectedTransparent){ //check selected tile is transparent or not
								if(selectedT.isInverted()){
									isJokerInverted= true;
								}else{
									isJokerInverted = false;
								}
								status=START_DRAGGING;
								lastSelected=tView;
								lastSelectedOutOfGrid=false;
								tileBankSelected = false;
								tView.setDrawingCacheEnabled(true);								
								addDragView(lastSelected,0,false);
							}else{
								lastSelected=null;
							}
						}else{
							lastSelected = null;
						}
					}
					// Moving within the rack only fills empty slots; a drop on an occupied slot
					// leaves both tiles where they are.
					if(event.getAction()==MotionEvent.ACTION_UP ) {
						status=STOP_DRAGGING;
						
						positionLastSelected = ViewUtility.getSelectedPosition(gridView,x,y);
						TileView tView =  ViewUtility.getSelectedView(gridView,positionLastSelected);
						if(tView != null){
							boolean isSelectedTransparent = tView.getTile().isTransparent();															
							if(isSelectedTransparent){
								if (tileBankSelected){
									grabTileFromTileBank(positionLastSelected,tView);
								}else{
									if(lastSelected!=null){
										if(isJokerInverted){
											addTileViewToGridViewWithInverted(positionLastSelected, tView, false);
											isJokerInverted = false;
										}else{
											addTileViewToGridView(positionLastSelected, tView, false);											
										}
									}
								}
							}
						}else{
							lastSelected = null;
						}
					}

				}
			}
			// After handling, the event is passed on to the activity's own onTouchEvent.
			return onTouchEvent(event);
		}catch(Throwable e){
			// Any error during touch handling is logged and the player is offered a report mail
			// with the stack trace appended to the mail text; both answers finish the activity.
			Log.e("OBSS_OKEY", e.getMessage(), e);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResString(R.string.error_dialog_message))
					.setCancelable(false)
					.setTitle(getResString(R.string.error_dialog_title))
					.setPositiveButton(getResString(R.string.error_dialog_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent i = GeneralHelper.getFeedbackMailIntent(getApplicationContext());
							Bundle bundle = i.getExtras();
							StringBuilder sb = new StringBuilder((String) bundle.get(Intent.EXTRA_TEXT));
							sb.append("\nException:\n");
							sb.append(Log.getStackTraceString(e));
							i.putExtra(Intent.EXTRA_TEXT, sb.toString());
							startActivity(i);
							finish();
						}
					})
					.setNegativeButton(getResString(R.string.error_dialog_no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			builder.create().show();
		}
		return onTouchEvent(event);
	}

	/**
	 * Builds a blank-piece drag image for a stack draw, added to the table layout with the given
	 * alpha; callers pass 0, so it shows only once the finger moves.
	 */
	private void addDragViewRes(int alpha) {
		// The previous drag view goes, so only one stays on the layout.
		((RelativeLayout) findViewById(R.id.gamescreen_layout)).removeView(dragView);
		dragView = new ImageView(getApplicationContext());
		dragView.setImageResource(OkeyConstants.CLEAR_PIECE);
		
		dragView.setAlpha(alpha);
		
		RelativeLayout myRelativeLayout = (RelativeLayout) findViewById(R.id.gamescreen_layout);
		myRelativeLayout.addView(dragView);
	}

	/**
	 * The engine draws the tile, the view and the adapter list at pos get it, and the player may
	 * discard after this.
	 */
	private void grabTileFromTileBank(int pos, TileView tView) {
		Tile tsel;
		tsel = player.drawTileFromBank();
		tView.setTile(tsel);               												
		lastSelected=null;
		tileAdapter.getTiles().set(pos, tsel);
		tileAdapter.notifyDataSetChanged();
		tileBankSelected = false;
		player.allowDiscardTile();
		soundManager.playSound(R.raw.addtogrid);
	}

	/**
	 * The target slot gets a new Tile with the same colour and value, and the source tile turns
	 * into an empty transparent slot, so the rack keeps all 28 entries.
	 */
	private void addTileViewToGridView(int pos, TileView tView, boolean fromPreviousPlayer) {
		Tile tsel;
		tsel = lastSelected.getTile();
		Tile movedTile = new Tile(tsel.getColour(),tsel.getValue());
		tsel.setSelected(false);
		tsel.setTransparent(true);
		tView.setTile(movedTile);
		lastSelected.setAlpha(255);
		lastSelected.setTile(tsel);
		tileAdapter.getTiles().set(pos, movedTile);
		tileAdapter.notifyDataSetChanged();
		// Only a tile taken from the previous player is added to the player's list; a move inside
		// the rack does not change that list.
		if(fromPreviousPlayer){
			player.addTile2List(movedTile);
		}
		soundManager.playSound(R.raw.addtogrid);
	}
	/**
	 * Same move as addTileViewToGridView, but the copy is flagged inverted and drawn as a blank
	 * piece; it is called only for moves inside the rack.
	 */
	private void addTileViewToGridViewWithInverted(int pos, TileView tView, boolean fromPreviousPlayer) {
		Tile tsel;
		tsel = lastSelected.getTile();
		Tile movedTile = new Tile(tsel.getColour(),tsel.getValue());
		movedTile.setInverted(true);
		movedTile.setImage(OkeyConstants.CLEAR_PIECE);
		tView.setImageResource(OkeyConstants.CLEAR_PIECE);
		tsel.setSelected(false);
		tsel.setTransparent(true);
		tView.setTile(movedTile);
		lastSelected.setAlpha(255);
		lastSelected.setTile(tsel);
		tileAdapter.getTiles().set(pos, movedTile);
		tileAdapter.notifyDataSetChanged();
		if(fromPreviousPlayer){
			player.addTile2List(movedTile);
		}
		soundManager.playSound(R.raw.addtogrid);
	}

	/**
	 * Restores the previous pick's look and unselects its tile, and ends any stack drag;
	 * lastSelected itself is left for the caller to replace.
	 */
	private void deselectLastSelected() {
		if(lastSelected != null){
			lastSelected.setAlpha(255);
			Tile t=lastSelected.getTile();
			t.setSelected(false);
		}
		tileBankSelected = false;
	}

	/**
	 * Builds the drag image from the picked view's drawing cache; alpha 0 keeps it hidden until
	 * the first move.
	 */
	private void addDragView(TileView tView, int alpha, boolean createNewBitmap) {
		((RelativeLayout) findViewById(R.id.gamescreen_layout)).removeView(dragView);
		dragView = new ImageView(getApplicationContext());
		// Turning the cache off and on drops the old bitmap, so the next getDrawingCache draws the
		// view's current tile.
		if (createNewBitmap) {
			tView.setDrawingCacheEnabled(false);
			tView.setDrawingCacheEnabled(true);
		}
		
		try{
			if(tView.getDrawingCache()==null) {
				tView.buildDrawingCache();
			}
		}catch (Exception e) {
		}
		try{
			// A copy of the cache bitmap is used so the drag image stays intact when the view's
			// cache changes; any failure falls back to the blank piece.
			dragView.setImageBitmap(Bitmap.createBitmap(tView
				.getDrawingCache()));
		}catch (Exception e) {
			dragView.setImageResource(OkeyConstants.CLEAR_PIECE);
		}
		dragView.setAlpha(alpha);
		
		RelativeLayout myRelativeLayout = (RelativeLayout) findViewById(R.id.gamescreen_layout);
		myRelativeLayout.addView(dragView);
	}

	/**
	 * The discard slot shows a new copy of the tile while the original is destroyed and removed
	 * from the player's list, and the turn then passes through notifyDiscardTile.
	 */
	private void discardTile(TileView tView) {

		Tile selectedTile = lastSelected.getTile();
		Tile discardedTile = new Tile(selectedTile.getColour(),selectedTile.getValue());		
		tView.setTile(discardedTile);
		selectedTile.destroyTile();

		player.getTileList().remove(selectedTile);
		
		tileAdapter.notifyDataSetChanged();
		
		lastSelected=null;
		notifyDiscardTile(discardedTile);
		game.setFirstRound(false);
		
		soundManager.playSound(R.raw.discard);

	}


	/**
	 * Binds the table views and fills them from prefs, which must not be null; a name view missing
	 * from the layout is skipped.
	 */
	private void initializeViews(PreferencesModel prefs) {
		userName= (TextView)findViewById(R.id.txtUserName);
		op1Name =(VerticalTextView)findViewById(R.id.txtOp1Name);
		op2Name =(TextView)findViewById(R.id.txtOp2Name);
		op3Name =(VerticalTextView)findViewById(R.id.txtOp3Name);

		if(userName != null){
			userName.setText(prefs.getPlayer1Name());
		}
		if(op1Name != null){
			op1Name.setText(prefs.getPlayer2Name());
		}
		if (op2Name != null) {
			op2Name.setText(prefs.getPlayer3Name());
		}
		if (op3Name != null) {
			op3Name.setText(prefs.getPlayer4Name());
		}

		txtUserScoreTournament = (TextView)findViewById(R.id.txtUserScoreTournament);
		textViewFinishedTime = (TextView)findViewById(R.id.textViewFinishedTime);
		userScore= (TextView)findViewById(R.id.txtUserScore);
		op1Score =(VerticalTextView)findViewById(R.id.txtOp1Score);
		op2Score =(TextView)findViewById(R.id.txtOp2Score);
		op3Score =(VerticalTextView)findViewById(R.id.txtOp3Score);
		relativeLayout2=(RelativeLayout)findViewById(R.id.relativeLayout2);
		relativeLayout3=(RelativeLayout)findViewById(R.id.relativeLayout3);
		relativeLayout8=(RelativeLayout)findViewById(R.id.relativeLayout8);
		remainingTileCount =(TextView)findViewById(R.id.txtRemainingTileCount);
		tileFaceUp =(TileView) findViewById(R.id.tileFaceUp);
		tileUserDiscarded= (TileView) findViewById(R.id.tileUserDiscarded);
		tileUserDiscarded.setEnabled(false);
		tileOp1Discarded =(TileView) findViewById(R.id.tileOp1Discarded);
		tileOp2Discarded =(TileView) findViewById(R.id.tileOp2Discarded);
		tileOp3Discarded =(TileView) findViewById(R.id.tileOp3Discarded);
		tileOp1Discarded.setEnabled(false);
		tileOp2Discarded.setEnabled(false);
		tileOp3Discarded.setEnabled(false);
		tileStackView = (Button) findViewById(R.id.tileStack);
		tileStackView.setEnabled(false);
		//gridView
		gridView= (GridView) findViewById(R.id.gridview);

		userIndicator= (ImageView)findViewById(R.id.indicatorUser);
		op1Indicator =(ImageView)findViewById(R.id.indicator1);
		op2Indicator =(ImageView)findViewById(R.id.indicator2);
		op3Indicator =(ImageView)findViewById(R.id.indicator3);
		checkBoxSound =(CheckBox)findViewById(R.id.checkBoxSound);

		// The checkbox starts from the saved sound setting.
		checkBoxSound.setChecked(prefs.isSoundEnabled());
		
		sharedPreferencesDefault = PreferenceManager
				.getDefaultSharedPreferences(this);
		

		// The choice is stored under SoundEffects in default preferences, and the SoundManager is
		// closed and built again with the new setting.
		checkBoxSound.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
					usePrefs.setSoundEnabled(isChecked);
					SharedPreferences.Editor editor = sharedPreferencesDefault.edit();
					editor.putBoolean("SoundEffects", isChecked);
					editor.commit();
					soundManager.close();
					soundManager = new SoundManager(OkeyGameScreen.this, usePrefs.isSoundEnabled());
			}
		});
		
		
		// The finished panel and the table are swapped by visibility in openGameFinishView and
		// closeGameFinishView.
		gamefinished_layout =(FrameLayout) findViewById((R.id.gamefinished_layout));
		gamescreen_layout =(RelativeLayout) findViewById((R.id.gamescreen_layout));
		listViewTopScores = (ListView) findViewById(R.id.listViewTopScores);
		imageViewActiveAchievement = (ImageView)findViewById(R.id.imageViewActiveAchievement);
		// Tournament mode hides the regular score areas and shows the tournament score, starting
		// at 0 followed by the tournamentTop text.
		if(tournamentState){
			userScore.setVisibility (View.GONE);
			relativeLayout2.setVisibility(View.GONE);
			relativeLayout3.setVisibility(View.GONE);
			relativeLayout8.setVisibility(View.GONE);
			txtUserScoreTournament.setVisibility(View.VISIBLE);
			textViewFinishedTime.setVisibility(View.VISIBLE);
			txtUserScoreTournament.setText("0" + getResources().getString(
					R.string.tournamentTop));
		}
		// Needs faceBold, which onCreate loads before initializeViews runs.
		addHeaderViewToScoreList();
		setFonts();

	}
	
	private void setFonts(){
		op1Name.setTypeface(faceBold);
		op1Score.setTypeface(faceRegular);
		
		op2Name.setTypeface(faceBold);
		op2Score.setTypeface(faceRegular);
		
		op3Name.setTypeface(faceBold);
		op3Score.setTypeface(faceRegular);
		
		userName.setTypeface(faceBold);
		userScore.setTypeface(faceRegular);
		
		txtUserScoreTournament.setTypeface(faceRegular);
		textViewFinishedTime.setTypeface(faceBold);
		remainingTileCount.setTypeface(faceRegular);
	}
	/**
	 * Every table target reports to onTouch, which picks the target by hit rectangle rather than
	 * by the view that received the event.
	 */
	private void registerOnTouchListeners(){
		gridView.setOnTouchListener(this);
		tileOp3Discarded.setOnTouchListener(this);
		tileUserDiscarded.setOnTouchListener(this);
		tileStackView.setOnTouchListener(this);

		gamefinished_layout.setOnTouchListener(this);
	}
	//Calculate hit rect for objects
	private void calculateHitRects(){
		// Each rectangle is widened so imprecise drops still land; for example the own discard
		// slot grows by 20 px left, 10 px right, 15 px up and 40 px down, 30 px wider and 55 px
		// taller in all.
		tileUserDiscarded.getHitRect(lastDiscardedTileHitRect);
		lastDiscardedTileHitRect.bottom +=40;
		lastDiscardedTileHitRect.top -=15;
		lastDiscardedTileHitRect.left -=20;
		lastDiscardedTileHitRect.right +=10;
		
		tileOp3Discarded.getHitRect(opsLastDiscardedTileHitRect);
		opsLastDiscardedTileHitRect.right += 80;
		opsLastDiscardedTileHitRect.left -= 60;
		opsLastDiscardedTileHitRect.top -= 50;
		opsLastDiscardedTileHitRect.bottom += 30;
		
		tileStackView.getHitRect(tileBankHitRect);
		tileBankHitRect.bottom +=40;
		tileBankHitRect.top -=15;
		tileBankHitRect.right += 80;
		tileBankHitRect.left -= 60;
		
		// The rack rectangle stays in layout coordinates for view-local touches; a copy is moved
		// by the grid's screen position below for raw coordinates.
		gridView.getHitRect(gridViewHitRect);
		
		tileFaceUp.getHitRect(faceUpHitRect);

		// These areas are in the table layout's coordinates and touches in raw screen ones, so
		// they are moved by the layout's place on screen (below an action bar or status bar).
		int [] layoutLoc = new int[2];
		gamescreen_layout.getLocationOnScreen(layoutLoc);
		lastDiscardedTileHitRect.offset(layoutLoc[0], layoutLoc[1]);
		opsLastDiscardedTileHitRect.offset(layoutLoc[0], layoutLoc[1]);
		tileBankHitRect.offset(layoutLoc[0], layoutLoc[1]);
		faceUpHitRect.offset(layoutLoc[0], layoutLoc[1]);
		
		gridViewHitRectOffSet = new Rect(gridViewHitRect.left, gridViewHitRect.top , 
				gridViewHitRect.right, gridViewHitRect.bottom );
		int [] screenLoc = new int[2];
		gridView.getLocationOnScreen(screenLoc);
		gridViewHitRectOffSet.offset(screenLoc[0], screenLoc[1]);
	}

	/**
	 * Empties the image; any failure is rethrown unchecked, so a caller such as onTouch reports
	 * it.
	 */
	public void clearTile(ImageView tView) { // used to clear tiles

		try {
			tView.setImageBitmap(null);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Index 0 is the user and 1 to 3 the opponents, so the array needs at least four entries.
	 */
	public void setScores(int [] scr) {//Set the user's scores on the screen
		userScore.setText(Integer.toString(scr[0]));
		//op1Name,2,3
		op1Score.setText(Integer.toString(scr[1]));
		op2Score.setText(Integer.toString(scr[2]));
		op3Score.setText(Integer.toString(scr[3]));
	}

	public void setFaceUpTile(Tile tsel) {// Set the faceup tile
		tileFaceUp.setImageResource(tsel.getImage());
	}

	/**
	 * Clears the face-up tile, all four discard slots and the counter text, and forgets the pick;
	 * the rack is left as it is.
	 */
	public void clearAll() {
		try {
			clearTile(tileFaceUp);
			clearTile(tileOp1Discarded);
			clearTile(tileOp2Discarded);
			clearTile(tileOp3Discarded);
			clearTile(tileUserDiscarded);
			remainingTileCount.setText("");
			lastSelected=null;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The same count goes to the counter text and to the stack button's label.
	 */
	public void setRemainingTileCount(int count) {
		remainingTileCount.setText(Integer.toString(count));
		tileStackView.setText(Integer.toString(count));
	}

	/**
	 * Pads the given list in place with transparent tiles up to 28 entries, so a 14-tile hand gets
	 * 14 empty slots; a longer list is left as it is.
	 */
	public void setUserBoard(List<Tile> tiles) {

		//Fill the 2 rows of gridview with transparent tiles
		while (tiles.size()<2*TILE_IN_ROW_COUNT)
		{
		      Tile t = new Tile();
		      t.setTransparent(true);
		      tiles.add(t);
		}
		
		// Each call makes a new adapter around the list, so later moves change that same list, and
		// the grid replays its layout animation.
		tileAdapter = new ImageAdapter(getApplicationContext(), tiles);
		gridView.setAdapter(tileAdapter);
		gridView.startLayoutAnimation();

	}

	public void setTileOp1Discarded(Tile tsel) {
		tileOp1Discarded.setTile(tsel);
	}

	public void setTileOp2Discarded(Tile tsel) {
		tileOp2Discarded.setTile(tsel);
	}

	public void setTileOp3Discarded(Tile tsel) {
		tileOp3Discarded.setTile(tsel);

	}

	public void setUserDiscarded(Tile tsel) {
		tileUserDiscarded.setTile(tsel);

	}
	
	/**
	 * Single-player hands the discard to the engine and advances the turn; multiplayer writes it
	 * under the game's database node and writes nothing while the game key is still null.
	 */
	public void notifyDiscardTile(Tile discardedTile){

		
		if(!isMulti){
			player.discardedTile(discardedTile,false);	
			game.nextTurn();
		}else{
			if(game.gamekey!= null){
			mDatabase = FirebaseDatabase.getInstance().getReference(game.gamekey);
			mDatabase.child("turn").setValue(startUpLobby);
			mDatabase.child("turn").child("discardedLastTile").setValue(discardedTile);
			}
		}
	}
	
	/**
	 * After the engine moves the previous player's discard into the hand, the slot shows the tile
	 * below it, or is cleared when none is left, and discarding is allowed.
	 */
	public void drawTileFromPreviousPlayer() {
		if(!isMulti){
			try {
				player.drawTileFromPreviousPlayer();
				if (player.previousPlayerDiscardedTile() == null)// There is no previous player's discarded tile
				{
					clearTile(tileOp3Discarded);
				} else {
					tileOp3Discarded.setTile(player.previousPlayerDiscardedTile());
				}
				player.allowDiscardTile();

			} catch (Throwable e){
				throw new RuntimeException(e);
			}
		}else{
			try {
				// In multiplayer the acting player is taken from the current turn before drawing,
				// so player is replaced by that seat's player.
				player = game.getPlayers().get(game.getTurn());
				player.drawTileFromPreviousPlayer();
				if (player.previousPlayerDiscardedTile() == null) {
					clearTile(tileOp3Discarded);
				} else {
					tileOp3Discarded.setTile(player.previousPlayerDiscardedTile());
				}
				player.allowDiscardTile();
			} catch (Throwable e){
				throw new RuntimeException(e);
			}
		}
		

	}

	/**
	 * Written by the game engine; onTouch reads it to tell a draw phase from a discard phase.
	 */
	public void setDiscardAllowed(boolean discardAllowed) {
		this.discardAllowed = discardAllowed;

	}

	public boolean isDiscardAllowed() {
		return this.discardAllowed;

	}

	/**
	 * A disabled view does not call its OnTouchListener, so this gates touches that start on the
	 * previous player's discard.
	 */
	public void manageDrawingTileFromPrevious(boolean isEnable) {
		tileOp3Discarded.setEnabled(isEnable);
	}

	/**
	 * Same gating for touches that start on the stack button.
	 */
	public void manageDrawingTileFromBank(boolean isEnable) {
		tileStackView.setEnabled(isEnable);
	}

	/**
	 * Unlocks only while the Play Games client is connected; otherwise it logs, and errors are
	 * logged, never thrown.
	 */
	public void unlockAchievements(String achievementId){
		try {
			if ((getApiClient() != null) && (getApiClient().isConnected())) {			
			
				Games.Achievements.unlock(getApiClient(), achievementId);
			} else {
				Log.i("OBSS_OKEY","getApiClient() return null or not connected");
			}
		} catch (Exception e) {
			Log.e("OBSS_OKEY", "unlockAchievements Exception: " + e.toString());			
		}
	}
	
	/**
	 * Scores the hand as it would be with lastSelected used as the finishing tile; a nonzero score
	 * from DecisionMaker means the hand is finished.
	 */
	public void checkGameFinished() {

		List<Tile> newTiles = new ArrayList<Tile>();
		int sequenceLength = 0;
		List<Integer> sequenceLengths = new ArrayList<Integer>();
		// The finishing tile is marked transparent for the scan so it is left out of the runs, and
		// it is restored right after.
		lastSelected.getTile().setTransparent(true);
		// Control finished sequences for top and bottom parts in screen
		for (int i=0; i<tileAdapter.getTiles().size(); i++)
		{	
			// Runs are unbroken stretches of filled slots, cut at each empty slot, at the row
			// boundary (index 14 of 28) and at the last slot; for example 3 tiles, a gap and 4
			// tiles in row one, then 7 tiles ending at index 27, gives lengths 3, 4 and 7.
			if (sequenceLength!=0 && (i==tileAdapter.getTiles().size()/2)){
			      sequenceLengths.add(sequenceLength);
			      sequenceLength = 0;
			}
			if (tileAdapter.getTiles().get(i).isTransparent() == false)
			{
				sequenceLength++;
				newTiles.add(tileAdapter.getTiles().get(i));
			}
			else if(tileAdapter.getTiles().get(i).isTransparent() == true && sequenceLength!=0){
				sequenceLengths.add(sequenceLength);
				sequenceLength = 0;
			}

			if(sequenceLength!=0 && i==tileAdapter.getTiles().size()-1){
				sequenceLengths.add(sequenceLength);
				sequenceLength = 0;
			}
		}
		
		lastSelected.getTile().setTransparent(false);
		// The engine gets the visible tiles, the run lengths, the joker, the finishing tile and
		// the colour setting; a return of 0 means the hand does not finish.
		score=DecisionMaker.isHandFinished(getApiClient(), this,newTiles,sequenceLengths,game.getJoker(),lastSelected.getTile(),usePrefs.isColor(),true);
		
		if (score !=0) {
		      int consecutiveCount=0;
		      SharedPreferences prefs = this.getSharedPreferences("HS_SHARED_PREF",Context.MODE_PRIVATE);
		      consecutiveCount=prefs.getInt("HS_CONS_FINISH_CNT", 0);
		      consecutiveCount++;
		      // The streak counter persists across hands until a restart clears it, and the
		      // achievement unlocks when it reaches exactly 3.
		      if(consecutiveCount==3){
		    	  unlockAchievements(getResources().getString(R.string.achievement_win_3_hands_in_a_row));
		      }
		      SharedPreferences.Editor editor = prefs.edit();
		      editor.putInt("HS_CONS_FINISH_CNT", consecutiveCount);
		      editor.apply();
		      List<Tile> finishList;
		      // The finished tiles are ordered by Board and cloned, so the finished panel shows
		      // its own copies.
		      finishList = Board.regularTileList(newTiles, sequenceLengths, game.getJoker());			
		      finishList =Utility.cloneList(finishList);
		      
		      // Each won hand adds one to the top hand winners leaderboard score.
		      loadScoreOfLeaderBoardAndSubmit(R.string.leaderboard_top_hand_winners);
		      
			  // One-time achievement flags are read before any of them is written below.
			  boolean jokerAchievementUnlocked = prefs.getBoolean("HS_CONS_JOKER", false);
			  boolean handWinnerAchievementUnlocked = prefs.getBoolean("HS_CONS_HAND_WINNER", false);			  
		      
		      // When seat 0 wins in multiplayer, a new push key is written to CheckGameFinished,
		      // so other clients see a changed value even after an earlier finish.
		      if(isMulti && game.getTurn()==0){
		    	  DatabaseReference gameReference = FirebaseDatabase.getInstance().getReference(game.gamekey);
				  DatabaseReference pushRef = gameReference.push();
				  String newId = pushRef.getKey();
		    	  gameReference.child("CheckGameFinished").setValue(newId);
		      }
			  Bundle params = new Bundle();
			  params.putString("Score", "Win");
			  mFirebaseAnalytics.logEvent("Win", params);
		      if(!handWinnerAchievementUnlocked){
			  unlockAchievements(getResources().getString(R.string.achievement_hand_winner));
			  editor.putBoolean("HS_CONS_HAND_WINNER", true);
			  editor.apply();
		      }
		      
		      // The joker achievement needs the finishing tile to equal the game's joker.
		      if(lastSelected.getTile().equals(game.getJoker()) && !jokerAchievementUnlocked){
				  unlockAchievements(getResources().getString(R.string.achievement_joker));
			 	  editor.putBoolean("HS_CONS_JOKER", true);
			  	  editor.apply();
			 }
          	
		      if(game.isTournament()){
		    	  if(!prefs.getBoolean("HS_CONS_HAND_WINNER_TOURNAMENT", false)){
		    		  unlockAchievements(getResources().getString(R.string.achievement_tournament_hand_winner));
		    		  editor.putBoolean("HS_CONS_HAND_WINNER_TOURNAMENT", true);
		    		  editor.apply();
		    	  }
		    	  
		    	  // Days are stamped as year*366 plus day of year, so each date has its own number
		    	  // and the number grows across a year change; day 40 of year Y gives Y*366+40.
		    	  Calendar today = Calendar.getInstance();
		    	  
            	  int year = today.get(Calendar.YEAR);
				  int currentDay = today.get(Calendar.DAY_OF_YEAR);				  
				  int sTime = getScoreDay();
            	  int currentTournamentScore = addTournamentScoreToHuman(score);
            	  txtUserScoreTournament.setText(String.valueOf(currentTournamentScore) + getResources().getString(
							R.string.tournamentTop));

            	  // A tournament win needs the summed tournament score to reach the limit and
            	  // today's stamp to be later than the stored one, which allows one credited win
            	  // per day.
            	  if (((HumanPlayer) game.getPlayers().get(
  							game.getHumanPlayerTurn()))
  							.getTournamentScore() >= OkeyConstants.TOURNAMENT_LIMIT_POINT
  							&& ((year * 366) + currentDay) > sTime) {
  						setScoreDay(currentDay, year);
  						
  						editor
  								.putBoolean(
  										"HS_CONS_USER_WINNER_TOURNAMENT",														
  										true).apply();
  						
  						loadScoreOfLeaderBoardAndSubmit(R.string.leaderboard_tournament);

  					TournamentWinDialog tournamentWin = new TournamentWinDialog(this);
  					tournamentWin.show();
  					// On dismissal, colour and pointer settings are reread from default
  					// preferences, tournament is turned off in usePrefs, and onCreate is run again
  					// with a new Bundle.
  					tournamentWin.setOnDismissListener(new DialogInterface.OnDismissListener() {
  						public void onDismiss(DialogInterface dialog) {
  							Bundle bundle = new Bundle();
  							SharedPreferences preferences = PreferenceManager
  									.getDefaultSharedPreferences(OkeyGameScreen.this);
  							usePrefs.setColor(preferences.getBoolean(
  									"ToStartColor", false));
  							usePrefs.setPointer(preferences.getBoolean(
  									"ToStartPointerNewVersion", true));
  							usePrefs.setTournament(false);
  							bundle.putSerializable("prefsList",
  									usePrefs);
  							onCreate(new Bundle());							
  						}
  					});
  					((HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn())).setTournamentScore(0);
  					// Tournament score is reset to 0 after the win, and the tournament winner
  					// achievement unlocks only once.
  					if (!prefs.getBoolean("HS_CONS_GAME_WINNER_TOURNAMENT", false)) {
  						unlockAchievements(getResources().getString(R.string.achievement_tournament_winner));
  						editor.putBoolean("HS_CONS_GAME_WINNER_TOURNAMENT", true);
    		  			editor.apply();
  					}
  					
  					// One step is added to the ten-tournaments achievement per win, until the
  					// stored count goes past 10.
  					int winCount = prefs.getInt("HS_CONS_WIN_10_GAMES_TOURNAMENT", 0);
			    	if (winCount <=10){
				      incrementMilitaryRank(getResources().getString(R.string.achievement_win_10_tournaments));
				      editor.putInt("HS_CONS_WIN_10_GAMES_TOURNAMENT", (winCount+1));
					  editor.apply();
			    	}
			    	// Tracks wins on consecutive days: a stamp one day after the stored one raises
			    	// the count, the same day changes nothing, and any other gap resets count and
			    	// stamp to 0; wins on days 100, 101 and 102 reach 3 and unlock.
			    	int cCount = prefs.getInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", 0);					
					int cDay = prefs.getInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT", 0);
					boolean cCompleted = prefs.getBoolean("HS_CONS_WIN_3_GAMES_IN_A_ROW_COMPLETE_TOURNAMENT", false);
	  				//calculate day
	  				Calendar cal = Calendar.getInstance();
	  				int curr_day = cal.get(Calendar.DAY_OF_YEAR);
	  				int curr_day_and_year = (cal.get(Calendar.YEAR)*366)+curr_day;	
	  				
	  			if(!cCompleted){							
						if(cCount == 0){
							editor.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", 1);							
							editor.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT", curr_day_and_year);
							editor.apply();
						}else{
							int diff = curr_day_and_year - cDay;
							if(diff == 1){
								cCount++;
								editor.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", cCount);								
								editor.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT", curr_day_and_year);
								
								if(cCount == 3){
									unlockAchievements(getResources().getString(R.string.achievement_win_3_tournaments_in_a_row));
									editor.putBoolean("HS_CONS_WIN_3_GAMES_IN_A_ROW_COMPLETE_TOURNAMENT", true);
								}
								editor.apply();
							}else if(diff != 0){
								editor.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", 0);								
								editor.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT", 0);
								editor.apply();	
							}						
						}
						
	  				}
  				}                	  
		      }
				
		      // Each win lowers adaptiveLevel by one, down to 0.
		      if(adaptiveLevel > 0)
					adaptiveLevel = adaptiveLevel - 1;
		      // A handScore of 0 keeps the score computed above.
		      finishScreen(finishList,0);
		      } else {
		      // A failed attempt logs a loss event and warns; the finishing tile stays in the
		      // rack.
		      Bundle finishBundle = new Bundle();
		      finishBundle.putString("Score", "Lose");
		      mFirebaseAnalytics.logEvent("Lose", finishBundle);
		      GeneralHelper.showRedToast(getApplicationContext(), 
				      getResources().getString(
						      R.string.not_suitable_tofinish));
		      }
	}

	/**
	 * Stores the day stamp of the last credited tournament win, as year*366 plus day of year.
	 */
	public void setScoreDay(int d, int y){
		SharedPreferences prefs;
		prefs = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("HS_CONS_TOURNAMENT_DAILY_SCORE", (d+(y*366)));
		ed.apply();
	}
	/**
	 * Returns 0 when no win was stored, which every real day stamp exceeds.
	 */
	public int getScoreDay(){
		SharedPreferences prefs;
		prefs = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		return  prefs.getInt("HS_CONS_TOURNAMENT_DAILY_SCORE", 0);
	}
	
	/**
	 * A nonzero handScore replaces the locally computed score. Only the winning client, seat 0, publishes
	 * the finishing tiles.
	 */
	public void finishScreen(List<Tile> finishList,int handScore) {
		// The finishing tiles are published only when the game key is known and it is seat 0's
		// turn.
		if(game.gamekey != null && game.getTurn()==0){
			DatabaseReference checkGameFinished = FirebaseDatabase.getInstance().getReference(game.gamekey).child("CheckGameFinished");
			checkGameFinished.child("finishTileList").setValue(finishList);
		}
		// A nonzero handScore replaces the score computed locally.
		if(handScore!=0) this.score = handScore;
		finishedScreenFlag = true;
		openGameFinishView(finishList);
	}
	
	private void openGameFinishView(List<Tile> finishList) {
		// finalize game:
		game.isRestart=true;
		// Marks the game for restart and, in tournament mode, checks the tournament hours before
		// showing the panel.
		if(game.isTournament()) {
			controlForTournamentTime();
		}
		// The full-screen ad counts every finished non-tournament game, whether an ad is shown or
		// not.
		openAdIfLoaded();
		gamefinished_layout.setVisibility(View.VISIBLE);
		gamescreen_layout.setVisibility(View.GONE);
		// In multiplayer the winner toast is chosen by the current turn: 0 is the user, 1 to 3
		// take the name from the matching opponent name view.
		if(isMulti){
			//Check game is finish and showing toast massage
			if(game.getTurn()==0){
			    Toast.makeText(this, getString(R.string.multiplayer_win_you), Toast.LENGTH_LONG).show();
			}else if(game.getTurn()==1){
		        Toast.makeText(this, ((TextView)findViewById(R.id.txtOp1Name)).getText().toString() + getString(R.string.multiplayer_win_text), Toast.LENGTH_LONG).show();
			}else if(game.getTurn()==2){
		        Toast.makeText(this, ((TextView)findViewById(R.id.txtOp2Name)).getText().toString() + getString(R.string.multiplayer_win_text), Toast.LENGTH_LONG).show();
			}else if(game.getTurn()==3){
		        Toast.makeText(this, ((TextView)findViewById(R.id.txtOp3Name)).getText().toString() + getString(R.string.multiplayer_win_text), Toast.LENGTH_LONG).show();
			}
		}
		
		GridView finishedGridView = (GridView) findViewById(R.id.gridviewfinished);
		
		// For a signed-in player, achievements are loaded and the first unfinished rank
		// achievement gets one increment.
		if(isSignedIn()){
			Games.Achievements.load(getApiClient(), false)
				.setResultCallback(new AchievementLoad(PROCESS_TYPE.INCREMENT));
		}
		
		// The finished grid gets a fresh adapter on the finish list each time.
		finishedGridView.setAdapter(new ImageAdapter(getApplicationContext(), finishList));
		
		if(!game.isTournament()){
			loadCurrentUserScoreOfLeaderBoardForAllTime();
		}
	}

	/**
	 * Returns to the table; multiplayer then opens the menu, and single-player scores the round
	 * once, guarded by finishedScreenFlag.
	 */
	private void closeGameFinishView() {
		gamescreen_layout.setVisibility(View.VISIBLE);
		gamefinished_layout.setVisibility(View.GONE);
		if(isMulti){
			Intent myIntent = new Intent(
					OkeyGameScreen.this, OkeyMenu.class);
			OkeyGameScreen.this.startActivity(myIntent);
		}else if (finishedScreenFlag) {
			game.finishRound(score);
			finishedScreenFlag = false;
		}
	}

	/**
	 * Stays null until a load succeeds and is set back to null when a load fails, so showAd does
	 * nothing without a loaded ad.
	 */
	public InterstitialAd mInterstitialAd;

	/**
	 * Loading is asynchronous; the callback fills or clears mInterstitialAd later.
	 */
	public void loadFullScreenAd(){
		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				super.onAdFailedToLoad(adError);
				OkeyGameScreen.this.mInterstitialAd = null;
				Log.i("OBSS_OKEY","onAdFailedToLoad");
			}

			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				super.onAdLoaded(interstitialAd);
				OkeyGameScreen.this.mInterstitialAd = interstitialAd;
				Log.i("OBSS_OKEY","onAdLoaded");
			}
		});
	}

	public void showAd(){
		if (this.mInterstitialAd != null) {
			this.mInterstitialAd.show(this);
		}
	}

	private void openAdIfLoaded(){
		Log.i("OBSS_OKEY","openAdIfLoaded");
		if(!game.isTournament()) {
			// The ad shows when the shared counter is a multiple of the constant, checked before
			// the counter is raised; with a constant of 3, counter values 0, 3 and 6 show it.
			if(OkeyConstants.fullScreenAdCounter%OkeyConstants.fullScreenAdConstant == 0) {
				Log.i("OBSS_OKEY","fullScreenAdCounter mod X true");
				showAd();
			}
			OkeyConstants.fullScreenAdCounter++;
		}
	}
	
	/**
	 * Adds one step to an incremental achievement for a signed-in player; failures are logged and
	 * not thrown.
	 */
	public void incrementMilitaryRank(String achievementId){
		try {
			
			if(isSignedIn()){				
				try {
					Log.i("OBSS_OKEY","Achievement is icremenented. ID is " + achievementId);
					PendingResult<Achievements.UpdateAchievementResult> pendingResult = Games.Achievements.incrementImmediate(getApiClient(), achievementId, 1);
					pendingResult.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>(){

						@Override
						public void onResult(Achievements.UpdateAchievementResult result) {
							Log.i("OBSS_OKEY", "Status Code: " + result.getStatus().getStatusCode());
							// reload the achievement image on every fifth increment
							if(imageDownloadCount % 5 == 0 && isSignedIn() && (result.getStatus().getStatusCode() == 3003 || result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) && isSignedIn()){
								// The image reload runs on the fifth, tenth and every further
								// fifth result, and only for the status codes listed.
								Games.Achievements.load(getApiClient(), false).setResultCallback(new AchievementLoad(PROCESS_TYPE.LOAD_IMAGE));	
							}
							imageDownloadCount++;
						}
					});
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}else {
				Log.i("OBSS_OKEY","getApiClient() return null or not connected");
			}
				
		} catch (Exception e) {
			Log.e("OBSS_OKEY", "incrementMilitaryRank Exception: " + e.toString());
		}
	}
	
	private String getResString(int resId){
		return getResources().getString(resId);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the game and then goes to the default handling; the volume keys change the
		// sound manager's volume and are consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveGameState();
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
	        soundManager.increaseVolume();
	        return true;
	    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	        soundManager.decreaseVolume();
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sorts the rack into groups on a shake of the device, working on a clone so a failure leaves
	 * the rack unchanged.
	 */
	@SuppressWarnings("unused")
	@Override
	public void onShake() {


		List<Tile> newTiles=new ArrayList<Tile>();
		try {
			newTiles = Utility.cloneList(game.getPlayers().get(game.getHumanPlayerTurn()).getTileList());
			int tileCount = newTiles.size();

			// Empty slots are dropped and the joker is replaced before sorting, then replaced
			// again on the sorted result.
			List<Tile> nonJokerTiles =Utility.getVisibleTileList(newTiles);
			Utility.replaceJoker(nonJokerTiles, game.getJoker());

			newTiles = Board.shakeYourBody(nonJokerTiles,game.getJoker());
			Utility.replaceJoker(newTiles, game.getJoker());

			int notNullTileCount =Utility.getVisibleTileList(newTiles).size();

			// The sorted rack is applied only when its visible tile count equals the size of the
			// cloned list, so a sort that loses a tile changes nothing.
			if(tileCount==notNullTileCount){
				setUserBoard(newTiles);
			}

		}catch (Exception e) {
		}
	}

	/**
	 * Returns the activity that last ran onCreate, or null before any has.
	 */
	public static Context getContext() {
		return CONTEXT;
	}
	
	/**
	 * Writes the whole Game to the private save file, with the adapter's list bound into the
	 * player first so slot order and empty slots are saved.
	 */
	public void saveGameState() {
		if (!autoSaveDisabled) {
			try {
				player.uiBindedTileList=tileAdapter.getTiles();

				FileOutputStream fos = openFileOutput(FILENAME,Context.MODE_PRIVATE);

				ObjectOutputStream oos = new ObjectOutputStream(fos);

				oos.writeObject(game);

				oos.close();
				fos.close();

			} catch (Exception e) {

			}
		}
	}

	/**
	 * With true, the save file is replaced by a short marker and autosave is turned off, so
	 * onPause does not write the game back; the activity finishes either way.
	 */
	public void finish(boolean clearSavedGame) {
		if (clearSavedGame) {
			try {
				FileOutputStream fos = openFileOutput(FILENAME,
						Context.MODE_PRIVATE);
				fos.write("CLEAR".getBytes());
				fos.close();
				autoSaveDisabled = true;
			} catch (Exception e) {

			}
		}

		finish();
	}



	private void showTip() {
		try {
		
			// Tips are skipped when the device's display language name equals the turkishLanguage
			// string.
			if (!getString(R.string.turkishLanguage).equals(
					Locale.getDefault().getDisplayLanguage())) {				
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(this);			
				// Tips are shown while the stored turn is below 3, the default being 1.
				int tipTurn = preferences.getInt("TIP_TURN", 1);

				if (tipTurn < 3) {
					
					// With no stored show time the tip shows at once; otherwise both times are cut
					// to midnight so it shows only on a later calendar day, for example saved at
					// 23:50 and opened at 00:10 the next day.
					long tipShowTime = preferences.getLong("TSHOWTIME", 0);
					
					if (tipShowTime != 0) {
						Calendar calNow = Calendar.getInstance();
						
						Calendar savedTime = Calendar.getInstance();
						savedTime.setTimeInMillis(tipShowTime);
						savedTime.set(savedTime.get(Calendar.YEAR),
								savedTime.get(Calendar.MONTH),
								savedTime.get(Calendar.DAY_OF_MONTH));
						savedTime.set(Calendar.HOUR_OF_DAY, 0);
						savedTime.set(Calendar.MINUTE, 0);
						savedTime.set(Calendar.SECOND, 0);
						savedTime.set(Calendar.MILLISECOND, 0);

						calNow.set(calNow.get(Calendar.YEAR), calNow
								.get(Calendar.MONTH), calNow
								.get(Calendar.DAY_OF_MONTH));
						calNow.set(Calendar.HOUR_OF_DAY, 0);
						calNow.set(Calendar.MINUTE, 0);
						calNow.set(Calendar.SECOND, 0);
						calNow.set(Calendar.MILLISECOND, 0);
						
						if (calNow.after(savedTime)) {
							new TipDialog(this,
									android.R.style.Theme_NoTitleBar_Fullscreen)
									.show();
						}
					} else {
						new TipDialog(this,
								android.R.style.Theme_NoTitleBar_Fullscreen)
								.show();
					}

				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Back closes the finished panel if it is up; otherwise an exit dialog asks before going to
	 * the menu with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	@Override
	public void onBackPressed() {
		try {
			if(gamefinished_layout.getVisibility() == View.VISIBLE){
				closeGameFinishView();
			}else{
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				dialog.setContentView(R.layout.dialog_exit);

				Button positive = (Button) dialog.findViewById(R.id.exit_positive);
				positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// No menu is started while the activity is already finishing.
						if (!isFinishing()) {
							Intent myIntent = new Intent(
									OkeyGameScreen.this, OkeyMenu.class);
									myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									OkeyGameScreen.this.startActivity(myIntent);
						}
					}
				});

				Button negative = (Button) dialog.findViewById(R.id.exit_negative);
				negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Once Play Games connects, the user label shows the first word of the signed-in name, the
	 * score list is refreshed outside tournaments, and the rank image is loaded.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		super.onConnected(connectionHint);
		if (getApiClient() != null && getApiClient().isConnected()) {
			String displayName = getUserName();
			if (displayName != null) {
				userName.setText(displayName);
			}
			if (!game.isTournament()) {
				loadCurrentUserScoreOfLeaderBoardForAllTime();
			}
			if (isSignedIn()) {
				try {
					Games.Achievements.load(getApiClient(), false)
						.setResultCallback(new AchievementLoad(PROCESS_TYPE.LOAD_IMAGE));
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// returns the first word of the signed-in player's display name
	public String getUserName() {
		// Returns the part before the first space, so a name with a space such as Ann Lee gives
		// Ann, and a name without one is returned whole; null without a current player.
		if (Games.Players.getCurrentPlayer(getApiClient()) != null) {
			int spaceIndex = Games.Players.getCurrentPlayer(getApiClient()).getDisplayName().indexOf(" ");
			if (spaceIndex != -1 && Games.Players.getCurrentPlayer(getApiClient()).getDisplayName().length() >= spaceIndex) {
				return Games.Players.getCurrentPlayer(getApiClient()).getDisplayName().substring(0, spaceIndex);
			}
			return Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
		}
		return null;
	}
	
	/**
	 * A single tap on a filled rack slot toggles a joker between the joker image and the blank
	 * inverted look.
	 */
	private class SingleTapUp extends android.view.GestureDetector.SimpleOnGestureListener{
		 @Override
	 	  public boolean onSingleTapUp(MotionEvent e) {
			Log.i("OBSS_OKEY","onSingleTapUp");
			int x = (int) e.getX();
			int y = (int) e.getY();
			
			if(gridViewHitRect.contains(x, y) && !lastSelectedOutOfGrid){
				int selectedPosition = ViewUtility.getSelectedPosition(gridView,x,y);
				TileView tView =  ViewUtility.getSelectedView(gridView,selectedPosition);//dont forget convert next person's gridview position to self
				if(tView != null){
					if(!(tView.getTile().isTransparent())){
						// An inverted tile gets the joker image back and loses the flag; a tile
						// showing the joker's image turns blank and inverted; other tiles are left
						// as they are.
						if(tView.getTile().isInverted()){
							ViewUtility.getSelectedView(gridView,selectedPosition).setImageResource(game.getJoker().getImage());
							ViewUtility.getSelectedView(gridView,selectedPosition).getTile().setImage(game.getJoker().getImage());

							ViewUtility.getSelectedView(gridView,selectedPosition).getTile().setInverted(false);
						}else if(game.getJoker().getImage() == ViewUtility.getSelectedView(gridView,selectedPosition).getTile().getImage()){
							ViewUtility.getSelectedView(gridView,selectedPosition).setImageResource(OkeyConstants.CLEAR_PIECE);
							ViewUtility.getSelectedView(gridView,selectedPosition).getTile().setImage(OkeyConstants.CLEAR_PIECE);
							
							ViewUtility.getSelectedView(gridView,selectedPosition).getTile().setInverted(true);
						}
						tileAdapter.notifyDataSetChanged();

					}else{
						lastSelected=null;
					}
					
				}else{
					lastSelected = null;
				}
			}
			return super.onSingleTapUp(e);
		 }
	}

	/**
	 * Achievement load callback whose work depends on the mode given at construction, and only
	 * while still signed in.
	 */
	class AchievementLoad implements ResultCallback<Achievements.LoadAchievementsResult> {
		public PROCESS_TYPE processType;
		public AchievementLoad(PROCESS_TYPE type) {
			processType = type;
		}

		@Override
		public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
			Log.i("OBSS_OKEY", "AchievementLoad - onResult");
			if (isSignedIn()) {
				if(this.processType.equals(PROCESS_TYPE.INCREMENT)) {
					sendActiveIncrementValue(loadAchievementsResult);
				} else if(this.processType.equals(PROCESS_TYPE.LOAD_IMAGE)){
					setAchievementImage(loadAchievementsResult);
				}
			}
		}

		/**
		 * Gives one increment to the first military rank achievement, in the buffer's order, that
		 * is not yet unlocked, then stops; the buffer is closed after the loop.
		 */
		public void sendActiveIncrementValue(Achievements.LoadAchievementsResult achievement) {
			AchievementBuffer buffer = achievement.getAchievements();
			for (Achievement item : buffer) {
				if (item.getType() == Achievement.TYPE_INCREMENTAL) {
					Log.i("OBSS_OKEY", "AchievementLoad - TYPE_INCREMENTAL");
					//find the apporipriate achivement group
					boolean isMilitaryAchievement = item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_private))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_private_first_class))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_corporal))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_staff_sergeant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_first_class))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_master_sergeant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_first_sergeant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_major))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_command_sergeant_major))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_major_of_the_army))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_second_lieutenant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_first_lieutenant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_captain))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_major))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_lieutenant_colonel))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_colonel))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_brigadier_general))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_major_general))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_lieutenant_general))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_general))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_general_of_the_army));

					if (isMilitaryAchievement && item.getState() != Achievement.STATE_UNLOCKED) {
						Log.i("OBSS_OKEY", "AchievementLoad - STATE_UNLOCKED");
						incrementMilitaryRank(item.getAchievementId());
						break;
					}
				}
			}
			buffer.close();
		}

		/**
		 * Shows the unlocked image of the first unlocked military rank achievement in the buffer's
		 * order, loaded with Picasso into the active achievement view.
		 */
		public void setAchievementImage(Achievements.LoadAchievementsResult achievement) {
			AchievementBuffer buffer = achievement.getAchievements();
			for (Achievement item : buffer) {
				if (item.getType() == Achievement.TYPE_INCREMENTAL) {
					Log.i("OBSS_OKEY", "AchievementLoad - TYPE_INCREMENTAL");

					boolean isMilitaryAchievement = item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_general_of_the_army))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_general))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_lieutenant_general))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_major_general))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_brigadier_general))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_colonel))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_lieutenant_colonel))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_major))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_captain))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_first_lieutenant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_second_lieutenant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_major_of_the_army))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_command_sergeant_major))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_major))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_first_sergeant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_master_sergeant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant_first_class))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_staff_sergeant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_sergeant))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_corporal))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_private_first_class))
							|| item.getAchievementId().equalsIgnoreCase(getResources().getString(R.string.achievement_private));

					if (isMilitaryAchievement && item.getState() == Achievement.STATE_UNLOCKED) {
						Log.i("OBSS_OKEY", "AchievementLoad - STATE_UNLOCKED");
						Picasso.with(getApplicationContext()).load(item.getUnlockedImageUrl())
								.into(imageViewActiveAchievement);
						break;
					}
				}
			}
			buffer.close();
		}
	}

	private void addHeaderViewToScoreList(){
		LayoutInflater inflater = getLayoutInflater();
		TextView header = (TextView) inflater.inflate(R.layout.list_header_score, listViewTopScores, false);
		header.setTypeface(faceBold);
		// The header is added as not selectable, so list position 0 is the header, not a score.
		listViewTopScores.addHeaderView(header, null, false);
	}

	/**
	 * Builds the score list from two chained requests: the all-time top 3, then up to 3 scores
	 * around the player; ranks 1 to 3 from the second request are skipped as duplicates.
	 */
	private void loadTop3Scores(){
		final ArrayList<ScoreItem> arrayListScoresAll = new ArrayList<>();
		final ArrayList<ScoreItem> arrayListScoresCenter = new ArrayList<>();
		try{

			if(isSignedIn()){
				Games.Leaderboards.loadTopScores(getApiClient(),
						getString(R.string.leaderboard_top_hand_winners),
						LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 3).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
					@Override
					public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
						for (LeaderboardScore leaderboardScore : loadScoresResult.getScores()) {
							Log.i("OBSS_OKEY", "TS - Name: " + leaderboardScore.getScoreHolderDisplayName() + " Score: " + leaderboardScore.getRawScore());
							ScoreItem item = new ScoreItem();
							item.setRank(leaderboardScore.getRank());
							item.setName(leaderboardScore.getScoreHolderDisplayName());
							item.setScore(leaderboardScore.getRawScore());
							item.setDotState(false);

							arrayListScoresAll.add(item);
						}

						// Fewer than 3 top scores means no gap to mark, so the dot row is turned
						// off.
						if (loadScoresResult.getScores().getCount() < 3) {
							scoreListDotState = false;
						}
						loadScoresResult.getScores().close();

						if (isSignedIn()) {
							try {
								Games.Leaderboards.loadPlayerCenteredScores(getApiClient(),
										getString(R.string.leaderboard_top_hand_winners),
										LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 3, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
									@Override
									public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
										for (LeaderboardScore leaderboardScore : loadScoresResult.getScores()) {
											Log.i("OBSS_OKEY", "PCS - Name: " + leaderboardScore.getScoreHolderDisplayName() + " Score: " + leaderboardScore.getRank());
											// A centred score at rank 4 follows the top 3
											// directly, so no dot row is needed; for example top
											// 1, 2, 3 and centred 7, 8, 9 give 1, 2, 3, dots, 7,
											// 8, 9, while centred 3, 4, 5 give 1, 2, 3, 4, 5.
											if (leaderboardScore.getRank() != 1 && leaderboardScore.getRank() != 2 && leaderboardScore.getRank() !=3) {
												if (leaderboardScore.getRank() == 4) {
													scoreListDotState = false;
												}
												ScoreItem currentItem = new ScoreItem();
												currentItem.setRank(leaderboardScore.getRank());
												currentItem.setName(leaderboardScore.getScoreHolderDisplayName());
												currentItem.setScore(leaderboardScore.getRawScore());
												currentItem.setDotState(false);

												arrayListScoresCenter.add(currentItem);
											}
										}
										loadScoresResult.getScores().close();
										//check loaded scores for to show dot separator
										if (scoreListDotState) {
											ScoreItem dotItem = new ScoreItem();
											dotItem.setDotState(true);
											arrayListScoresAll.add(dotItem);
										}
										// concat two list
										if (arrayListScoresCenter.size() > 0) {
											arrayListScoresAll.addAll(arrayListScoresCenter);
										}
										// show list
										if (arrayListScoresAll.size() > 0) {
											// The list is shown only when it has at least one
											// item; otherwise its earlier visibility stays.
											TopScoresAdapter listAdapter = new TopScoresAdapter(
													OkeyGameScreen.this,
													arrayListScoresAll,
													false);

											listViewTopScores.setAdapter(listAdapter);
											listViewTopScores.setVisibility(View.VISIBLE);
										}
									}
								});
							} catch (SecurityException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}else{
				// Without sign-in, or on any error, the score list is hidden.
				listViewTopScores.setVisibility(View.GONE);
			}
		}catch (Exception e){
			Log.e("OBSS_OKEY", "loadTop3Scores Exception: " + e.toString());
			listViewTopScores.setVisibility(View.GONE);
		}
	}

	/**
	 * Entry point of the score list: it resets the dot flag, reads the player's own rank, then
	 * calls loadTop3Scores; nothing happens without a connected client.
	 */
	private void loadCurrentUserScoreOfLeaderBoardForAllTime(){
		scoreListDotState = true;
		Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday");
		try{
			if(getApiClient()!= null && getApiClient().isConnected()){
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(),
						getString(R.string.leaderboard_top_hand_winners),
						LeaderboardVariant.TIME_SPAN_ALL_TIME,
						LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
						Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday - onResult");
						if(isScoreNotNull(loadPlayerScoreResult)) {
							if(isScoreResultValid(loadPlayerScoreResult)) {
								Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday - onResult: score is valid");
								long rank = loadPlayerScoreResult.getScore().getRank();

								Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday: getRank is " + rank);
								// Rank 1 or 2 means the player is inside the top 3, so no gap
								// exists; a failed or empty result also turns the dots off.
								if (rank == 1 || rank ==2)
									scoreListDotState = false;
							}else{
								scoreListDotState = false;
							}
						}else{
							scoreListDotState = false;
						}
						loadTop3Scores();
					}
				});

			}
		}catch (Exception e){
			Log.e("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday Exception: " + e.toString());
		}
	}

	/**
	 * Uses a leaderboard as a counter: reads the player's all-time score and submits it plus one,
	 * so 41 becomes 42.
	 */
	private void loadScoreOfLeaderBoardAndSubmit(final int resId){
		Log.i("OBSS_OKEY", "loadScoreOfLeaderBoardAndSubmit");
		Log.i("OBSS_OKEY", "loadScoreOfLeaderBoardAndSubmit - resId: " + resId);
		try{
			if(isSignedIn()){
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(), getString(resId),
						LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
						Log.i("OBSS_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult");
						if(isScoreNotNull(loadPlayerScoreResult)) {
							Log.i("OBSS_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult: score is not null");
							if (isScoreResultValid(loadPlayerScoreResult) && isSignedIn()) {
								Log.i("OBSS_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult: score is valid");
								long rawScore = loadPlayerScoreResult.getScore().getRawScore();
								Log.i("OBSS_OKEY", "loadScoreOfLeaderBoardAndSubmit: score is " + rawScore);
								try {
									Games.Leaderboards.submitScore(getApiClient(), getString(resId), rawScore + 1);
								} catch (SecurityException e) {
									e.printStackTrace();
								}
							}else{
								Log.i("OBSS_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult: score is not valid");
							}
						}else{
							// With no score yet the first entry is 1, submitted only with a
							// network and sign-in; a result with a non-OK status submits nothing.
							Log.i("OBSS_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult: score is null");
							if(GeneralHelper.isNetworkAvailable(OkeyGameScreen.this) && isSignedIn() ){
								try {
									Games.Leaderboards.submitScore(getApiClient(), getString(resId), 1);
								} catch (SecurityException e) {
									e.printStackTrace();
								}
							}else{
								Log.i("OBSS_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult: score is null & no internet connection");
							}
						}
					}
				});
			}
		}catch (Exception e){
			Log.e("OBSS_OKEY", "loadScoreOfLeaderBoardAndSubmit Exception: " + e.toString());
		}
	}

	private boolean isScoreNotNull(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
		return loadPlayerScoreResult != null &&
				loadPlayerScoreResult.getScore() != null;
	}

	/**
	 * Callers check isScoreNotNull first; this only compares the status code with STATUS_OK.
	 */
	private boolean isScoreResultValid(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
		return loadPlayerScoreResult.getStatus().getStatusCode() ==
	 						GamesStatusCodes.STATUS_OK;
	}

	/**
	 * Selects the work of AchievementLoad: INCREMENT steps a rank, LOAD_IMAGE shows the rank
	 * image.
	 */
	public enum PROCESS_TYPE {
		INCREMENT, LOAD_IMAGE
	}
	/**
	 * Reads the current hour from a time server for the device time zone; on any failure or
	 * without a network the device clock is read in GMT, not in that zone.
	 */
	public void controlForTournamentTime(){
		if(GeneralHelper.isNetworkAvailable(OkeyGameScreen.this)) {
			String timeUrl = GeneralHelper.getTimeUrl(GeneralHelper.getTimeZone());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(OkeyConstants.TIMEOUT);
			client.get(timeUrl, new ServerTimeResponseHandler() {
				@Override
				public void onSuccess(ServerTime responseServerTime) {
					super.onSuccess(responseServerTime);
					// The server's hour and minute decide whether tournament play goes on.
					controlForTournamentHour(responseServerTime.getHour(),responseServerTime.getMinute());
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					networkFailTournamentRoute();
				}

				// HTTP failures (no answer, timeout, error status) arrive here, not above.
				@Override
				public void onFailure(Throwable error, JSONObject errorResponse) {
					super.onFailure(error, errorResponse);
					networkFailTournamentRoute();
				}
			});
		}else{
			networkFailTournamentRoute();
		}
	}
	
	public void controlForTournamentHour(int hour, int minute){
		 // Only hour 21 passes this test, so hoursPass is always 0 here and totalMinutesLeft is just
		 // the minutes left in the hour. Example: 21:15 gives totalMinutesLeft 45, kalansaat 0,
		 // kalanDakika 45. At any other hour, tournament mode is switched off below.
		 if (hour > OkeyConstants.TOURNAMENT_MIN && hour < OkeyConstants.TOURNAMENT_MAX)
		 {
			 String text = "";
                             int totalMinutesLeft=0; 
                             totalMinutesLeft=60-minute;
			 // The hours from the given hour up to 21, wrapping past midnight; hour 23 gives
			 // (21−23+24)%24 = 22.
			 int hoursPass = ((21 - hour) + 24) % 24;
                             totalMinutesLeft= totalMinutesLeft + 60*hoursPass; 
			 int kalansaat = totalMinutesLeft/60;
			 text=getResources().getString(R.string.tournamentStartText1End)+kalansaat;
			 text=text+getResources().getString(R.string.tournamentStartText2);
			 // Minutes left over after whole hours; 45 total minutes give 0 hours and 45 minutes.
			 int kalanDakika=totalMinutesLeft-(totalMinutesLeft/60)*60;
			 text=text+kalanDakika; 
			 text=text+getResources().getString(R.string.tournamentStartText3);
			 text=text+getResources().getString(R.string.tournamentStartText4);
			 
			 
			 textViewFinishedTime.setText(text);
		}else{
			// Outside tournament hours the mode is turned off, its views hidden, the score reset
			// to 0, and a settings dialog is shown.
			tournamentState = false;
			game.setTournament(false);
			txtUserScoreTournament.setVisibility(View.GONE);
			textViewFinishedTime.setVisibility(View.GONE);
			txtUserScoreTournament.setText("0" + getResources().getString(
										R.string.tournamentTop));
			((HumanPlayer) game.getPlayers().get(
					game.getHumanPlayerTurn())).setTournamentScore(0);
										// On dismissal, colour and pointer settings are reread,
										// tournament is turned off in usePrefs, and onCreate is
										// run again.
										CustomizeDialog customDialog = new CustomizeDialog(
										OkeyGameScreen.this, true);
										customDialog.show();
										customDialog
												.setOnDismissListener(new DialogInterface.OnDismissListener() {
													public void onDismiss(DialogInterface dialog) {	
														Bundle bundle = new Bundle();
														SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(OkeyGameScreen.this);
														usePrefs.setColor(preferences.getBoolean("ToStartColor", false));
														usePrefs.setPointer(preferences.getBoolean("ToStartPointerNewVersion", true));
														usePrefs.setTournament(false);
														bundle.putSerializable("prefsList", usePrefs);		
														onCreate(new Bundle());
													}
												});		
		}
	}
	
	public void networkFailTournamentRoute(){		
		// Fallback when the time server cannot be used: the hour check runs on the device clock
		// read in GMT.
		Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		int gmtHour = gmtCal.get(Calendar.HOUR_OF_DAY);
		int gmtMinute = gmtCal.get(Calendar.MINUTE);
		
		controlForTournamentHour(gmtHour, gmtMinute);
	}
	
	public Game getGame(){
		return this.game;
	}
	
	/**
	 * Adds the hand score to the human's running tournament score and returns the new total; 120
	 * plus 30 returns 150.
	 */
	public int addTournamentScoreToHuman(int point){
		int curentPoint = ((HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn())).getTournamentScore();
		((HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn())).setTournamentScore(curentPoint + point);
		
		return ((HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn())).getTournamentScore();
	}
	
	/**
	 * In multiplayer each stop cleans up the database: a started game's whole node is removed, and
	 * before the start only seat 0 removes its own matchmaking entry.
	 */
	@Override
	protected void onStop() {
		if (isMulti) {
			if (game.isGameStarted()) {
				if (game.gamekey != null){
					FirebaseDatabase.getInstance().getReference(game.gamekey).removeValue();
				}
			} else {
				FirebaseDatabase database = FirebaseDatabase.getInstance();
				if (startUpLobby == 0) {
					DatabaseReference matchmakingEntry = database.getReference("Matchmaking").child("players").child(playerKey);
					matchmakingEntry.removeValue();
				}
			}
		}
		super.onStop();
	}
}
