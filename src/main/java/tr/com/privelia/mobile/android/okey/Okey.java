/*
 * Runs the okey table screen as an AndEngine layout activity. It loads textures and fonts, builds
 * a scene of scores, names, turn indicators and tile sprites, and animates tiles as the Game
 * object reports draws and discards. Four discard stacks hold the tiles lying in each seat's
 * discard spot, so a draw from the previous player pops the matching stack and slides that sprite
 * away. The game is serialized to a private file on back press and on a first pause, restored in
 * onLoadComplete, and overwritten with a "CLEAR" marker on restart or on a clearing exit. Phone
 * shakes regroup the human board, and a banner ad is shown only with the hand finish screen.
 */
package tr.com.privelia.mobile.android.okey;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

import tr.com.privelia.mobile.android.okey.accelerometer.AccelerometerListener;
import tr.com.privelia.mobile.android.okey.accelerometer.AccelerometerManager;
import tr.com.privelia.mobile.android.okey.engine.Board;
import tr.com.privelia.mobile.android.okey.engine.DecisionMaker;
import tr.com.privelia.mobile.android.okey.engine.Game;
import tr.com.privelia.mobile.android.okey.engine.HumanPlayer;
import tr.com.privelia.mobile.android.okey.engine.Player;
import tr.com.privelia.mobile.android.okey.engine.Tile;
import tr.com.privelia.mobile.android.okey.engine.TileSet;
import tr.com.privelia.mobile.android.okey.engine.Utility;
import tr.com.privelia.mobile.android.sound.SoundManager;

public class Okey extends LayoutGameActivity implements AccelerometerListener, AdListener {

	public static int TILE_IN_ROW_COUNT = 13;
	/**
	 * These static flags belong to the class rather than an activity instance, so their values
	 * outlive a recreated activity and any class can change them.
	 */
	public static boolean tileBankSelected = false;
	public static boolean op3DiscardSelected = false;
	public static boolean gridSelected = false;

	/**
	 * Virtual camera size. RatioResolutionPolicy scales this 960 by 640 area to the screen while
	 * keeping its 3:2 ratio, and all Grid coordinates and the grid rectangle use this space.
	 */
	private static final float CAMERA_WIDTH = 960;
	private static final float CAMERA_HEIGHT = 640;

	/**
	 * Private file that holds either a serialized Game object stream or the "CLEAR" marker bytes.
	 */
	private static final String FILENAME = "OKEY_SAVE";

	/**
	 * Both manageDrawing methods write this flag, so the last call decides it. This class only
	 * stores it.
	 */
	public boolean drawEnabled;
	/**
	 * Chooses which of the two user indicator sprites setUserIndicator shows.
	 */
	public boolean discardAllowed;
	public PreferencesModel usePrefs;
	public SoundManager soundManager;

	private Camera mCamera;

	private Scene scene;
	private HandFinishScreen handFinishScreen;

	private Font mFont;
	private BitmapTextureAtlas mFontTexture;
	private BitmapTextureAtlas mTileDeckTexture;

	private BitmapTextureAtlas mBackground;
	private TextureRegion mBackgroundTextureRegion;

	private Sprite op1Indicator;
	private Sprite op2Indicator;
	private Sprite op3Indicator;

	private Sprite userIndicator;
	private Sprite userIndicatorRight;

	private BitmapTextureAtlas mStarPieceBitmap;
	private BitmapTextureAtlas mClearPieceBitmap;
	private TextureRegion mStarPieceTextureRegion;
	private TextureRegion mClearPieceTextureRegion;

	/**
	 * Filled once in loadTiles, before onLoadScene builds any tile sprite.
	 */
	public HashMap<Tile, TextureRegion> mTileTotextureRegionMap;

	/**
	 * Only ever increased. op3DiscardedTile takes the next value so each new discard draws above
	 * earlier sprites.
	 */
	public int zIndex = 0;

	public Game game;
	public Player player;

	/**
	 * Kept so that clearAll can detach the face-up sprite at the end of a hand.
	 */
	private Tile faceUpTile;

	// SCORES
	private ChangeableText userScore;
	private ChangeableText op1Score;
	private ChangeableText op2Score;
	private ChangeableText op3Score;
	public ChangeableText remainingTileCount;
	/**
	 * Hand score. checkGameFinish or finishScreen sets it, and backToGameScreen passes it to
	 * game.finishRound.
	 */
	public int score;

	/**
	 * Lowered by one on each successful finish, never below zero. It survives activity recreation
	 * through the "LEVEL" entry of the instance state bundle.
	 */
	public int adaptiveLevel = 0;
	/**
	 * True while the hand finish scene is showing. The back key then returns to the table instead
	 * of leaving.
	 */
	public boolean finishedScreenFlag = false;

	// DISCARD STACKS
	private Stack<Tile> userDiscardStack;
	/**
	 * Each stack holds the tiles in one seat's discard spot. Its top is the tile the next seat can
	 * take, and the opNDrawedFromPrev methods pop it.
	 */
	private Stack<Tile> op1DiscardStack;
	private Stack<Tile> op2DiscardStack;
	private Stack<Tile> op3DiscardStack;

	/**
	 * Covers the lower board area from y 440 across the full 960 width. It is not attached to the
	 * scene here.
	 */
	public Rectangle grid;

	/**
	 * backPressed, adClicked and firstPass together decide whether onPause saves the game and ends
	 * the process.
	 */
	boolean backPressed;
	boolean adClicked;
	boolean firstPass;

	private AdView ads;

	/**
	 * Set once finish(true) has written the marker. While it is set, saveGameState writes nothing,
	 * so the marker survives the pause that follows; restartGame clears it.
	 */
	private boolean autoSaveDisabled = false;
	/**
	 * Latch that allows only one shake regroup until clearAll or restartGame resets it.
	 */
	private boolean shaked = false;

