package tr.com.privelia.mobile.android.okey.engine;

import java.util.List;

public class HandController {

	/**
	 * True when the hand holds a tile equal to the face-up tile. The face-up tile is never the
	 * joker nor a false joker, so either way of writing a hand gives the same answer.
	 */
	public static boolean checkFaceUpTile(List<Tile> tileList, Tile faceUpTile) {
		return faceUpTile != null && tileList.contains(faceUpTile);
	}
}
