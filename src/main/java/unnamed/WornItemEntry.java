/*
 * A profile's item-tab row that keeps only the catalogue item and paints it centred in one cell of
 * the list grid.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A worn item in a profile's item tab. */
final class WornItemEntry extends MenuItem {
    private final CatalogueItem item;

    WornItemEntry(String label, Command2 action, CatalogueItem item, ItemRef worn, int index) {
        super(label, action);
        this.item = item;
    }

    public final void paint(Graphics g, int x, int y) {
        item.draw(g, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2, 3);
    }
}
