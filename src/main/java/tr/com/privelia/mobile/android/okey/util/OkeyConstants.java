/*
 * Collects the values shared across the game: tile colours, the drawable IDs for each tile face,
 * preference keys for tips, tournaments and achievements, tournament limits, time-request settings
 * and ad unit IDs. The three full-screen ad fields come first; the two counters are non-final
 * statics, so they are one shared, mutable state for every class in the process that touches them.
 * The rest are fixed lookup values that other classes read by name.
 */
package tr.com.privelia.mobile.android.okey.util;

import tr.com.privelia.mobile.android.okey.R;

public class OkeyConstants {

	public static final int fullScreenAdConstant = 4;
	/**
	 * Not final, so it keeps its value between screens only for as long as the process lives;
	 * nothing here persists it.
	 */
	public static int fullScreenAdCounter = 0;
	public static int fullScreenAdShowGameServicesCounter = 0;

	/**
	 * Number constants used as switch labels, for example by the tip dialog when it picks the tip
	 * for the current turn.
	 */
	public final static int ONE = 1;
	public final static int TWO = 2;
	public final static int THREE = 3;
	public final static int FOUR = 4;
	public final static int FIVE = 5;
	public final static int SIX = 6;
	public final static int SEVEN = 7;
	public final static int EIGHT = 8;
	public final static int NINE = 9;
	public final static int TEN = 10;
	public final static int ELEVEN = 11;
	public final static int TWELVE = 12;
	public final static int THIRTEEN = 13;

	public static enum TileColor {
		BLACK, BLUE, RED, YELLOW
	};

	public static final String OKEY_LOG_TAG = "OBSS_OKEY";

	/**
	 * Each face array holds 13 drawables in face order, so the image for face value n sits at
	 * index n - 1; for example, black7 is at index 6.
	 */
	public static final Integer[] BLACK_TILES = { R.drawable.black1, R.drawable.black2, R.drawable.black3,
			R.drawable.black4, R.drawable.black5, R.drawable.black6, R.drawable.black7, R.drawable.black8,
			R.drawable.black9, R.drawable.black10, R.drawable.black11, R.drawable.black12, R.drawable.black13 };

	public static final Integer[] GREEN_TILES = { R.drawable.green1, R.drawable.green2, R.drawable.green3,
			R.drawable.green4, R.drawable.green5, R.drawable.green6, R.drawable.green7, R.drawable.green8,
			R.drawable.green9, R.drawable.green10, R.drawable.green11, R.drawable.green12, R.drawable.green13 };

	public static final Integer[] RED_TILES = { R.drawable.red1, R.drawable.red2, R.drawable.red3, R.drawable.red4,
			R.drawable.red5, R.drawable.red6, R.drawable.red7, R.drawable.red8, R.drawable.red9, R.drawable.red10,
			R.drawable.red11, R.drawable.red12, R.drawable.red13 };

	public static final Integer[] ORANGE_TILES = { R.drawable.orange1, R.drawable.orange2, R.drawable.orange3,
			R.drawable.orange4, R.drawable.orange5, R.drawable.orange6, R.drawable.orange7, R.drawable.orange8,
			R.drawable.orange9, R.drawable.orange10, R.drawable.orange11, R.drawable.orange12, R.drawable.orange13 };

	/**
	 * A single drawable for the fake joker, which has no colour or face value of its own.
	 */
	public static final Integer FAKE_JOKER = R.drawable.luckypiece;

	/**
	 * Drawable for an empty slot, kept apart from the four face arrays.
	 */
	public static final Integer CLEAR_PIECE = R.drawable.clearpiece;

	public static final String BUNDLE_PREFSLIST = "prefsList";

	/**
	 * Preference key under which the tip dialog stores the time of the last tip, in milliseconds
	 * since the epoch.
	 */
	public static final String TIP_LAST_SHOW_TIME = "TSHOWTIME";

