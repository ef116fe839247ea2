package unnamed;

/**
 * A region of a sprite sheet, in unscaled pixels (callers multiply by BaseScreen.scale): sheet
 * sheetId, top-left sx, sy, size w x h. Tiles are kept in arrays indexed by id.
 */
public class Tile {
    public int id;
    public int sx;
    public int sy;
    public int w;
    public int h;
    public int sheetId;
}
