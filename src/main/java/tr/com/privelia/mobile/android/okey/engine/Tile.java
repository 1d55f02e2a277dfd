package tr.com.privelia.mobile.android.okey.engine;

import java.io.Serializable;

import tr.com.privelia.mobile.android.okey.util.OkeyConstants;

/**
 * One tile: a colour (TileSet.RED..BLACK, or FALSE_JOKER) and a value 0..12 for 1..13. Two tiles
 * are equal when colour and value are, whatever their look (transparent, inverted, selected).
 * It is a bean, so the database maps it by its getters and setters.
 */
public class Tile implements Serializable, Cloneable {

	private static final long serialVersionUID = -2961853120542737017L;

	private int colour;
	private int value;
	private boolean transparent;
	private boolean inverted;
	private boolean selected;
	/**
	 * 0 means the image follows colour and value; setImage (a face-down joker) overrides it.
	 */
	private int image;

	public Tile() {
	}

	public Tile(int colour, int value) {
		this.colour = colour;
		this.value = value;
	}

	/**
	 * visible false gives an empty (transparent) tile.
	 */
	public Tile(int colour, int value, boolean visible) {
		this(colour, value);
		this.transparent = !visible;
	}

	public Tile(Tile tile) {
		this(tile.getColour(), tile.getValue());
		this.transparent = tile.transparent;
		this.inverted = tile.inverted;
		this.image = tile.image;
	}

	/**
	 * Takes the colour and value of tile; the image follows them again.
	 */
	public void changeTile(Tile tile) {
		this.colour = tile.getColour();
		this.value = tile.getValue();
		this.image = 0;
	}

	/**
	 * Empties the tile on the board. Colour and value stay, so it still equals itself.
	 */
	public void destroyTile() {
		transparent = true;
		selected = false;
		inverted = false;
		image = 0;
	}

	private static int imageOf(int colour, int value) {
		switch (colour) {
		case TileSet.RED:
			return OkeyConstants.RED_TILES[value];
		case TileSet.BLUE:
			return OkeyConstants.GREEN_TILES[value];
		case TileSet.YELLOW:
			return OkeyConstants.ORANGE_TILES[value];
		case TileSet.BLACK:
			return OkeyConstants.BLACK_TILES[value];
		default:
			return OkeyConstants.FAKE_JOKER;
		}
	}

	public int getImage() {
		if (transparent) {
			return android.R.color.transparent;
		}
		if (image != 0) {
			return image;
		}
		return imageOf(colour, value);
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getColour() {
		return colour;
	}

	public void setColour(int colour) {
		this.colour = colour;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return new Tile(this);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Tile))
			return false;
		Tile other = (Tile) o;
		return colour == other.colour && value == other.value;
	}

	@Override
	public int hashCode() {
		return colour * 13 + value;
	}

	@Override
	public String toString() {
		if (colour == TileSet.FALSE_JOKER)
			return TileSet.colours[colour];
		if (colour < 0 || colour > TileSet.FALSE_JOKER)
			return "?" + (value + 1);
		return TileSet.colours[colour] + " " + (value + 1);
	}
}
