package tr.com.privelia.mobile.android.okey.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of tiles by colour (rows RED..BLACK) and value (columns 1..13). Printed, each cell shows
 * how many tiles it holds, so a missing or doubled tile stands out; a full set has 2 in each.
 */
public class Matrix {

	private int id;
	private List<List<List<MatrixItem>>> cells;

	public Matrix(int id) {
		this.id = id;
		cells = new ArrayList<List<List<MatrixItem>>>();
		for (int colour = TileSet.RED; colour <= TileSet.BLACK; colour++) {
			List<List<MatrixItem>> row = new ArrayList<List<MatrixItem>>();
			for (int value = TileSet.MIN_NUMBER; value <= TileSet.MAX_NUMBER; value++) {
				row.add(new ArrayList<MatrixItem>());
			}
			cells.add(row);
		}
	}

	public void addMatrixItem(int colour, int value, MatrixItem item) {
		cells.get(colour).get(value).add(item);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Matrix " + id + "\n");
		for (int colour = TileSet.RED; colour <= TileSet.BLACK; colour++) {
			sb.append(TileSet.colours[colour]).append(":");
			for (int value = TileSet.MIN_NUMBER; value <= TileSet.MAX_NUMBER; value++) {
				sb.append(" ").append(cells.get(colour).get(value).size());
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
