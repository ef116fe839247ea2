package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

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
        if (GameState2.showInfo && GameState2.focusedIndex == index) {
            GameState2.clearInfo();
            GameState2.addInfo(entry.name);
            GameState2.addInfo(GameCanvas.formatPrice(entry.values[0], entry.values[1], true));
            GameState2.addInfo(new StringBuffer("Money: ").append(GameCanvas.formatThousands(GameMidlet.player.getMoney())).toString());
        }
    }
}
