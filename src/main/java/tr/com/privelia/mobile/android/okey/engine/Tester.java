/*
 * Dumps every tile in play to standard output as a check: each player's hand, the discard pile and
 * the bank are merged, counted and laid out in a Matrix.
 */
package tr.com.privelia.mobile.android.okey.engine;

import java.util.ArrayList;
import java.util.List;

public class Tester {
	public static void checkTileList(List<Player> players, Tile joker,List<Tile> discardedTileList,List<Tile> tileBank){
		List<Tile> tileList = new ArrayList<Tile>();
		Matrix matrix = new Matrix(1);
		System.out.println("==========================================================");
		for (int i = 0; i < players.size(); i++) {
			// Jokers are replaced in a cloned list, so the change goes into the dump and not into
			// the list the player holds.
			List<Tile> cloneList = Utility.cloneList(players.get(i).getTileList());
			Utility.replaceJoker(cloneList, joker);
			tileList.addAll(cloneList);
			System.out.println(players.get(i).getName()+"(E) :"+cloneList.size());
			System.out.println(cloneList);
			System.out.println(players.get(i).getName()+"(A) :"+cloneList.size());
		}
		tileList.addAll(discardedTileList);
		tileList.addAll(tileBank);
		System.out.println("Bankadaki Ta\u015flar:"+tileBank.size());
		System.out.println("Toplam ta\u015f sayisi:"+tileList.size());
		for (int i = 0; i < tileList.size(); i++) {
			// Tiles with a colour above TileSet.BLACK go to no matrix row and are printed one by
			// one; the rest are cloned into the matrix at colour and value.
			if(tileList.get(i).getColour()>TileSet.BLACK){
				System.out.println(tileList.get(i));
			}else{
				matrix.addMatrixItem(tileList.get(i).getColour(), tileList.get(i).getValue(), new MatrixItem((Tile)tileList.get(i).clone(),-1));
			}
		}
		System.out.println("==========================================================");
		System.out.println("TOPLAM TAS SAYISI :"+tileList.size());
		System.out.println(matrix);
		System.out.println("==========================================================");
	}
}
