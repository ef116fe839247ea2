package unnamed;

import javax.microedition.lcdui.Graphics;

/** An entry of a food/shop category; when focused its name, price and the own money are shown below the grid. */
final class ShopEntry extends MenuItem {
    private final Slot entry;
    private final int index;

    ShopEntry(String label, Command2 action, Slot entry, int index) {
        super(label, action);
        this.entry = entry;
        this.index = index;
    }

    public final void paint(Graphics g, int x, int y) {
        g.drawImage(Icons.image((short) entry.id), x + GameState2.cellSize / 2, y + GameState2.cellSize / 2, 3);
    }

    public final void activate() {
        ShopItemEntry.showPrice(index, entry.name, entry.values);
    }
}
