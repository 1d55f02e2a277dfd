/*
 * Holds the fixed screen layout of the game table as static data: pixel positions for the two
 * 13-slot tile rows, the discard, bank and face-up spots, the name, score and indicator labels,
 * and rectangles around the piles. The shared tiles list stands for the 26 row slots.
 * setTileByGridPos and getTileByGridPos map a (row, column) pair onto that list in the same
 * row-major order that GRID_COORDS uses. The MoveModifier constants build tile movements between
 * these points once, when the class initialises.
 */
package tr.com.privelia.mobile.android.okey;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.primitive.Rectangle;

import tr.com.privelia.mobile.android.okey.engine.Tile;

public class Grid {
	
	/**
	 * Starts empty, because 26 is only the initial capacity. set calls need the list already
	 * filled to that size, or they throw IndexOutOfBoundsException.
	 */
	public static List<Tile> tiles = new ArrayList<Tile>(26);
	/**
	 * Not final, but GRID_COORDS and HandFinishScreen's coordinates read it when their class
	 * initialises, so changing it afterwards moves nothing.
	 */
	public static int TILE_START_OFFSET = 27;
	
	/**
	 * Index i is slot i of tiles: entries 0-12 form the row at y 440 and entries 13-25 the row at
	 * y 540, 68 pixels apart; index 17, for example, sits at x 27+272=299, y 540.
	 */
	public static final int GRID_COORDS[][] = new int[][]{
		{TILE_START_OFFSET,440},{TILE_START_OFFSET+68,440},{TILE_START_OFFSET+136,440},{TILE_START_OFFSET+204,440},{TILE_START_OFFSET+272,440},{TILE_START_OFFSET+340,440},{TILE_START_OFFSET+408,440},{TILE_START_OFFSET+476,440},{TILE_START_OFFSET+544,440},{TILE_START_OFFSET+612,440},{TILE_START_OFFSET+680,440},{TILE_START_OFFSET+748,440},{TILE_START_OFFSET+816,440},
		{TILE_START_OFFSET,540},{TILE_START_OFFSET+68,540},{TILE_START_OFFSET+136,540},{TILE_START_OFFSET+204,540},{TILE_START_OFFSET+272,540},{TILE_START_OFFSET+340,540},{TILE_START_OFFSET+408,540},{TILE_START_OFFSET+476,540},{TILE_START_OFFSET+544,540},{TILE_START_OFFSET+612,540},{TILE_START_OFFSET+680,540},{TILE_START_OFFSET+748,540},{TILE_START_OFFSET+816,540}
	};
	
	public static final Point USER_DISCARD_SP = new Point(773, 270);
	public static final Point OP1_DISCARD_SP = new Point(773, 28);
	public static final Point OP2_DISCARD_SP = new Point(112, 28);
	public static final Point OP3_DISCARD_SP = new Point(112, 268);
	public static final Point TILE_BANK_SP = new Point(497, 186);
	public static final Point FACEUP_SP = new Point(407, 186);
	
	public static final Point OP1_LOC = new Point(1200,150);
	public static final Point OP2_LOC = new Point(480,-150);
	public static final Point OP3_LOC = new Point(-100,150);
	
	public static final Point USERNAME_LOC = new Point(300,359);
	public static final Point USERSCORE_LOC = new Point(600,359);
	
	public static final Point OP1NAME_LOC = new Point(915,360); //user_loc+615,1
	public static final Point OP1SCORE_LOC = new Point(899,50); //op1name_loc-16,-310
	
	public static final Point OP2NAME_LOC = new Point(300,10);  //user_loc+0,-349
	public static final Point OP2SCORE_LOC = new Point(600,10); //user_loc+300,-349
	
	public static final Point OP3NAME_LOC = new Point(40,10);
	public static final Point OP3SCORE_LOC = new Point(23,332);
	
	public static final Point REM_TILE_COUNT_LOC = new Point(504,200);
	
	public static final Point USER_INDICATOR_LOC = new Point(450,305);
	public static final Point OP1_INDICATOR_LOC = new Point(780,180);
	public static final Point OP2_INDICATOR_LOC = new Point(450,80);
	public static final Point OP3_INDICATOR_LOC = new Point(90,180);
	
