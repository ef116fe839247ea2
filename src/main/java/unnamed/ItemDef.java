package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** A crop (ids below 50) from packet 56. */
public final class ItemDef {
	public int id;
	public String name;
	public String lowerName;
	/** A growth stage lasts growDays * 12 minutes. */
	public int growDays;
	/** How long a ripe crop lasts before it is spent. */
	public int lifeDays;
	/** Sale value of one unit of harvest. */
	public int value;
	/** Seed price: [0] in xu, [1] in luong. */
	public int[] prices = new int[2];
	/** Tile ids of its frames: stages 0 to 5, spent (6) and its icon (7). */
	public short[] tileIndexes;

	/** Draws frame (an index into tileIndexes) at (x, y), already scaled. */
	public final void draw(Graphics g, int frame, int x, int y, int anchor) {
		int tileId = tileIndexes[frame];
		if (tileId < 0 || tileId >= Inventory.tiles.length || Inventory.tiles[tileId] == null) {
			return;
		}
		Tile tile = Inventory.tiles[tileId];
		if (tile.sheetId < 0 || tile.sheetId >= Inventory.images.length || Inventory.images[tile.sheetId] == null) {
			return;
		}
		Image image = Inventory.images[tile.sheetId];
		int s = BaseScreen.scale;
		if ((tile.sx + tile.w) * s > image.getWidth() || (tile.sy + tile.h) * s > image.getHeight()) {
			return;
		}
		g.drawRegion(image, tile.sx * s, tile.sy * s, tile.w * s, tile.h * s, Sprite.TRANS_NONE, x, y, anchor);
	}
}
