package unnamed;

/**
 * A labelled entry of a list that the server fills: a ticker message (text, x, stopX), a
 * shortcut or a nearby object (ownerId: the request it sends, color), a visitor, an icon or an
 * item entry (iconId, itemId).
 */
public class Owner {
    public String text;
    public int x;
    /** Where a ticker message stops (minus its width), or the text width. */
    public int stopX;
    public int ownerId;
    public int iconId;
    public int itemId;
    public int color;

    public Owner(String text, int stopX) {
        this.text = text;
        this.stopX = stopX;
    }
}
