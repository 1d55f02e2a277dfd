/*
 * Draws tiles at random by index from a bank list, removing each one, so the bank shrinks by the
 * number dealt.
 */
package tr.com.privelia.mobile.android.okey.engine;

import java.util.ArrayList;
import java.util.List;

public class Dealer {

	public static List<Tile> dealTiles(List<Tile> bankList, int tileNum) {
		List<Tile> outList = new ArrayList<Tile>();
		for (int i = 0; i < tileNum; i++) {
			outList.add(bankList.remove(Utility.generateRandomNumber(bankList
					.size())));
		}

		return outList;
	}
	
	/**
	 * Works like the first method, but passes the given seed to each index draw.
	 */
	public static List<Tile> dealTiles(List<Tile> bankList, int tileNum, long seed) {
		List<Tile> outList = new ArrayList<Tile>();
		for (int i = 0; i < tileNum; i++) {
			outList.add(bankList.remove(Utility.generateRandomNumber(bankList.size(), seed)));
		}

		return outList;
	}

	public static Tile dealTile(List<Tile> bankList) {
		return bankList.remove(Utility.generateRandomNumber(bankList.size()));
	}

	public static void main(String args[]) {
	}

}