	/**
	 * The stacks are created here, so they exist before any engine callback pushes to them or
	 * clearAll iterates over them.
	 */
	public Okey() {
		super();

		userDiscardStack = new Stack<Tile>();
		op1DiscardStack = new Stack<Tile>();
		op2DiscardStack = new Stack<Tile>();
		op3DiscardStack = new Stack<Tile>();

	}

	/**
	 * AndEngine calls this last, after onLoadEngine, onLoadResources and onLoadScene. The scene
	 * and indicators therefore already exist when a restored or new game starts placing tiles.
	 */
	@Override
	public void onLoadComplete() {

		// Any failure here falls through to a fresh game. This includes a missing save file and
		// one that holds the "CLEAR" marker instead of a serialized game, since those bytes are
		// not a valid object stream. The file is closed in either case.
		FileInputStream is = null;
		try {
			is = openFileInput(FILENAME);
			ObjectInputStream ois = new ObjectInputStream(is);
			game = (Game) ois.readObject();
			game.initializeSavedGame(this);
			ois.close();
			is.close();
			// The human player is found by its turn index in the restored player list.
			player = (Player) game.getPlayers().get(game.getHumanPlayerTurn());
		} catch (Exception e) {
			try {
				if (is != null) is.close();
			} catch (IOException closeFailure) {
			}
			game = new Game(this);
			player = (Player) game.getPlayers().get(game.getHumanPlayerTurn());
			// Only a fresh game calls playRound. A restored game carries on from its saved state
			// through initializeSavedGame.
			game.playRound();
		}
		showTip();
		// The banner sits in the layout's adViewLayout, outside the GL render surface.
		RelativeLayout adViewLayout = (RelativeLayout) this.findViewById(R.id.adViewLayout);
		ads = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		ads.setAdListener(this);

		AdRequest adRequest = new AdRequest();

		adViewLayout.addView(ads);
		ads.loadAd(adRequest);
		// The banner loads now but shows only on the hand finish screen.
		ads.setVisibility(View.INVISIBLE);
		// Lets only the first onPause after loading save the game and end the process.
		firstPass = true;
	}

	/**
	 * First of the load callbacks. The launching intent must carry a PreferencesModel under
	 * "prefsList"; otherwise usePrefs is null and the next line fails.
	 */
	@Override
	public Engine onLoadEngine() {

		usePrefs = (PreferencesModel) getIntent().getSerializableExtra("prefsList");
		soundManager = new SoundManager(this.getApplicationContext(), usePrefs.isSoundEnabled());
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		final EngineOptions eo = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);

		eo.getRenderOptions().disableExtensionVertexBufferObjects();