	/**
	 * Larger than the other pile rectangles: it starts 50 left and 40 above USER_DISCARD_SP,
	 * giving a 188x154 box from (723, 230).
	 */
	public static final Rectangle USER_DISCARD_RECT = new Rectangle(USER_DISCARD_SP.x-50, USER_DISCARD_SP.y-40, 188, 154);
	public static final Rectangle OP1_DISCARD_RECT = new Rectangle(OP1_DISCARD_SP.x, OP1_DISCARD_SP.y, 68, 99);
	public static final Rectangle OP2_DISCARD_RECT = new Rectangle(OP2_DISCARD_SP.x, OP2_DISCARD_SP.y, 68, 99);
	public static final Rectangle OP3_DISCARD_RECT = new Rectangle(OP3_DISCARD_SP.x, OP3_DISCARD_SP.y, 68, 99);
	/**
	 * TILE_BANK_RECT only shifts up by 40, while FACE_UP_RECT also shifts left by 50, so it starts
	 * at (357, 146); both are 118x189.
	 */
	public static final Rectangle TILE_BANK_RECT = new Rectangle(TILE_BANK_SP.x, TILE_BANK_SP.y-40, 118, 189);
	public static final Rectangle FACE_UP_RECT = new Rectangle(FACEUP_SP.x-50, FACEUP_SP.y-40, 118, 189);
	
	public static void setTileByGridPos(int row, int column, Tile t){
		tiles.set(getIndexByPos(row, column), t);
	}
	
	public static Tile getTileByGridPos(int row, int column){
		return tiles.get(getIndexByPos(row, column));
	}
	private static int getIndexByPos(int row, int column){
		// Any non-zero row counts as the second row, so row 1, column 4 gives 4+13=17. Columns are
		// not range-checked, so column 13 on row 0 lands on slot 13, the first slot of the second
		// row.
		return (row !=0 ? column+13 : column);
	}
	/**
	 * Read only when the modifiers below are built, so later changes to it do not change their
	 * durations.
	 */
	public static float ANIM_SPEED = 0.6f;
	/**
	 * Each modifier runs from its first point to its second in ANIM_SPEED seconds; OP1_FROM_USER,
	 * for example, goes from (773, 270) to (1200, 150).
	 */
	public static final MoveModifier OP1_FROM_USER = new MoveModifier(ANIM_SPEED, USER_DISCARD_SP.x,OP1_LOC.x, USER_DISCARD_SP.y,OP1_LOC.y);
	public static final MoveModifier OP1_FROM_BANK = new MoveModifier(ANIM_SPEED, TILE_BANK_SP.x,OP1_LOC.x, TILE_BANK_SP.y,OP1_LOC.y);
	/**
	 * Ends at OP1_DISCARD_SP, not at an OP2 point; OP2_TO_OP3 and OP3_TO_USER likewise end at
	 * their own OPn_DISCARD_SP.
	 */
	public static final MoveModifier OP1_TO_OP2 = new MoveModifier(ANIM_SPEED, OP1_LOC.x,OP1_DISCARD_SP.x, OP1_LOC.y,OP1_DISCARD_SP.y);
	
	public static final MoveModifier OP2_FROM_OP1 = new MoveModifier(ANIM_SPEED, OP1_DISCARD_SP.x,OP2_LOC.x, OP1_DISCARD_SP.y,OP2_LOC.y);
	public static final MoveModifier OP2_FROM_BANK = new MoveModifier(ANIM_SPEED, TILE_BANK_SP.x,OP2_LOC.x, TILE_BANK_SP.y,OP2_LOC.y);
	public static final MoveModifier OP2_TO_OP3 = new MoveModifier(ANIM_SPEED, OP2_LOC.x,OP2_DISCARD_SP.x, OP2_LOC.y,OP2_DISCARD_SP.y);
	
	public static final MoveModifier OP3_FROM_OP2 = new MoveModifier(ANIM_SPEED, OP2_DISCARD_SP.x,OP3_LOC.x, OP2_DISCARD_SP.y,OP3_LOC.y);
	public static final MoveModifier OP3_FROM_BANK = new MoveModifier(ANIM_SPEED, TILE_BANK_SP.x,OP3_LOC.x, TILE_BANK_SP.y,OP3_LOC.y);
	public static final MoveModifier OP3_TO_USER = new MoveModifier(ANIM_SPEED, OP3_LOC.x,OP3_DISCARD_SP.x, OP3_LOC.y,OP3_DISCARD_SP.y);
		
}
