package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/** An item of a shopkeeper; when focused its name, price and the own money are shown. */
final class ShopItemEntry extends MenuItem {
    private final CatalogueItem item;
    private final int index;

    ShopItemEntry(String label, Command2 action, CatalogueItem item, int index, int shopId) {
        super(label, action);
        this.item = item;
        this.index = index;
    }

    public final void paint(Graphics g, int x, int y) {
        item.draw(g, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2, 3);
    }

    public final void activate() {
        showPrice(index, item.name, item.prices);
    }

    /** While the entry at index is focused: name, price and the own money under the grid (also the food counters' ShopEntry). */
    static void showPrice(int index, String name, int[] prices) {
        if (GameState2.showInfo && GameState2.focusedIndex == index) {
            GameState2.clearInfo();
            GameState2.addInfo(name);
            GameState2.addInfo(GameCanvas.formatPrice(prices[0], prices[1], true));
            GameState2.addInfo(new StringBuffer("Money: ").append(GameCanvas.formatThousands(GameMidlet.player.getMoney())).toString());
        }
    }
}