		return new Engine(eo);
	}

	@Override
	public void onLoadResources() {
		// Created before the textures so that its own resources load in the same pass, through
		// loadResources below.
		handFinishScreen = new HandFinishScreen(this);

		this.mBackground = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBackground, this,
				"gfx/game_screen.png", 0, 0);

		mEngine.getTextureManager().loadTexture(this.mBackground);

		this.mClearPieceBitmap = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mClearPieceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mClearPieceBitmap,
				this, "gfx/clearpiece.png", 0, 0);

		this.mStarPieceBitmap = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mStarPieceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mStarPieceBitmap,
				this, "gfx/starpiece.png", 0, 0);

		this.mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont = new Font(this.mFontTexture, Typeface.createFromAsset(getAssets(), "fonts/comic.TTF"), 36, true,
				Color.BLACK);
		mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.getFontManager().loadFont(mFont);

		grid = new Rectangle(0, 440, 960, 400);

		handFinishScreen.loadResources();
		// Must run after the clear and star regions exist, because loadTiles maps false jokers and
		// the empty tile to those regions.
		loadTiles();
	}

	private void loadTiles() {

		mTileDeckTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Draws the whole deck image into the atlas at (0, 0). Each tile is then cut out of it by
		// its texture position.
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTileDeckTexture, this, "gfx/taslar_scaled.png", 0,
				0);

		TextureRegion tileTextureRegion;

		mTileTotextureRegionMap = new HashMap<Tile, TextureRegion>();

		TileSet tileSet = new TileSet();
		tileSet.generateTileSet();

		for (Tile tile : tileSet.getTileList()) {
			// False jokers share the star texture. Every other tile takes a 68 by 99 region of
			// the deck atlas at its own texture position.
			if (tile.getColour() != TileSet.FALSE_JOKER) {
				tileTextureRegion = TextureRegionFactory.extractFromTexture(mTileDeckTexture,
						tile.getTexturePositionX(), tile.getTexturePositionY(), 68, 99, true);
				mTileTotextureRegionMap.put(tile, tileTextureRegion);
			} else if (tile.getColour() == TileSet.FALSE_JOKER) {
				mTileTotextureRegionMap.put(tile, mStarPieceTextureRegion);
			}
		}

		// boş kutu taşı için
		mTileTotextureRegionMap.put(new Tile(-99, -99), mClearPieceTextureRegion);

		// The atlases are loaded only after all of their regions have been defined.
		mEngine.getTextureManager().loadTexture(this.mTileDeckTexture);
		mEngine.getTextureManager().loadTexture(this.mClearPieceBitmap);
		mEngine.getTextureManager().loadTexture(this.mStarPieceBitmap);

	}

	@Override
	public Scene onLoadScene() {
		scene = new Scene();
		// The background is attached first, so everything attached later draws on top of it.
		Sprite background = new Sprite(0, 0, mBackgroundTextureRegion);
		scene.attachChild(background);
		// Binding keeps a touch routed to the area where it started, and front-to-back traversal
		// gives touches to the topmost sprite first.
		scene.setTouchAreaBindingEnabled(true);
		scene.setOnAreaTouchTraversalFrontToBack();

		setTileBank(new Tile(-99, -99));

		// The text capacity fixes the maximum length: three characters for scores and two for the
		// remaining count.
		userScore = new ChangeableText(Grid.USERSCORE_LOC.x, Grid.USERSCORE_LOC.y, mFont, "", 3);
		op1Score = new ChangeableText(Grid.OP1SCORE_LOC.x, Grid.OP1SCORE_LOC.y, mFont, "", 3);
		op2Score = new ChangeableText(Grid.OP2SCORE_LOC.x, Grid.OP2SCORE_LOC.y, mFont, "", 3);
		op3Score = new ChangeableText(Grid.OP3SCORE_LOC.x, Grid.OP3SCORE_LOC.y, mFont, "", 3);
		remainingTileCount = new ChangeableText(Grid.REM_TILE_COUNT_LOC.x, Grid.REM_TILE_COUNT_LOC.y, mFont, "", 2);

		// The side seats' scores are turned to face their seats: 270 degrees for op1 and 90
		// degrees for op3.
		op1Score.setRotation(270f);
		op3Score.setRotation(90f);

		scene.attachChild(userScore);
		scene.attachChild(op1Score);
		scene.attachChild(op2Score);
		scene.attachChild(op3Score);
		scene.attachChild(remainingTileCount);

		setUserNames();

		// Both user indicators share one spot. setUserIndicator shows only one of them at a time.
		userIndicator = indicatorGenerator(Grid.USER_INDICATOR_LOC.x, Grid.USER_INDICATOR_LOC.y,
				"gfx/indicatoruser.png");
		userIndicatorRight = indicatorGenerator(Grid.USER_INDICATOR_LOC.x, Grid.USER_INDICATOR_LOC.y,
				"gfx/indicator1.png");
		op1Indicator = indicatorGenerator(Grid.OP1_INDICATOR_LOC.x, Grid.OP1_INDICATOR_LOC.y, "gfx/indicator1.png");
		op2Indicator = indicatorGenerator(Grid.OP2_INDICATOR_LOC.x, Grid.OP2_INDICATOR_LOC.y, "gfx/indicator2.png");
		op3Indicator = indicatorGenerator(Grid.OP3_INDICATOR_LOC.x, Grid.OP3_INDICATOR_LOC.y, "gfx/indicator3.png");

		return scene;
	}

	/**
	 * Each name is limited by its ChangeableText capacity of 12 characters.
	 */
	private void setUserNames() {
		ChangeableText userName = new ChangeableText(Grid.USERNAME_LOC.x, Grid.USERNAME_LOC.y, mFont,
				usePrefs.getPlayer1Name(), 12);
		ChangeableText op1Name = new ChangeableText(Grid.OP1NAME_LOC.x, Grid.OP1NAME_LOC.y, mFont,
				usePrefs.getPlayer2Name(), 12);
		ChangeableText op2Name = new ChangeableText(Grid.OP2NAME_LOC.x, Grid.OP2NAME_LOC.y, mFont,
				usePrefs.getPlayer3Name(), 12);
		ChangeableText op3Name = new ChangeableText(Grid.OP3NAME_LOC.x, Grid.OP3NAME_LOC.y, mFont,
				usePrefs.getPlayer4Name(), 12);
		// Moves the pivot left by half the text width before rotating. For a width of 100 and a
		// centre x of 50, the pivot becomes 0, so the name turns around its left end.
		op1Name.setRotationCenter(op1Name.getRotationCenterX() - op1Name.getWidth() / 2, op1Name.getRotationCenterY());
		op3Name.setRotationCenter(op3Name.getRotationCenterX() - op3Name.getWidth() / 2, op3Name.getRotationCenterY());
		op1Name.setRotation(270f);
		op3Name.setRotation(90f);

		scene.attachChild(userName);
		scene.attachChild(op1Name);
		scene.attachChild(op2Name);
		scene.attachChild(op3Name);
	}

	public void setFaceUpTile(Tile tile) {
		this.faceUpTile = tile;
		tile.addTileToScene(this.scene, this, Grid.FACEUP_SP.x, Grid.FACEUP_SP.y, false, 0, false);
		// Slightly shortens the face-up sprite vertically.
		tile.getTileSprite().setScaleY(0.98f);
	}

	/**
	 * These setters push the tile and place it with no animation and no turn change, unlike the
	 * opNDiscardedTile methods.
	 */
	public void setUserDiscarded(Tile tile) {
		userDiscardStack.push(tile);
		tile.addTileToScene(this.scene, this, Grid.USER_DISCARD_SP.x, Grid.USER_DISCARD_SP.y, false, 0, false);
	}

	public void setOp1Discarded(Tile tile) {
		op1DiscardStack.push(tile);
		tile.addTileToScene(this.scene, this, Grid.OP1_DISCARD_SP.x, Grid.OP1_DISCARD_SP.y, false, 0, false);
	}

	public void setOp3Discarded(Tile tile) {
		op3DiscardStack.push(tile);
		tile.addTileToScene(this.scene, this, Grid.OP3_DISCARD_SP.x, Grid.OP3_DISCARD_SP.y, false, 0, true);
	}

	public void setOp2Discarded(Tile tile) {
		op2DiscardStack.push(tile);
		tile.addTileToScene(this.scene, this, Grid.OP2_DISCARD_SP.x, Grid.OP2_DISCARD_SP.y, false, 0, false);
	}

	/**
	 * The tile appears at op1's seat and slides along the shared OP1_TO_OP2 path. The next turn
	 * begins only when the slide ends, so the animations pace the turns. Each sprite gets its own
	 * deep copy of the Grid template.
	 */
	public void op1DiscardedTile(final Tile tile) {

		op1DiscardStack.push(tile);
		tile.addTileToScene(this.scene, this, Grid.OP1_LOC.x, Grid.OP1_LOC.y, false, 0, false);

		MoveModifier mm = Grid.OP1_TO_OP2.deepCopy();
		// Detaches the modifier from the sprite once the slide has run.
		mm.setRemoveWhenFinished(true);
		mm.addModifierListener(new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
				game.nextTurn();
			}
		});
		tile.getTileSprite().registerEntityModifier(mm);
	}

	public void op2DiscardedTile(final Tile tile) {

		op2DiscardStack.push(tile);
		tile.addTileToScene(this.scene, this, Grid.OP2_LOC.x, Grid.OP2_LOC.y, false, 0, false);

		MoveModifier mm = Grid.OP2_TO_OP3.deepCopy();
		mm.setRemoveWhenFinished(true);
		mm.addModifierListener(new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
				game.nextTurn();
			}
		});
		tile.getTileSprite().registerEntityModifier(mm);
	}

	/**
	 * The tile slides to the user's previous-discard spot. Only after it lands does it become a
	 * touch area and the user's turn begins, so it cannot be grabbed in mid-flight.
	 */
	public void op3DiscardedTile(final Tile tile) {

		op3DiscardStack.push(tile);
		tile.addTileToScene(this.scene, this, Grid.OP3_LOC.x, Grid.OP3_LOC.y, false, 0, false);
		tile.getTileSprite().setZIndex(++zIndex);

		MoveModifier mm = Grid.OP3_TO_USER.deepCopy();
		mm.setRemoveWhenFinished(true);
		mm.addModifierListener(new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
				scene.registerTouchArea(tile.getTileSprite());
				game.nextTurn();
			}
		});

		tile.getTileSprite().registerEntityModifier(mm);

		// The initial position is set to where the slide ends, not to OP3_LOC where it starts.
		tile.setInitialX(Grid.OP3_DISCARD_SP.x);
		tile.setInitialY(Grid.OP3_DISCARD_SP.y);

	}

	/**
	 * Only the stack entry is removed. The sprite is neither detached nor animated here.
	 */
	public void userDrawedTileFromPrev() {
		if (!op3DiscardStack.isEmpty()) {
			op3DiscardStack.pop();
		}
	}

	/**
	 * Pops the user's top discard, slides it toward op1 and then removes it from the scene. With
	 * an empty stack, nothing happens.
	 */
	public void op1DrawedFromPrev() {

		if (!userDiscardStack.isEmpty()) {
			final Tile udTile = userDiscardStack.pop();
			MoveModifier mm = Grid.OP1_FROM_USER.deepCopy();
			mm.setRemoveWhenFinished(true);
			mm.addModifierListener(new IModifier.IModifierListener<IEntity>() {

				@Override
				public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
					// The detach is posted to the update thread, so the scene graph is not changed
					// while the engine is iterating over it.
					runOnUpdateThread(new Runnable() {
						public void run() {
							scene.detachChild(udTile.getTileSprite());
						}
					});
				}
			});
			udTile.getTileSprite().registerEntityModifier(mm);
		}
	}

	/**
	 * Same pattern as op1DrawedFromPrev, using op1's stack and the OP2_FROM_OP1 path.
	 */
	public void op2DrawedFromPrev() {

		if (!op1DiscardStack.isEmpty()) {
			final Tile op1DTile = op1DiscardStack.pop();
			MoveModifier mm = Grid.OP2_FROM_OP1.deepCopy();
			mm.setRemoveWhenFinished(true);
			mm.addModifierListener(new IModifier.IModifierListener<IEntity>() {
				@Override
				public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {

					runOnUpdateThread(new Runnable() {
						public void run() {
							scene.detachChild(op1DTile.getTileSprite());
						}
					});
				}
			});
			op1DTile.getTileSprite().registerEntityModifier(mm);

		}
	}

	/**
	 * Same pattern, using op2's stack and the OP3_FROM_OP2 path.
	 */
	public void op3DrawedFromPrev() {

		if (!op2DiscardStack.isEmpty()) {
			final Tile op2DTile = op2DiscardStack.pop();
			MoveModifier mm = Grid.OP3_FROM_OP2.deepCopy();
			mm.setRemoveWhenFinished(true);
			mm.addModifierListener(new IModifier.IModifierListener<IEntity>() {
				@Override
				public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
					runOnUpdateThread(new Runnable() {
						public void run() {
							scene.detachChild(op2DTile.getTileSprite());
						}
					});
				}
			});
			op2DTile.getTileSprite().registerEntityModifier(mm);

		}
	}

	/**
	 * Tile Bank bölgesine boş bir taş ekler.
	 * 
	 * @return Sahneye eklenen boş taş döner.
	 */
	public Tile addBankTileToScene() {
		// A new empty tile is made on each call and placed at the remaining-count label, so it
		// seems to leave the bank.
		Tile emptyTile = new Tile(-99, -99);// empty tile
		emptyTile.addTileToScene(this.scene, this, Grid.REM_TILE_COUNT_LOC.x, Grid.REM_TILE_COUNT_LOC.y, false, 0,
				true);
		return emptyTile;
	}

	/**
	 * Nothing animates for the user's own draw from the bank.
	 */
	public void userDrawedTileFromBank() {
	}

	/**
	 * Opponent bank draws move a face-down empty tile toward the seat, so the drawn tile's face is
	 * never shown.
	 */
	public void op1DrawedFromBank() {

		final Tile bankTile = addBankTileToScene();
		bankTile.getTileSprite().registerEntityModifier(Grid.OP1_FROM_BANK.deepCopy());
	}

	public void op2DrawedFromBank() {

		final Tile bankTile = addBankTileToScene();
		bankTile.getTileSprite().registerEntityModifier(Grid.OP2_FROM_BANK.deepCopy());
	}

	public void op3DrawedFromBank() {

		final Tile bankTile = addBankTileToScene();
		bankTile.getTileSprite().registerEntityModifier(Grid.OP3_FROM_BANK.deepCopy());
	}

	public void setTileBank(Tile tile) { // empty tile
		tile.addTileToScene(this.scene, this, Grid.TILE_BANK_SP.x, Grid.TILE_BANK_SP.y, false, 0, true);
	}

	/**
	 * Replaces the shared Grid.tiles board. Detaches of the old sprites are queued first, then the
	 * list is swapped. The given list is padded with nulls to 26 slots, two rows of 13; for
	 * example, 14 tiles get 12 nulls appended. Callers must pass a list other than Grid.tiles,
	 * because the clear below would empty it as well.
	 */
	public void setUserBoard(final List<Tile> tiles) {

		for (final Tile tile : Grid.tiles) {
			if (tile != null)
				runOnUpdateThread(new Runnable() {
					public void run() {
						scene.detachChild(tile.getTileSprite());
					}
				});
		}
		// Empties the old list object itself, not just the field, so any other reference to it
		// also sees an empty board.
		Grid.tiles.clear();
		Grid.tiles = tiles;

		// tahta da boşluklar olacağından eklenir.!!!
		while (tiles.size() < 26) {
			tiles.add(null);
		}
		Tile tile;
		for (int i = 0; i < tiles.size(); i++) {
			tile = tiles.get(i);
			// Null slots stay as gaps on the board; only real tiles get sprites.
			if (tile != null) {
				tile.addTileToScene(this.scene, this, 0, 0, true, i, true);
			}
		}
	}

	/**
	 * Üst üste kazanma sayısını sıfırlar.
	 */
	public void cleanConsequtiveWinCount() {
		// Resets the same counter that checkGameFinish increases on every successful finish.
		SharedPreferences sp = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("HS_CONS_FINISH_CNT", 0);
		editor.commit();
	}

	public void makeToast(final int stringRes) {

		// A Toast must be shown on the UI thread, and these methods can be called from the
		// engine's update thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), getResString(stringRes), Toast.LENGTH_LONG).show();
			}
		});
	}

	public void makeToast(final String message) {

		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void makeToast(final String playerName, final int stringRes) {

		runOnUiThread(new Runnable() {
			public void run() {
				// The player name and the resource text are joined with a single space.
				Toast.makeText(getApplicationContext(), playerName + " " + getResString(stringRes), Toast.LENGTH_LONG).show();
			}
		});
	}

	private String getResString(int id) {
		return getResources().getString(id);
	}

	/**
	 * Elimizde kalan taşlarla el bitiş ekranını gösterir.
	 * 
	 * @param finishedGameTileList
	 *            Elde kalan tile ların listesi
	 * @param handScore
	 *            Sıfırdan farklı ise skor olarak setlenir.
	 */
	public void finishScreen(List<Tile> finishedGameTileList, int handScore) {
		// A zero leaves in place the score already set by checkGameFinish. For example,
		// checkGameFinish stores 4 and then calls this method with 0, so the score stays 4.
		if (handScore != 0)
			this.score = handScore;

		this.finishedScreenFlag = true;
		this.mEngine.setScene(handFinishScreen.getFinishScene(finishedGameTileList));

		// The banner appears with the finish screen.
		ads.setVisibility(View.VISIBLE);
	}

	public void manageDrawingTileFromPrevious(boolean drawEnabled) {

		this.drawEnabled = drawEnabled;
	}

	public void manageDrawingTileFromBank(boolean drawEnabled) {

		this.drawEnabled = drawEnabled;
	}

	public void setDiscardAllowed(boolean discardAllowed) {
		this.discardAllowed = discardAllowed;
	}

	/**
	 * After any of these four setters, exactly one of the five indicator sprites is visible.
	 */
	public void setUserIndicator() {

		if (discardAllowed) {
			userIndicatorRight.setVisible(true);
			userIndicator.setVisible(false);
		} else {
			userIndicator.setVisible(true);
			userIndicatorRight.setVisible(false);
		}

		op1Indicator.setVisible(false);
		op2Indicator.setVisible(false);
		op3Indicator.setVisible(false);
	}

	public void setOp1Indicator() {
		op1Indicator.setVisible(true);
		userIndicator.setVisible(false);
		userIndicatorRight.setVisible(false);
		op2Indicator.setVisible(false);
		op3Indicator.setVisible(false);
	}

	public void setOp2Indicator() {
		op1Indicator.setVisible(false);
		userIndicator.setVisible(false);
		userIndicatorRight.setVisible(false);
		op2Indicator.setVisible(true);
		op3Indicator.setVisible(false);
	}

	public void setOp3Indicator() {
		op1Indicator.setVisible(false);
		userIndicator.setVisible(false);
		userIndicatorRight.setVisible(false);
		op2Indicator.setVisible(false);
		op3Indicator.setVisible(true);
	}

	public void setRemainingTileCount(int size) {
		remainingTileCount.setText(Integer.toString(size));
	}

	/**
	 * Okey den çıkar; istenirse kayıtlı oyun durumunu temizler.
	 */
	public void finish(boolean clearGameState) {
		// The marker makes the next onLoadComplete fail to read a Game and start fresh. Autosave
		// is switched off only if the write succeeds. If the write fails, the activity still exits
		// and the old save stays as it was.
		if (clearGameState) {
			try {
				FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
				fos.write("CLEAR".getBytes());
				fos.close();
				autoSaveDisabled = true;
			} catch (Exception e) {
			}
		}
		finish();
	}

	/**
	 * Resets the win streak, overwrites the save with the marker and turns autosave back on before
	 * the new Game deals. The human player is looked up after playRound.
	 */
	public void restartGame() {
		cleanConsequtiveWinCount();
		try {
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write("CLEAR".getBytes());
			fos.close();
		} catch (Exception e) {
		}
		autoSaveDisabled = false;
		shaked = false;
		game = new Game(this);
		game.playRound();
		player = (Player) game.getPlayers().get(game.getHumanPlayerTurn());
	}

	/**
	 * Queues a reset, hide and detach on the update thread for every board sprite, every discard
	 * stack entry and the face-up tile. The lists are cleared at once, but each Runnable holds its
	 * own tile reference, so the queued detaches still find their sprites.
	 */
	public void clearAll() {

		for (final Tile tile : Grid.tiles) {
			if (tile != null)
				runOnUpdateThread(new Runnable() {
					public void run() {
						tile.getTileSprite().reset();
						tile.getTileSprite().setVisible(false);
						scene.detachChild(tile.getTileSprite());
					}
				});
		}
		if (op1DiscardStack != null) {
			for (final Tile tile : op1DiscardStack) {
				runOnUpdateThread(new Runnable() {
					public void run() {
						tile.getTileSprite().reset();
						tile.getTileSprite().setVisible(false);
						scene.detachChild(tile.getTileSprite());
					}
				});
			}
			op1DiscardStack.clear();
		}
		if (op2DiscardStack != null) {
			for (final Tile tile : op2DiscardStack) {
				runOnUpdateThread(new Runnable() {
					public void run() {
						tile.getTileSprite().reset();
						tile.getTileSprite().setVisible(false);
						scene.detachChild(tile.getTileSprite());
					}
				});
			}
			op2DiscardStack.clear();
		}
		if (op3DiscardStack != null) {
			for (final Tile tile : op3DiscardStack) {
				runOnUpdateThread(new Runnable() {
					public void run() {
						tile.getTileSprite().reset();
						tile.getTileSprite().setVisible(false);
						scene.detachChild(tile.getTileSprite());
					}
				});
			}
			op3DiscardStack.clear();
		}
		if (userDiscardStack != null) {
			for (final Tile tile : userDiscardStack) {
				runOnUpdateThread(new Runnable() {
					public void run() {
						tile.getTileSprite().reset();
						tile.getTileSprite().setVisible(false);
						scene.detachChild(tile.getTileSprite());
					}
				});
			}
			userDiscardStack.clear();
		}
		if (this.faceUpTile != null && this.faceUpTile.getTileSprite() != null) {
			final Sprite faceUpSprite = this.faceUpTile.getTileSprite();
			runOnUpdateThread(new Runnable() {
				public void run() {
					faceUpSprite.reset();
					faceUpSprite.setVisible(false);
					scene.detachChild(faceUpSprite);
				}
			});
		}
		shaked = false;
		Grid.tiles.clear();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Index 0 is the user and indexes 1 to 3 are op1 to op3. Single-digit scores on the rotated
	 * side labels are nudged: op1 by 3 and op3 by 2. For example, 7 has length 1 and moves, while
	 * 12 stays at the base position.
	 */
	public void setScores(int[] scores) {
		this.userScore.setText(Integer.toString(scores[0]));
		this.op1Score.setText(Integer.toString(scores[1]));
		if (Integer.toString(scores[1]).length() < 2)
			this.op1Score.setPosition(Grid.OP1SCORE_LOC.x + 3, Grid.OP1SCORE_LOC.y);
		else
			this.op1Score.setPosition(Grid.OP1SCORE_LOC.x, Grid.OP1SCORE_LOC.y);
		this.op2Score.setText(Integer.toString(scores[2]));
		this.op3Score.setText(Integer.toString(scores[3]));
		if (Integer.toString(scores[3]).length() < 2)
			this.op3Score.setPosition(Grid.OP3SCORE_LOC.x + 2, Grid.OP3SCORE_LOC.y);
		else
			this.op3Score.setPosition(Grid.OP3SCORE_LOC.x, Grid.OP3SCORE_LOC.y);
	}

	/**
	 * Verilen taşın face up durumunu kontrol eder.
	 * 
	 * @param tile
	 *            Kontrol edilecek taş.
	 */
	public void showFaceUp(Tile tile) {
		// player must be a HumanPlayer. The check runs only while its faceUpEnabled flag is set,
		// and discardTile clears that flag.
		if (((HumanPlayer) player).faceUpEnabled) {
			if (game.isUseFaceUpTilePointInGame()) // eğer faceup seçenek açık ise...
				game.checkFaceupTile(tile);
		}
	}

	/**
	 * Bitiş için hazırlıklar yapar. Yere bitirme durumu için elimizdeki taşları ayarlar. Elimiz okey için uygun ise true döner.
	 * 
	 * @param tile
	 *            Yere bitirmek için kullanılan bitirme taşı.
	 * @param initialGridPos
	 *            Bitirme taşının tahtadaki konumu.
	 * @return Okey yapabilmek için uygun ise true, değil ise false döner.
	 */
	public boolean checkGameFinish(final Tile tile, int initialGridPos) {
		// Cuts the board into groups of consecutive tiles. A group closes at a null slot, at the
		// row boundary (size / 2) or at the last slot. The finishing tile's slot neither counts
		// nor breaks its group. Example: tiles in slots 0 to 4 with the finishing tile in slot 2
		// give one group of 4. Tiles in 0 to 2 and 4 to 15 with slot 3 empty give groups 3, 9 and
		// 3, because slot 13 starts a new row.
		boolean userNearlyFinished = true;
		List<Integer> groupsSize = new ArrayList<Integer>();
		int size = 0;
		List<Tile> tileList = new ArrayList<Tile>();

		for (int i = 0; i < Grid.tiles.size(); i++) {

			if (size != 0 && i == Grid.tiles.size() / 2) {
				groupsSize.add(size);
				size = 0;
			}

			if (Grid.tiles.get(i) != null && i != initialGridPos) {
				size++;
				tileList.add(Grid.tiles.get(i));
			} else if (Grid.tiles.get(i) == null && size != 0) {
				groupsSize.add(size);
				size = 0;
			}
			if (size != 0 && i == Grid.tiles.size() - 1) {
				groupsSize.add(size);
				size = 0;
			}
		}

		// A nonzero result means the hand can finish, and that value becomes the hand score.
		score = DecisionMaker.isHandFinished(tileList, groupsSize, game.getJoker(), tile, usePrefs.isColor(), true);

		if (score != 0) {// okey olabilir...

			// Increases the consecutive-finish count that cleanConsequtiveWinCount resets.
			SharedPreferences sp = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
			int cnt = sp.getInt("HS_CONS_FINISH_CNT", 0) + 1;
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("HS_CONS_FINISH_CNT", cnt);
			editor.commit();

			if (this.adaptiveLevel > 0)
				this.adaptiveLevel--;

			runOnUpdateThread(new Runnable() {
				public void run() {
					scene.detachChild(tile.getTileSprite());
				}
			});
			// The slot is cleared at once, even though the sprite detach is only queued, so
			// finishScreen receives the board without the finishing tile.
			Grid.tiles.set(initialGridPos, null);

			finishScreen(Grid.tiles, 0);
		} else {// el bitirmeye uygun değil
			Toast.makeText(getApplicationContext(), R.string.not_suitable_tofinish, Toast.LENGTH_SHORT).show();
			userNearlyFinished = false;
		}
		return userNearlyFinished;
	}

	/**
	 * Takes the tile from the hand, pushes it to the user's stack, ends the first round, informs
	 * the player and turns off face-up checks. Only after all of that does it hand the turn on.
	 */
	public void discardTile(Tile tile) {
		soundManager.playSound(R.raw.discard);
		player.getTileList().remove(tile);
		userDiscardStack.push(tile);
		game.setFirstRound(false);
		player.discardedTile(tile, false);
		((HumanPlayer) player).faceUpEnabled = false;
		game.nextTurn();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true. A contact request with no mail app shows a toast instead.
		switch (item.getItemId()) {
		case R.id.new_game:
			restartGame();
			break;
		case R.id.contact_us:
			try {
				Intent openMailIntent = getFeedbackMailIntent();
				startActivity(openMailIntent);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(), getResString(R.string.mail_client_error), Toast.LENGTH_LONG)
						.show();
			}
		default:
			break;
		}

		return true;
	}

	/**
	 * The body is built from the mail_body text, version details from OkeyHelper, and then the
	 * board, joker and settings. If the package lookup fails, the version stays an empty string.
	 * If the board, joker or settings step throws, the remaining parts are left out but the mail
	 * is still built.
	 */
	public Intent getFeedbackMailIntent() {
		Intent openMailIntent = new Intent(Intent.ACTION_SEND);
		openMailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getResString(R.string.mail_to) });
		openMailIntent.putExtra(Intent.EXTRA_SUBJECT, getResString(R.string.mail_subject));
		StringBuilder body = new StringBuilder();
		body.append(getResString(R.string.mail_body));
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		body.append(OkeyHelper.generateMailBody(versionName));
		try {
			body.append("\nHP => " + tileListToString(Grid.tiles));
			body.append("\nJ => " + game.getJoker().toString());
			body.append("\nSettings => " + settingsToString());
		} catch (Exception x) {
		}
		openMailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
		// The rfc822 type offers the intent only to apps that handle email messages.
		openMailIntent.setType("message/rfc822");
		return openMailIntent;
	}

	/**
	 * Builds one comma-separated line of five preference values, each under a short key used as
	 * written.
	 */
	private String settingsToString() {
		String s = "";
		s += "SP:" + usePrefs.getScore() + ", ";
		s += "GS:" + usePrefs.getGameSpeed() + ", ";
		s += "AG:" + usePrefs.isAutoGroupTiles() + ", ";
		s += "CLR:" + usePrefs.isColor() + ", ";
		s += "PTR:" + usePrefs.isPointer();
		return s;
	}

	/**
	 * Reads Grid.tiles, which is the list the only call passes. Empty slots print "-" so that
	 * positions are kept, for example "a,-,b".
	 */
	private String tileListToString(List<Tile> tiles) {
		StringBuilder builder = new StringBuilder();
		boolean firstIter = true;
		for (Tile tile : Grid.tiles) {
			if (firstIter) {
				firstIter = false;
			} else {
				builder.append(",");
			}
			if (tile != null) {
				builder.append(tile.toString());
			} else {
				builder.append("-");
			}
		}
		return builder.toString();
	}

	public void reportError(final Exception e) {

		// Only the first 250 characters of the stack trace go to the analytics error report.
		FlurryAgent.onError("ON_TOUCH", Log.getStackTraceString(e).substring(0, 250), Okey.class.getSimpleName());

		// The dialog cannot be cancelled. Yes opens the feedback mail with the full stack trace
		// appended, and both buttons end the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResString(R.string.error_dialog_message)).setCancelable(false)
				.setTitle(getResString(R.string.error_dialog_title))
				.setPositiveButton(getResString(R.string.error_dialog_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent openMailIntent = getFeedbackMailIntent();
						Bundle extras = openMailIntent.getExtras();
						StringBuilder body = new StringBuilder((String) extras.get(Intent.EXTRA_TEXT));
						body.append("\nException:\n");
						body.append(Log.getStackTraceString(e));
						openMailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
						startActivity(openMailIntent);
						Okey.this.finish();
					}
				}).setNegativeButton(getResString(R.string.error_dialog_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Okey.this.finish();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;

		// Back on the finish screen returns to the table and consumes the key. Anywhere else, the
		// game is saved first and the default handling then leaves. Setting backPressed stops the
		// following onPause from saving again and ending the process.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			backPressed = true;
			if (finishedScreenFlag) {
				backToGameScreen();
				res = true;
			} else {
				saveGameState();
				res = super.onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// The volume keys drive the sound manager and are consumed, so the system volume panel
			// does not handle them.
			soundManager.increaseVolume();
			res = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			soundManager.decreaseVolume();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	public void saveGameState() {

		if (!autoSaveDisabled) {
			try {
				// The engine is stopped so that no update can change the game while it is being
				// serialized. It is not restarted here.
				this.mEngine.stop(); // dışarıda engine çalışmıyor olmalı
				/*
				 * sadece uygulamanın durumunu restore değil, oyunun durumunu da restore ederken uiBinded Listeler doğru ayarlanmalı.
				 */
				player.uiBindedTileList = Grid.tiles;

				FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(game);
				os.close();
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves adaptiveLevel under "LEVEL"; onCreate restores it when the activity is recreated.
		outState.putInt("LEVEL", adaptiveLevel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			adaptiveLevel = savedInstanceState.getInt("LEVEL", 0);
		}
	}

	private void showTip() {
		try {
			// The tip shows only when the display language is not Turkish, TIP_TURN (default 1) is
			// below 3, and the tip has never been shown or was last shown on an earlier calendar
			// day. This method reads those keys but never writes them.
			if (!"Türkçe".equals(Locale.getDefault().getDisplayLanguage())) {// eğer dil Türkçe değil ise
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
				if (pref.getInt("TIP_TURN", 1) < 3) {// üç kereden az gösterildi ise
					long lastSTime = pref.getLong("TSHOWTIME", 0);// daha önce hiç
																	// gösterilmemiş mi?
					if (lastSTime != 0) {
						Calendar ct = Calendar.getInstance();
						Calendar st = Calendar.getInstance();
						st.setTimeInMillis(lastSTime);
						st.set(st.get(Calendar.YEAR), st.get(Calendar.MONTH), st.get(Calendar.DAY_OF_MONTH));
						st.set(Calendar.HOUR_OF_DAY, 0);
						st.set(Calendar.MINUTE, 0);
						st.set(Calendar.SECOND, 0);
						st.set(Calendar.MILLISECOND, 0);

						// Both times are cut to midnight, so the comparison works by day. A tip
						// shown yesterday at 23:00 compares as earlier than today at 08:00 and
						// shows again. A tip shown earlier today compares as equal, so it does not
						// show.
						ct.set(ct.get(Calendar.YEAR), ct.get(Calendar.MONTH), ct.get(Calendar.DAY_OF_MONTH));
						ct.set(Calendar.HOUR_OF_DAY, 0);
						ct.set(Calendar.MINUTE, 0);
						ct.set(Calendar.SECOND, 0);
						ct.set(Calendar.MILLISECOND, 0);

						if (ct.after(st)) {
							TipDialog tp = new TipDialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
							tp.show();
						}
					} else {// ilk defa gösterilecek ise
						TipDialog tp = new TipDialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
						tp.show();
					}
				}
			}
		} catch (Exception e) {
			FlurryAgent.onError("TIP_DIALOG", Log.getStackTraceString(e).substring(0, 250), Okey.class.getSimpleName());
		}
	}

	public void onShake() {

		// The latch is set before the attempt, so it stays set even when the regroup is rejected
		// or throws.
		if (!shaked) {
			shaked = true;
			List<Tile> tileList = new ArrayList<Tile>();
			try {

				tileList = Utility.cloneList(Grid.tiles);
				// şeffaf taşlar listeden çıkarılır.
				for (int i = 0; i < tileList.size(); i++) {
					if (tileList.get(i).isTransparent()) {
						tileList.remove(i);
						i--;
					}
				}
				// The count is taken before regrouping. If 14 tiles go in and only 13 are visible
				// afterwards, the new layout is discarded, the board stays as it was, and the case
				// is reported.
				int tileListSize = tileList.size();
				// The joker replacement runs both before and after shakeYourBody.
				Utility.replaceJoker(tileList, game.getJoker());
				tileList = Board.shakeYourBody(tileList, game.getJoker());
				Utility.replaceJoker(tileList, game.getJoker());

				if (tileListSize != Utility.getVisibleTileList(tileList).size()) {
					FlurryAgent.onError("ON_SHAKE_DROP_TILE",
							((Player) game.getPlayers().get(game.getHumanPlayerTurn())).getTileList().toString()
									+ "J:" + game.getJoker().toString(),
							Okey.class.getSimpleName());
					return;
				}
				setUserBoard(tileList);
			} catch (Exception e) {
				FlurryAgent.onError("ON_SHAKE", tileList + " " + Log.getStackTraceString(e).substring(0, 250),
						Okey.class.getSimpleName());
			}
		}
	}

	/**
	 * Stops the accelerometer. On the first pause that is caused neither by back nor by an ad
	 * click, the game is saved and the process ends, so the next launch restores from the file.
	 * Later pauses skip this because firstPass is cleared.
	 */
	protected void onPause() {
		super.onPause();

		// stop listening for orientation event next time.
		if (AccelerometerManager.isSupported(this) && AccelerometerManager.isListening())
			AccelerometerManager.stopListening();

		if (!backPressed && !adClicked && firstPass) {
			saveGameState();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		firstPass = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The pause flags are reset on each resume. Shake listening starts only when auto grouping
		// is off.
		backPressed = false;
		adClicked = false;
		if (AccelerometerManager.isSupported(this)
				&& !AccelerometerManager.isListening()
				&& !usePrefs.isAutoGroupTiles()) {
			// start listening for orientation event right away.
			AccelerometerManager.startListening(this);
		}
	}

	/**
	 * Each indicator gets its own 64 by 64 atlas. It starts hidden and is attached to the scene
	 * right away.
	 */
	private Sprite indicatorGenerator(float X, float Y, String path) {

		final BitmapTextureAtlas mAnimTexture = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mAnimFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mAnimTexture, this,
				path, 0, 0);
		mEngine.getTextureManager().loadTexture(mAnimTexture);
		Sprite faceAnim = new Sprite(X, Y, mAnimFaceTextureRegion);
		faceAnim.setVisible(false);
		scene.attachChild(faceAnim);

		return faceAnim;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session covers the period from onStart to onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Hides the banner and loads a new ad for the next finish screen. It then restores the table
	 * scene and queues the sprite cleanup before the game is told, with the stored score, that the
	 * round has ended.
	 */
	public void backToGameScreen() {
		this.ads.setVisibility(View.INVISIBLE);
		this.ads.loadAd(new AdRequest());
		finishedScreenFlag = false;
		this.mEngine.setScene(scene);
		this.clearAll();
		game.finishRound(score);
	}

	/**
	 * The layout must contain this render surface and the adViewLayout used in onLoadComplete.
	 */
	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xmllayoutexample_rendersurfaceview;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ads stays null if the activity is destroyed before onLoadComplete has created the
		// banner.
		if (ads != null)
			ads.stopLoading();
	}

	// ADS

	public void onDismissScreen(Ad arg0) {
	}

	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}

	/**
	 * An ad click that leaves the app marks the pause that follows, so that pause neither saves
	 * nor ends the process.
	 */
	public void onLeaveApplication(Ad arg0) {
		this.adClicked = true;

	}

	public void onPresentScreen(Ad arg0) {
	}

	public void onReceiveAd(Ad arg0) {
	}
}
