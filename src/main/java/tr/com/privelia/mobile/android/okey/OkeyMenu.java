/*
 * Runs the game's main menu screen: it turns button taps into launches of the single-player,
 * online-lobby, settings, game-services and help screens, and handles Games sign-in and sign-out.
 * Tapping the menu image fetches the server clock and builds a tournament overlay inside
 * fullscreenLinearLayout. The overlay shows a countdown, a start button and a leaderboard extract.
 * Starting from it fetches the clock again and opens the game with a seed derived from the date.
 * The PreferencesModel that loadPreferences rebuilds on create and on every restart is the shared
 * state passed to game screens as the "prefsList" extra. A banner loads on create, and an
 * interstitial is shown at most once a day when the tournament overlay is closed.
 */
package tr.com.privelia.mobile.android.okey;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

import tr.com.privelia.mobile.android.okey.adapter.TopScoresAdapter;
import tr.com.privelia.mobile.android.okey.model.PreferencesModel;
import tr.com.privelia.mobile.android.okey.model.ScoreItem;
import tr.com.privelia.mobile.android.okey.model.ServerTime;
import tr.com.privelia.mobile.android.okey.model.ServerTimeResponseHandler;
import tr.com.privelia.mobile.android.okey.util.CustomTypefaceSpan;
import tr.com.privelia.mobile.android.okey.util.GeneralHelper;
import tr.com.privelia.mobile.android.okey.util.OkeyConstants;

/**
 * Serves as the click listener for every menu button registered in setClickListeners and for the
 * overlay's close button, so onClick must tell them apart by view id.
 */
public class OkeyMenu extends BaseActivity implements View.OnClickListener{
	public static final int DIALOG_ANIMATION_SPEED = 750;

	private ImageView imageViewMenu;

	private ImageButton btnStart, btnSettings;

	/**
	 * The most recent clock request and its handler are kept in these two fields so onDestroy can
	 * cancel whichever is still pending; each new request replaces both.
	 */
	private AsyncHttpClient client;
	private ServerTimeResponseHandler serverTimeResponseHandler;

	//linearlayout controller buttons
	private ImageButton show_gameservices;
	private ImageButton show_help;

	//login buttons
	private Button sign_out_button;
	private SignInButton sign_in_button;

	//common data
	private PreferencesModel prefs;
	/**
	 * Opponent name pool read in getArrays; loadPreferences draws three distinct entries from it,
	 * so it must be filled before preferences load.
	 */
	private String[] gameNames;

	/**
	 * Progress dialog opened when a tournament-start clock request begins and dismissed by each of
	 * that request's result callbacks.
	 */
	private ProgressDialog loader = null;

	// init views
	private Typeface faceBold;
	
