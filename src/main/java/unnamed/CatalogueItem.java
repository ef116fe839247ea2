package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item definition of the park catalogue (Icons.items, by id): clothes, gifts, pets (type -1),
 * chests and home furniture. prices[0] is in xu (main money), prices[1] in gold (money[2]);
 * 0 means not sold for that currency. tileIndex points at its art in Icons.tiles; overlay is the
 * icon a worn face item puts over the head (-1 none).
 */
public class CatalogueItem {
    public int id;
    public String name;
    public int type;
    public int category;
    public int[] prices = new int[2];
    public int iconId;
    public int tileIndex = -1;
    public int overlay = -1;

    /** The item's art cut from its tile sheet (scaled), or null when there is none. */
    public Image art() {
        if (tileIndex < 0 || tileIndex >= Icons.tiles.length || Icons.tiles[tileIndex] == null) {
            return null;
        }
        Tile t = Icons.tiles[tileIndex];
        Image sheet = Icons.getSheet(t.sheetId).image;
        int s = BaseScreen.scale;
        if (sheet == null || t.w <= 0 || t.h <= 0 || (t.sx + t.w) * s > sheet.getWidth() || (t.sy + t.h) * s > sheet.getHeight()) {
            return null;
        }
        return Image.createImage(sheet, t.sx * s, t.sy * s, t.w * s, t.h * s, 0);
    }

    /** Draws the item's icon. */
    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(Icons.getIcon(iconId), x, y, anchor);
    }
}
