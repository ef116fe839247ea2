/*
 * A menu entry that draws icon icons[index] in the middle of a GameState2 cell. When activated, it
 * replaces the info text with captions[index], but only if the info text is showing, this entry
 * has focus and a caption exists for its index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** An option of a shopkeeper's menu: its icon, and its caption when focused. */
final class OptionEntry extends MenuItem {
    private final short[] icons;
    private final int index;
    private final String[] captions;

    OptionEntry(String label, Command2 action, short[] icons, int index, String[] captions) {
        super(label, action);
        this.icons = icons;
        this.index = index;
        this.captions = captions;
    }

    public final void paint(Graphics g, int x, int y) {
        // Anchor 3 is HCENTER | VCENTER, so the icon is centred in the cell.
        g.drawImage(Icons.image(icons[index]), x + GameState2.cellSize / 2, y + GameState2.cellSize / 2, 3);
    }

    public final void activate() {
        // A null or short captions array leaves the info text unchanged.
        if (GameState2.showInfo && GameState2.focusedIndex == index && captions != null && index < captions.length) {
            GameState2.clearInfo();
            GameState2.addInfo(captions[index]);
        }
    }
}