	// fullscrenn button clicks
	@Override
	public void onClick(View v) {

		// For buttons in the first group, the tap here only plays the onclick animation; the real
		// action waits for onAnimationEnd, so it takes effect after the animation finishes.
		// Sign-in and sign-out act at once without animation, and any other id does nothing.
		final int id = v.getId();

		if(id == btnStart.getId() || 
				id == btnSettings.getId() || 
				id == show_gameservices.getId() || 
				id == show_help.getId() ||
				id == R.id.btnMultiplayer ||
				id == R.id.imageButtonClose ||
				id == R.id.imageButtonCloseHeader ||
				id == imageViewMenu.getId() ){

			Animation anim = AnimationUtils.loadAnimation(this, R.anim.onclick);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) { }

				@Override
				public void onAnimationRepeat(Animation animation) { }

				@Override
				public void onAnimationEnd(Animation animation) {
					FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getBaseContext());
					// While the overlay is shown, only its two close buttons respond; taps on the
					// menu buttons underneath are ignored until it is closed.
					if(fullscreenLinearLayout.getVisibility() == View.VISIBLE) {
						if(id == R.id.imageButtonClose) {
							closeMenuOtherPages(true);
						}else if(id == R.id.imageButtonCloseHeader) {
							closeMenuOtherPages(true);
						}
					}else {
						if (id == btnStart.getId ()) {
							Bundle params = new Bundle();
							params.putString("Game", "1");
							firebaseAnalytics.logEvent("Start_Single_Game", params);
							Intent i = new Intent (OkeyMenu.this, OkeyGameScreen.class);
							i.putExtra("prefsList", prefs);
							i.putExtra("multi", false);
							startActivity (i);
						} else if (id == R.id.btnMultiplayer) {
							Intent i = new Intent (OkeyMenu.this, MultiplayerLobby.class);
							i.putExtra("prefsList", prefs);
							startActivity (i);
						} else if (id == btnSettings.getId ()) {
							Bundle params = new Bundle();
							params.putString("Click", "1");
							firebaseAnalytics.logEvent("Click_Settings", params);
							Intent i = new Intent (OkeyMenu.this, OkeyPreferences.class);
							startActivity (i);
						} else if (id == show_gameservices.getId()) {
							Bundle params = new Bundle();
							params.putString("Click", "1");
							firebaseAnalytics.logEvent("Click_Leaderboard", params);
							Intent i = new Intent(OkeyMenu.this, ShowGameServices.class);
							startActivity(i);
						}else if (id == show_help.getId()) {
							Bundle params = new Bundle();
							params.putString("Click", "1");
							firebaseAnalytics.logEvent("Click_Help", params);
							Intent i = new Intent(OkeyMenu.this, OkeyHelp.class);
							startActivity(i);
						}else if (id == imageViewMenu.getId()) {
							// The tournament page opens with the server time, or with the device
							// clock when the server time cannot be fetched.
							client = new AsyncHttpClient();
							client.setTimeout(OkeyConstants.TIMEOUT);
							// The anonymous handler is stored in serverTimeResponseHandler as the
							// request is made, so onDestroy can send it a cancel message.
							client.get(GeneralHelper.getTimeUrl(GeneralHelper.getTimeZone()), serverTimeResponseHandler = new ServerTimeResponseHandler(){
								@Override
								public void onSuccess(ServerTime val) {
									// The isFinishing check stops the overlay from being built for
									// an activity that is already closing when the response
									// arrives.
									if(!isFinishing()){
										openTournamentStartPage(val.getYear(), val.getMonth(), val.getDay(), val.getHour(), val.getMinute());
									}
								}

								@Override
								public void onFailure(Throwable e) {
									if(!isFinishing()){
										networkFailTournamentRouteToPage();
									}
								}

								@Override
								public void onFailure(Throwable e, JSONObject errorResponse) {
									if(!isFinishing()){
										networkFailTournamentRouteToPage();
									}
								}
							});
						}
					}
				}
			});
			v.startAnimation(anim);
		}else if (id == sign_in_button.getId()){
			Log.i("OBSS_OKEY", "GoogleApiClient - connect");
			// The auto-login flag is saved before connect is called, so the choice is kept whether
			// or not the connection succeeds; sign-out stores false the same way.
			mSignInClicked = true;
			SharedPreferences settings = getSharedPreferences("HS_SHARED_PREF", MODE_PRIVATE);
			settings.edit().putBoolean("SH_AUTO_LOGIN_STATE", true).apply();
			getApiClient().connect();
		}else if (id == sign_out_button.getId()){
			SharedPreferences settings = getSharedPreferences("HS_SHARED_PREF", MODE_PRIVATE);
			settings.edit().putBoolean("SH_AUTO_LOGIN_STATE", false).apply();
			mSignInClicked = false;
			mExplicitSignOut = true;
			// Games sign-out and disconnect run only when a session exists, but the flags above
			// and the button swap below run in every case.
			if(isSignedIn()){
				Log.i("OBSS_OKEY", "GoogleApiClient - signOut & disconnect");
				try {  
					Games.signOut(getApiClient());
					getApiClient().disconnect();
				} catch (SecurityException e) {  
					e.printStackTrace();  
				}
			}
			sign_in_button.setVisibility(View.VISIBLE);
			sign_out_button.setVisibility(View.GONE);
		}


	}// end on click

	// Called when the activity is first created.
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to false, so the multiplayer button keeps its layout visibility unless the
		// launching intent sets isMulti.
		boolean isMulti = getIntent().getBooleanExtra("isMulti", false);

		setContentView(R.layout.okey_menu);
		// initViews must come before any use of the fields it assigns, and getArrays must come
		// before onResumeOkeyDroid because loadPreferences indexes gameNames.
		initViews();
		// the online game is offered only when the splash screen's remote config turns it on
		if (isMulti) {
			findViewById(R.id.btnMultiplayer).setVisibility(View.VISIBLE);
		}
		loadFullScreenAd();
		initAdViews();
		getArrays();
		onResumeOkeyDroid();
	}
	
	/**
	 * Tells closeMenuOtherPages which overlay is open; only TOURNAMENT leads to the daily
	 * interstitial check.
	 */
	public enum DIALOG_TYPE{
        OTHER_GAMES,
        TOURNAMENT
    }

	/**
	 * Overlay container that holds the tournament page; its visibility decides whether onClick and
	 * onBackPressed treat input as closing the overlay.
	 */
	private RelativeLayout fullscreenLinearLayout;
	
    public DIALOG_TYPE dialog_type;

	/**
	 * Empties and hides the overlay. tournamentRoute passes false so the page closes without an ad
	 * before the game opens, while the close buttons and the back press pass true.
	 */
	private void closeMenuOtherPages(boolean openAd) {
		fullscreenLinearLayout.removeAllViews();
		fullscreenLinearLayout.setVisibility(View.GONE);
		if(openAd) {
			if(dialog_type == DIALOG_TYPE.TOURNAMENT) {
				openAdIfLoaded();
			}
		}
		
	}

	/**
	 * Leaderboard list of the tournament page currently shown, reassigned each time the page is
	 * inflated.
	 */
	private ListView listViewTopScores;
	
	private AdView mAdView;

	/**
	 * Null until loadFullScreenAd's callback delivers an ad, and null again after a load failure;
	 * showAd checks it before showing.
	 */
	public InterstitialAd mInterstitialAd;

	/**
	 * The try block keeps a failing banner request from stopping onCreate; the failure is only
	 * logged.
	 */
	private void initAdViews() {
		mAdView = (AdView) findViewById(R.id.adView);
		try {
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			mAdView.loadAd(adRequest);
		}catch (Exception e){
			Log.i("OBSS_OKEY", "Ad not loaded @menu");
		}
	}
	/**
	 * Builds the tournament overlay from the given clock values, which come either from the server
	 * or from the device calendar. The hour selects one of two layouts. Inside the tournament
	 * window, the page counts down to the end of the running tournament and shows a start button.
	 * Outside it, the page counts down to the next start and the button is hidden.
	 */
	private void openTournamentStartPage(int year, int month, int day, int hour,
	                                     int minute) {
		dialog_type = DIALOG_TYPE.TOURNAMENT;
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf" );
		Typeface faceBold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_bold.otf" );

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout tournamentHolderLayout = (LinearLayout)
				inflater.inflate(R.layout.tournament_rules_state, null, false);

		ImageButton closeButton = (ImageButton) tournamentHolderLayout.findViewById(R.id.imageButtonClose);
		TextView textViewTournamentTime = (TextView) tournamentHolderLayout.findViewById(R.id.textViewTournamentTime);
		Button buttonTournamentStart = (Button) tournamentHolderLayout.findViewById(R.id.buttonTournamentStart);
		TextView textViewTournamentRules = (TextView) tournamentHolderLayout.findViewById(R.id.textViewTournamentRules);

		listViewTopScores = (ListView) tournamentHolderLayout.findViewById(R.id.listViewTopScores);

		// Added before the score requests start, because the list's adapter is only set later,
		// inside loadTop3Scores.
		addHeaderViewToScoreList();

		loadCurrentUserScoreOfLeaderBoardForAllTime();

		closeButton.setOnClickListener(this);

		textViewTournamentRules.setMovementMethod(new ScrollingMovementMethod());

		textViewTournamentRules.setTypeface(face);
		textViewTournamentTime.setTypeface(faceBold);
		buttonTournamentStart.setTypeface(faceBold);

		fullscreenLinearLayout.addView(tournamentHolderLayout);
		fullscreenLinearLayout.setVisibility(View.VISIBLE);

		String tournamentStartText1 = null;
		int hours = 0;
		int minutes = 0;
		// tournament runs while the hour is 21
		if(hour > OkeyConstants.TOURNAMENT_MIN && hour < OkeyConstants.TOURNAMENT_MAX){
			// Hours left until 21, wrapped into 0 to 23, are turned into minutes and added to the
			// minutes left in the current hour. At 21:15 this gives 0*60+45=45, so hours 0 and
			// minutes 45; a minute of 0 adds a full 60.
			int time =  ( ( (21 - hour) % 24) + 24) % 24;

			time *=  60;
			time += (60-minute);
			hours = time/60;
			minutes = time-(hours*60);

			tournamentStartText1 = getResources().getString(R.string.tournamentStartText1End);
			Calendar calendar = Calendar.getInstance();
			// Encodes the date as year*366+dayOfYear. A day of year never exceeds 366, so a later
			// date always gives a larger number. openAdIfLoaded and setAdDay use the same scale.
			int todaysDate = (calendar.get(Calendar.YEAR) * 366) + calendar.get(Calendar.DAY_OF_YEAR);
			SharedPreferences settings = getSharedPreferences("HS_SHARED_PREF", MODE_PRIVATE);
			int scoreDay = settings.getInt("HS_CONS_TOURNAMENT_DAILY_SCORE", 0);
			boolean userWinner = settings.getBoolean("HS_CONS_USER_WINNER_TOURNAMENT", false);
			// The button is disabled only when the stored day is today or later and the winner
			// flag is set; in every other case the flag is cleared and the start button is enabled
			// again.
			if(todaysDate <= scoreDay && userWinner){
				buttonTournamentStart.setText(R.string.user_win_tournament_today);
				buttonTournamentStart.setTextSize(15);
				buttonTournamentStart.setEnabled(false);
			}else{ 
				//remove previous unfinished tournament for today by passing false
				settings.edit().putBoolean("HS_CONS_USER_WINNER_TOURNAMENT", false).apply();
				//set start text again
				buttonTournamentStart.setText(R.string.tournamentStart);
				buttonTournamentStart.setTextSize(18);
				buttonTournamentStart.setEnabled(true);
			}
		}
		else{	
			// Same formula aimed at hour 20. At 18:30 it gives 2*60+30=150, so hours 2 and minutes
			// 30; at 22:00 it gives 22*60+60=1380, so hours 23 and minutes 0.
			int time =  ( ( (20 - hour) % 24) + 24) % 24;

			time *=  60;
			time += (60-minute);
			hours = time/60;
			minutes = time-(hours*60);

			tournamentStartText1 = getResources().getString(R.string.tournamentStartText1Start);
			buttonTournamentStart.setVisibility(View.GONE);
		}

		// The index pairs mark where the hour and minute numbers sit in the joined text. With a
		// 10-character prefix and hours 2, the hour span runs from 10 to 11; the minute span is
		// found the same way after tournamentStartText2 is appended.
		int startTextIndex = tournamentStartText1.length();
		String tournamentStartText = tournamentStartText1 +  hours;

		int endTextIndex = tournamentStartText.length();
		tournamentStartText = tournamentStartText + getResources().getString(R.string.tournamentStartText2);

		int startTextIndex2 = tournamentStartText.length();
		tournamentStartText = tournamentStartText + minutes;

		int endTextIndex2 = tournamentStartText.length();

		tournamentStartText = tournamentStartText + getResources().getString(R.string.tournamentStartText3);

		tournamentStartText = tournamentStartText + getResources().getString(R.string.tournamentStartText4);

		Spannable spannable = new SpannableStringBuilder(tournamentStartText);
		// Each number gets the regular face and the green colour, so only the digits stand out
		// from the rest of the line.
		spannable.setSpan( new CustomTypefaceSpan("", face), (startTextIndex), (endTextIndex), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.tournamentGreen)), (startTextIndex), (endTextIndex), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannable.setSpan( new CustomTypefaceSpan("", face), (startTextIndex2), (endTextIndex2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.tournamentGreen)), (startTextIndex2), (endTextIndex2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textViewTournamentTime.setText(spannable);

		// Starting asks the server for the clock again, so tournamentRoute decides with the time
		// of the tap rather than the time the page was drawn.
		buttonTournamentStart.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(OkeyMenu.this, R.anim.onclick));
				// With no network, nothing is requested and only a red toast appears.
				if (GeneralHelper.isNetworkAvailable(OkeyMenu.this)) {

					String url = GeneralHelper.getTimeUrl(GeneralHelper.getTimeZone());
					client = new AsyncHttpClient();
					client.setTimeout(OkeyConstants.TIMEOUT);
					client.get(url,serverTimeResponseHandler = new ServerTimeResponseHandler(){
						@Override
						public void onStart() {
							// The dialog is not cancelable and stays up until one of the callbacks
							// below dismisses it.
							loader = ProgressDialog.show(OkeyMenu.this
									,""
									,getString(R.string.pleasewait), true);
						}

						@Override
						public void onSuccess(ServerTime val) {
							super.onSuccess(val);

							if(!isFinishing()){
								if(loader!=null & loader.isShowing()){
									loader.dismiss();
								}

								// The minute is not passed on; tournamentRoute decides by hour
								// only and seeds by date.
								tournamentRoute(val.getYear(), val.getMonth(),val.getDay(),val.getHour());
							}
						}

						//in case of failure of accessing server side time, let user go
						@Override
						public void onFailure(Throwable e) {
							super.onFailure(e);
							if(!isFinishing()){
								if(loader!=null & loader.isShowing()){
									loader.dismiss();
								}
								//go to tournament area in case of ERROR from server.
								networkFailTournamentRouteToGame();
							}
						}
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							if(!isFinishing()){
								if(loader!=null & loader.isShowing()){
									loader.dismiss();
								}
								//go to tournament area in case of ERROR from server.
								networkFailTournamentRouteToGame();
							}
						}
					});
				}else{
					GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
				}
			}
		});



	}

	/**
	 * Inflating against the list with attach set to false gives the header the list's layout
	 * params without attaching it, and the false flag in addHeaderView makes the header
	 * unselectable.
	 */
	private void addHeaderViewToScoreList() {
		LayoutInflater inflater = getLayoutInflater();
		TextView header = (TextView) inflater.inflate(R.layout.list_header_score,
				listViewTopScores, false);
		Typeface faceBold = Typeface.createFromAsset(getAssets(), "fonts/note_worthy_bold.otf" );
		header.setTypeface(faceBold);
		header.setTextColor(getResources().getColor(R.color.tournamentRed));
		header.setText(getResources().getString(R.string.score_header_tournament));
		listViewTopScores.addHeaderView(header, null, false);
	}

	/**
	 * Second stage of the score chain. It loads the top three all-time tournament scores, then
	 * inside that callback the three scores centred on the player, and fills the list only after
	 * both arrive. Centred entries ranked 1 to 3 are dropped because the top load already holds
	 * them. When scoreListDotState is still true, a dot item is placed between the two groups. If
	 * the client is absent or disconnected, or anything throws, the list is hidden.
	 */
	private void loadTop3Scores(){
		final ArrayList<ScoreItem> topThreeScoreList = new ArrayList<>();
		final ArrayList<ScoreItem> nearbyScoreList = new ArrayList<>();
		try {
			if(getApiClient() != null && getApiClient().isConnected()){
				Games.Leaderboards.loadTopScores(getApiClient(), getString(R.string.leaderboard_tournament),
						LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 3).setResultCallback(
						new ResultCallback<Leaderboards.LoadScoresResult>() {
							@Override
							public void onResult(Leaderboards.LoadScoresResult result) {
								for(LeaderboardScore s : result.getScores()){
									Log.i("OBSS_OKEY", "TS - Name: " + s.getScoreHolderDisplayName() + " Score: " + s.getRank());
									ScoreItem score = new ScoreItem();
									score.setRank(s.getRank());
									score.setName(s.getScoreHolderDisplayName());
									score.setScore(s.getRawScore());
									score.setDotState(false);
									topThreeScoreList.add(score);
								}
								// With fewer than three top scores, the top and centred groups
								// follow each other without a dot.
								if(result.getScores().getCount() < 3){
									scoreListDotState = false;
								}
								// Score buffers are closed once read, as the Games buffer API
								// requires, to free them.
								result.getScores().close();
								try {
									Games.Leaderboards.loadPlayerCenteredScores(
											getApiClient(),
											getString(R.string.leaderboard_tournament),
											LeaderboardVariant.TIME_SPAN_ALL_TIME,
											LeaderboardVariant.COLLECTION_PUBLIC, 3, true)
											.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
												@Override
												public void onResult(Leaderboards.LoadScoresResult centeredResult) {
													for(LeaderboardScore s : centeredResult.getScores()){
														Log.i("OBSS_OKEY", "PCS - Name: " + s.getScoreHolderDisplayName() + " Score: " + s.getRank());
														// Rank 4 directly follows the top three, so a
														// centred list containing it is shown without a dot
														// between the groups.
														if(s.getRank() != 1 && s.getRank() != 2 && s.getRank() != 3){
															if(s.getRank() == 4){
																scoreListDotState = false;
															}
															ScoreItem score = new ScoreItem();
															score.setRank(s.getRank());
															score.setName(s.getScoreHolderDisplayName());
															score.setScore(s.getRawScore());
															score.setDotState(false);
															nearbyScoreList.add(score);
														}
													}
													centeredResult.getScores().close();
													if(scoreListDotState){
														// need to fill for score as dot
														ScoreItem score = new ScoreItem();
														score.setDotState(true);
														topThreeScoreList.add(score);
													}
													if(nearbyScoreList.size() > 0){
														topThreeScoreList.addAll(nearbyScoreList);
													}
													// With no entries at all, no adapter is set and the
													// list keeps its previous visibility.
													if(topThreeScoreList.size() > 0){
														TopScoresAdapter adapter = new TopScoresAdapter(OkeyMenu.this, topThreeScoreList, true);
														listViewTopScores.setAdapter(adapter);
														listViewTopScores.setVisibility(View.VISIBLE);
													}
												}
											});
								} catch (SecurityException e) {
									e.printStackTrace();
								}
							}
						});

			}else{
				//list will not be displayed.
				listViewTopScores.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("OBSS_OKEY", "loadTop3Scores Exception: " + e.toString());
			//list will not be displayed.
			listViewTopScores.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts true for each tournament page and is cleared by either score stage when no dot should
	 * separate the top three from the player's neighbourhood; loadTop3Scores reads it when
	 * building the list.
	 */
	private boolean scoreListDotState;
	/**
	 * First stage of the score chain. It loads the player's own all-time tournament score and only
	 * then calls loadTop3Scores, so the flag set here is in place before the list is built. A rank
	 * of 1 or 2, a null result or score, or a non-OK status clears the flag. When the client is
	 * absent or disconnected, no stage runs and the list keeps its layout visibility; exceptions
	 * are only logged.
	 */
	private void loadCurrentUserScoreOfLeaderBoardForAllTime(){
		scoreListDotState = true;
		Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday");
		try {
			if(getApiClient() != null && getApiClient().isConnected()){
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(),
						getString(R.string.leaderboard_tournament), LeaderboardVariant.TIME_SPAN_ALL_TIME,
						LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(
						new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

							@Override
							public void onResult(Leaderboards.LoadPlayerScoreResult result) {
								Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday - onResult");
								if(isScoreNotNull(result)){
									if(isScoreResultValid(result)){
										Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday - onResult: score is valid");
										long rank = result.getScore().getRank();
										Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday: getRank is " + rank);
										if(rank == 1 || rank == 2){
											scoreListDotState = false;
										}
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
		} catch (Exception e) {
			Log.e("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday Exception: " + e.toString());
		}
	}

	/**
	 * Checked before isScoreResultValid, which reads the result's status and so expects a non-null
	 * result.
	 */
	private boolean isScoreNotNull(Leaderboards.LoadPlayerScoreResult result){
		return result != null && result.getScore() != null;
	}

	private boolean isScoreResultValid(Leaderboards.LoadPlayerScoreResult result){
		return result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK;
	}

	/**
	 * Pauses the banner before the superclass pause; a null banner or an exception from it does
	 * not stop the pause.
	 */
	@Override
	protected void onPause() {
		try {
			if (mAdView != null) {
				mAdView.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
		
	}
	

	
	/**
	 * Shows the sign-in button only when a client exists and is disconnected; the signed-in state
	 * is shown by onConnected instead.
	 */
	@Override
	protected void onResume() {
		
		try {
			if (mAdView != null) {
				mAdView.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
		
		if(getApiClient()!=null && !getApiClient().isConnected()){
			sign_in_button.setVisibility(View.VISIBLE);
			sign_out_button.setVisibility(View.GONE);
		}
	}
	
	
	   /**
	    * Rebuilds prefs when the user returns from another screen. This discards the colour,
	    * pointer, tournament and seed values tournamentRoute set, and draws three new opponent
	    * names.
	    */
	   @Override
		protected void onRestart() {
	       super.onRestart();
	       onResumeOkeyDroid();
	    }
	    
	    /**
	     * Swaps to the sign-out button after the superclass has handled the connection.
	     */
	    @Override
		public void onConnected(Bundle connectionHint) {
			super.onConnected(connectionHint);
			sign_in_button.setVisibility(View.GONE);
			sign_out_button.setVisibility(View.VISIBLE);
		}


		/**
		 * Cancels any pending clock request so its callbacks do not run for a destroyed activity,
		 * then destroys the banner before the superclass teardown.
		 */
		@Override
		protected void onDestroy() {
		    
			if(serverTimeResponseHandler!=null){
		    	serverTimeResponseHandler.sendCancelMessage();
		    }
			if ( client!=null ) {
				client.cancelAllRequests(true);
			}

			try {
				if (mAdView != null) {
					mAdView.destroy();
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			super.onDestroy();
		}


		// key event listener
	
		@Override
		public void onBackPressed() {
			// Back closes the tournament overlay first, with the same daily ad check as the close
			// buttons, and leaves the menu only when no overlay is shown.
			if(fullscreenLinearLayout.getVisibility() == View.VISIBLE){
				closeMenuOtherPages(true);
			}else{
				super.onBackPressed();
			}
		}


		/*
		 States of game to be loaded after core processes are over
		 */
	    public void onResumeOkeyDroid(){
	    	
	    	// Uses the app's default shared preferences file as the source for loadPreferences.
	    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
	    	loadPreferences(pref);
	    	
	    }
	    
	    /**
	     * Builds a fresh PreferencesModel on each call; each default applies when its key is
	     * missing, for example a start score of "10" and a game speed of "750". The three computer
	     * opponents get distinct names from gameNames.
	     */
	    public void loadPreferences(SharedPreferences pref){
	    	
	    	prefs = new PreferencesModel();
			prefs.setScore(pref.getString("ToStartScore", "10"));
			prefs.setLevel(pref.getString("ToStartLevel", "2"));
			prefs.setColor(pref.getBoolean("ToStartColor", false));
			prefs.setPointer(pref.getBoolean("ToStartPointerNewVersion", true));
			prefs.setGameSpeed(pref.getString("GameSpeed", "750"));
			prefs.setSleepMode(pref.getBoolean("ToStartSleepMode", true));
			prefs.setAutoGroupTiles(pref.getBoolean("AutoGroupTiles", true));
			
			prefs.setSoundEnabled(pref.getBoolean("SoundEffects", true));
			//playerName - first player
			prefs.setPlayer1Name(pref.getString("player1", getString(R.string.defaultPlayerNameOne)));
			//get other three players from String array of preferences
			ArrayList<Integer> list = new ArrayList<Integer>();

			// Each draw is given the indices already taken, so the three indices always differ.
			list.add(getRandomNumberIfNotExist(list));
			String player2 = gameNames[list.get(0)];

			list.add(getRandomNumberIfNotExist(list));
			String player3 = gameNames[list.get(1)];

			list.add(getRandomNumberIfNotExist(list));
			String player4 = gameNames[list.get(2)];
			
			prefs.setPlayer2Name(player2);
			prefs.setPlayer3Name(player3);
			prefs.setPlayer4Name(player4);
	    }
	    
	    
	
		//get random number for other players from array
		private int getRandomNumberIfNotExist(ArrayList<Integer> list){
			// Draws an index and redraws by recursion while it equals any index in the list. The
			// array must hold more names than the list has entries, or no free index exists and
			// the recursion never ends. With 10 names and 2 taken, each draw succeeds with chance
			// 8/10.
			int number = new Random().nextInt(gameNames.length);
			for(int i = 0 ; i < list.size() ; i++){
				if(number == list.get(i)){
					return getRandomNumberIfNotExist(list);
				}
			}
			return number;
		}
	
	//initialize classes
	
	private void getArrays() {
		gameNames = getResources().getStringArray(R.array.gameNames);
	}
	
	/**
	 * Looks up every view the menu uses; setClickListeners at the end needs all of them assigned.
	 */
	private void initViews(){
		
		// initialize menu image

		imageViewMenu = (ImageView) findViewById(R.id.imageViewMenu);
		// init buttons
	
		btnStart = (ImageButton)findViewById(R.id.btnStart);
		btnSettings = (ImageButton)findViewById(R.id.btnSettings);
		sign_in_button = (SignInButton)findViewById(R.id.sign_in_button);
		sign_out_button = (Button) findViewById(R.id.sign_out_button);
		
		//linear layout game controller buttons
		show_gameservices = (ImageButton) findViewById(R.id.show_gameservices);
		show_help = (ImageButton) findViewById(R.id.show_help);
		
		fullscreenLinearLayout = (RelativeLayout) findViewById(R.id.fullscreenLinearLayout);
		
		setTypeFace();
		// register click listeners to the okey menu
		setClickListeners();

	}

	/**
	 * Only the sign-out button gets the bold face here; the tournament page loads its own
	 * typefaces each time it is built.
	 */
	private void setTypeFace() {
		faceBold = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriad_pro_bold.otf" );
		sign_out_button.setTypeface(faceBold);
	}

	private void setClickListeners() {
		btnStart.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		sign_in_button.setOnClickListener(this);
		sign_out_button.setOnClickListener(this);
		show_gameservices.setOnClickListener(this);
		show_help.setOnClickListener(this);
		// The multiplayer button is wired by id even while hidden, so it responds as soon as
		// onCreate makes it visible.
		findViewById(R.id.btnMultiplayer).setOnClickListener(this);

		imageViewMenu.setOnClickListener(this);
		
	}
	
	//menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.splash_menu, menu);

		return true;
	}

	/**
	 * Returns true for every item, so all selections count as handled even when no branch matches.
	 * A missing mail app is reported with a red toast instead of an exception.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.splash_contact_us) {
			try {
				startActivity(GeneralHelper.getFeedbackMailIntent(getApplicationContext()));
			} catch (ActivityNotFoundException ex) {
				GeneralHelper.showRedToast(getApplicationContext(), getResources()
						.getString(R.string.mail_client_error));
			}
		}
		return true;
	}


	/**
	 * Opens a tournament game when the hour lies inside the tournament window; otherwise it shows
	 * a not-started toast. The overlay closes without an ad. The date-based seed becomes the
	 * active seed when it differs from the last stored daily seed; on a repeat, the stored active
	 * seed is reused. The daily seed is then overwritten in both cases.
	 */
	public void tournamentRoute(int year, int month, int day, int hour) {
		if(hour > OkeyConstants.TOURNAMENT_MIN && hour < OkeyConstants.TOURNAMENT_MAX){
			closeMenuOtherPages(false);
			Intent i = new Intent (OkeyMenu.this, OkeyGameScreen.class);
			// These changes modify the shared prefs object itself; onRestart rebuilds it when the
			// menu comes back into view.
			prefs.setColor(false);
			prefs.setPointer(false);
			prefs.setTournament(true);
			long tournamentSeed = GeneralHelper.generateSeed(year , month, day );
			
			long lastDailyTournamentSeed = GeneralHelper.getLongSharedPref(this, "TOURNAMENT_SEED_LASTDAILY");
			
			if(tournamentSeed != lastDailyTournamentSeed){
				prefs.setTournamentSeed(tournamentSeed);
				GeneralHelper.setLongSharedPref(this, "TOURNAMENT_SEED_ACTIVE", tournamentSeed);
			}else{
				prefs.setTournamentSeed(GeneralHelper.getLongSharedPref(this, "TOURNAMENT_SEED_ACTIVE"));
			}

			GeneralHelper.setLongSharedPref(this, "TOURNAMENT_SEED_LASTDAILY", tournamentSeed);

			i.putExtra("prefsList", prefs);
			startActivity (i);

		}else{
			GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.tournament_time_notstart));
		}
	}

	/**
	 * Fallback when the server clock fails: the page is drawn from the device clock.
	 * Calendar.MONTH counts from zero, so adding 1 gives 1 to 12.
	 */
	public void networkFailTournamentRouteToPage() {
		Calendar currentDate = Calendar.getInstance();
		openTournamentStartPage(currentDate.get(Calendar.YEAR),
				currentDate.get(Calendar.MONTH) + 1,
				currentDate.get(Calendar.DAY_OF_MONTH),
				currentDate.get(Calendar.HOUR_OF_DAY),
				currentDate.get(Calendar.MINUTE));
	}

	/**
	 * Same device-clock fallback for starting the game, with the month shifted to 1 to 12 and the
	 * minute left out.
	 */
	public void networkFailTournamentRouteToGame() {
		Calendar currentDate = Calendar.getInstance();
		tournamentRoute(
				currentDate.get(Calendar.YEAR),
				currentDate.get(Calendar.MONTH) + 1,
				currentDate.get(Calendar.DAY_OF_MONTH),
				currentDate.get(Calendar.HOUR_OF_DAY));
	}

	// shows the interstitial at most once a day
	private void openAdIfLoaded() {
		// Shows the interstitial only when the encoded date is later than the stored one, then
		// stores today. A date never stored reads as 0, so the first check passes. The day is
		// stored even when no interstitial has loaded and showAd does nothing.
		Log.i("OBSS_OKEY", "openAdIfLoaded");
		Calendar calendar = Calendar.getInstance();
		int todaysDate = calendar.get(Calendar.DAY_OF_YEAR) + (calendar.get(Calendar.YEAR) * 366);
		int lastSavedAdDate = getAdDay();
		if(todaysDate > lastSavedAdDate) {
			showAd();
			setAdDay(calendar.get(Calendar.DAY_OF_YEAR), calendar.get(Calendar.YEAR));
		}
	}

	/**
	 * Stores the date on the year*366+dayOfYear scale so the value getAdDay returns compares
	 * directly with openAdIfLoaded's.
	 */
	public void setAdDay(int dayOfYear, int year) {
		SharedPreferences sharedPreferences = getSharedPreferences("HS_SHARED_PREF", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int todaysDate = dayOfYear + (year * 366);
		editor.putInt("HS_CONS_TOURNAMENT_AD", todaysDate);
		editor.apply();
	}

	public int getAdDay() {
		SharedPreferences sharedPreferences = getSharedPreferences("HS_SHARED_PREF", MODE_PRIVATE);
		return sharedPreferences.getInt("HS_CONS_TOURNAMENT_AD", 0);
	}

	/**
	 * Loads asynchronously: mInterstitialAd stays null until onAdLoaded runs, and any showAd call
	 * before then is skipped.
	 */
	public void loadFullScreenAd() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		InterstitialAd.load (this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				mInterstitialAd = null;
				Log.i("OBSS_OKEY", "onAdFailedToLoad");
			}

			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				super.onAdLoaded(interstitialAd);
				mInterstitialAd = interstitialAd;
				Log.i("OBSS_OKEY", "onAdLoaded");
			}
		});
	}

	/**
	 * Does nothing when no interstitial is loaded.
	 */
	public void showAd() {
		if (mInterstitialAd != null) {
			mInterstitialAd.show(this);
		}
	}
}
