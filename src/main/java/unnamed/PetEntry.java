package unnamed;

import javax.microedition.lcdui.Graphics;

/** The pet in a profile's item tab, after the worn items. */
final class PetEntry extends MenuItem {
    private final CatalogueItem item;

    PetEntry(String label, Command2 action, CatalogueItem item, Player2 owner) {
        super(label, action);
        this.item = item;
    }

    public final void paint(Graphics g, int x, int y) {
        if (item != null) {
            item.draw(g, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2, 3);
        }
    }
}
