/*
 * Menu entry for a chest item: paint draws the item's definition at the middle of one GameState2
 * cell, or nothing when the definition is null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** An item in the own chest tab. */
final class InventoryEntry extends MenuItem {
    private final CatalogueItem item;

    InventoryEntry(String label, Command2 action, CatalogueItem item, ItemRef stored, int index) {
        super(label, action);
        this.item = item;
    }

    public final void paint(Graphics g, int x, int y) {
        if (item != null) {
            item.draw(g, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2, 3);
        }
    }
}
