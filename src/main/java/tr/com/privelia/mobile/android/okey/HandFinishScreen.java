/*
 * Builds a separate AndEngine scene that lays out a hand on the istaka image over the table
 * background, and returns to the game screen when a touch is released. loadResources must run
 * first: it loads both textures and then calls loadScene, which creates the scene. getFinishScene
 * then fills that scene with sprites for cloned tiles. On a touch release, onSceneTouchEvent calls
 * cleanUpTheMess, which detaches those sprites on the update thread and empties the copied list,
 * so the same scene can be filled again.
 */
package tr.com.privelia.mobile.android.okey;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import tr.com.privelia.mobile.android.okey.engine.Tile;

public class HandFinishScreen  implements IOnSceneTouchListener{

	private BitmapTextureAtlas				backgroundTextureAtlas;
	private Scene scene;
	private TextureRegion backgroundTexture;
	private TextureRegion istakaTexture;
	private Sprite backgroundSprite;
	private BitmapTextureAtlas istakaTextureAtlas;
	private Sprite istakaSprite;
	private Okey ui;
	/**
	 * Holds this screen's own clones, so setTileSprite is called on the copies and not on the
	 * caller's tiles; getFinishScene pads it to at least 26 entries.
	 */
	private List<Tile> tileList = new ArrayList<Tile>(26);
	/**
	 * Same 13-column, 68-pixel layout as Grid.GRID_COORDS, but the rows sit at y 205 and 305, over
	 * the istaka sprite drawn at y 200.
	 */
	public static final int Y_OFFSET = 205;
	public static final int GRID_COORDS[][] = new int[][]{
		{Grid.TILE_START_OFFSET,Y_OFFSET},{Grid.TILE_START_OFFSET+68,Y_OFFSET},{Grid.TILE_START_OFFSET+136,Y_OFFSET},{Grid.TILE_START_OFFSET+204,Y_OFFSET},{Grid.TILE_START_OFFSET+272,Y_OFFSET},{Grid.TILE_START_OFFSET+340,Y_OFFSET},{Grid.TILE_START_OFFSET+408,Y_OFFSET},{Grid.TILE_START_OFFSET+476,Y_OFFSET},{Grid.TILE_START_OFFSET+544,Y_OFFSET},{Grid.TILE_START_OFFSET+612,Y_OFFSET},{Grid.TILE_START_OFFSET+680,Y_OFFSET},{Grid.TILE_START_OFFSET+748,Y_OFFSET},{Grid.TILE_START_OFFSET+816,Y_OFFSET},
		{Grid.TILE_START_OFFSET,Y_OFFSET+100},{Grid.TILE_START_OFFSET+68,Y_OFFSET+100},{Grid.TILE_START_OFFSET+136,Y_OFFSET+100},{Grid.TILE_START_OFFSET+204,Y_OFFSET+100},{Grid.TILE_START_OFFSET+272,Y_OFFSET+100},{Grid.TILE_START_OFFSET+340,Y_OFFSET+100},{Grid.TILE_START_OFFSET+408,Y_OFFSET+100},{Grid.TILE_START_OFFSET+476,Y_OFFSET+100},{Grid.TILE_START_OFFSET+544,Y_OFFSET+100},{Grid.TILE_START_OFFSET+612,Y_OFFSET+100},{Grid.TILE_START_OFFSET+680,Y_OFFSET+100},{Grid.TILE_START_OFFSET+748,Y_OFFSET+100},{Grid.TILE_START_OFFSET+816,Y_OFFSET+100}
	};

	public HandFinishScreen(Okey ui){
		this.ui = ui;
	}

	public void loadScene(){
		scene = new Scene();
		backgroundSprite = new Sprite(0, 0, backgroundTexture);
		istakaSprite = new Sprite(0, 200, istakaTexture);
		scene.attachChild(backgroundSprite);
		scene.attachChild(istakaSprite);
		scene.setTouchAreaBindingEnabled(true);
		scene.setOnAreaTouchTraversalFrontToBack();
		scene.setOnSceneTouchListener(this);
	}



	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) {

		// Only a release leaves the screen; every event returns true, so down and move events are
		// consumed with no effect.
		if(touchEvent.getAction() == TouchEvent.ACTION_UP) {      
			ui.backToGameScreen();
			// Runs after backToGameScreen; the detaches it schedules happen later, on the update
			// thread.
			cleanUpTheMess();
		}

		return true;
	}

	public void loadResources(){
		// Both atlases are 1024x1024 and each holds one image placed at (0, 0).
		this.backgroundTextureAtlas = new BitmapTextureAtlas(1024,1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.backgroundTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTextureAtlas, this.ui, "gfx/table.png",0,0);

		this.istakaTextureAtlas = new BitmapTextureAtlas(1024,1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.istakaTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.istakaTextureAtlas, this.ui, "gfx/istaka.png",0,0);
		
		ui.getEngine().getTextureManager().loadTexture(backgroundTextureAtlas);
		ui.getEngine().getTextureManager().loadTexture(istakaTextureAtlas);
		// loadScene needs the texture regions created above, so it runs last.
		loadScene();
	}
	
	public void cleanUpTheMess(){
		

		// Each detach is queued with runOnUpdateThread instead of running inline. Each Runnable
		// keeps its own final tile, so clearing the list right afterwards does not affect it. Null
		// slots have no sprite and are skipped.
		for(final Tile tile: tileList){
			if (tile !=null) 
				ui.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						scene.detachChild(tile.getTileSprite());
					}
				});
		}
		tileList.clear();
	}

	/**
	 * Needs loadScene to have run, and every non-null tile must be a key in
	 * ui.mTileTotextureRegionMap. The input may hold at most 26 entries, since index i looks up
	 * GRID_COORDS[i].
	 */
	public Scene getFinishScene(List<Tile> tileList){
		this.tileList.clear();
		for(Tile tile: tileList){
			// Null entries are copied as nulls so each tile keeps its slot index.
			if (tile !=null) this.tileList.add((Tile)tile.clone());
			else this.tileList.add(null);
		}
		
		// Padding to 26 keeps positions aligned with GRID_COORDS; a list of 20 gets 6 trailing
		// nulls that draw nothing.
		while(this.tileList.size()<26)
			this.tileList.add(null);
		
		for (int i =0; i<this.tileList.size();i++) {
			Tile tile = this.tileList.get(i);
			if (tile !=null)  {
				int coords[] = GRID_COORDS[i];
				// Each sprite gets a deep copy of the tile's texture region; the tile at index 14
				// is drawn at (95, 305).
				tile.setTileSprite(new Sprite(coords[0],coords[1],(TextureRegion)(ui.mTileTotextureRegionMap.get(tile).deepCopy())));
				scene.attachChild(tile.getTileSprite());
			}
		}

		return scene;
	}
}