	/**
	 * Preference key for the next tip to show; the tip dialog reads it with a default of 1 and
	 * adds one to it each time it is built.
	 */
	public static final String TIP_TURN = "TIP_TURN";

	// Tournament
	public static final int TOURNAMENT_MIN = 20;
	/**
	 * Tournament range bounds; the upper one is kept next to the lower one, so they should change
	 * together.
	 */
	public static final int TOURNAMENT_MAX = 22;

	/**
	 * Preference keys for the active tournament seed and the last daily seed.
	 */
	public static final String TOURNAMENT_SEED_ACTIVE = "TOURNAMENT_SEED_ACTIVE";
	public static final String TOURNAMENT_SEED_LASTDAILY = "TOURNAMENT_SEED_LASTDAILY";

	public static final int TOURNAMENT_SEED_INCREAMENT_COUNT = 60000; // 60sec

	public static final int TOURNAMENT_LIMIT_POINT = 20;

	// Timer
	public static final String TIMEAPI_BASE_URL = "http://chronic.herokuapp.com/gmt/";
	/**
	 * Path suffixes appended to the time base URL, one for a time before now and one for a time
	 * after it.
	 */
	public static final String TIMEAPI_AGO = "before+now.json";
	public static final String TIMEAPI_FROM = "from+now.json";
	public static final int TIMEOUT = 5000;

	// Interstitial Ad
	public static final String interstitialAdUnitID = "ca-app-pub-0000000000000000/0000000000";
	public static final String interstitialAdUnitIDTournament = "ca-app-pub-0000000000000000/0000000000";
	public static final String interstitialAdUnitIDShowGameServices = "ca-app-pub-0000000000000000/0000000000";

	// Achievements
	public static final String	HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT	= "HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT";
	public static final String	HS_CONS_WIN_3_GAMES_IN_A_ROW_COMPLETE_TOURNAMENT	= "HS_CONS_WIN_3_GAMES_IN_A_ROW_COMPLETE_TOURNAMENT";
	public static final String	HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT	= "HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT";
	public static final String	HS_CONS_WIN_10_GAMES_TOURNAMENT	= "HS_CONS_WIN_10_GAMES_TOURNAMENT";
	public static final String	HS_CONS_HAND_WINNER_TOURNAMENT	= "HS_CONS_HAND_WINNER_TOURNAMENT";
	public static final String	HS_CONS_GAME_WINNER_TOURNAMENT	= "HS_CONS_GAME_WINNER_TOURNAMENT";
	public static final String	HS_CONS_USER_WINNER_TOURNAMENT	= "HS_CONS_USER_WINNER_TOURNAMENT";

	// SHARED PREF CONSTANTS for ACHIEVEMENTS
	public static final String HS_SHARED_PREF = "HS_SHARED_PREF";

	// -- Pre-game
	public static final String	HS_CONS_TOURNAMENT_AD						= "HS_CONS_TOURNAMENT_AD";
	/**
	 * Pre-game achievement keys, held apart from the in-game group below.
	 */
	public static final String	HS_CONS_TOURNAMENT_DAILY_SCORE				= "HS_CONS_TOURNAMENT_DAILY_SCORE";

	// -- In-game
	public static final String HS_CONS_JOKER = "HS_CONS_JOKER";
	/**
	 * In-game achievement keys, again with values equal to their names.
	 */
	public static final String HS_CONS_SEVEN_PAIRS_JOKER = "HS_CONS_SEVEN_PAIRS_JOKER";
	public static final String HS_CONS_SEVEN_PAIRS = "HS_CONS_SEVEN_PAIRS";
	public static final String HS_CONS_FINISH_CNT = "HS_CONS_FINISH_CNT";
	public static final String HS_CONS_GAME_WINNER = "HS_CONS_GAME_WINNER";
	public static final String HS_CONS_HAND_WINNER = "HS_CONS_HAND_WINNER";
	public static final String HS_CONS_WIN_10_GAMES = "HS_CONS_WIN_10_GAMES";
}
