/*
 * Menu entry for one inventory slot: it draws the slot's icon centred in a cell and, when the info
 * panel is shown for its own index, fills that panel with the slot's name, count, earnings and the
 * player's farm money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

final class ItemMenuEntry extends MenuItem {

    private final Slot item;
    private final int index;

    ItemMenuEntry(String label, Command2 action, Slot item, int index) {
        super(label, action);
        this.item = item;
        this.index = index;
    }

    public final void paint(Graphics graphics, int x, int y) {
        // Ids 50 and 51 use farm images; every other id draws the item found by
        // Inventory.findItem.
        if (item.id == 50) {
            graphics.drawImage(Farm.cropImages[1], x + GameState2.cellSize / 2, y + GameState2.cellSize / 2, 3);
        } else if (item.id == 51) {
            Farm.tsIcon.drawFrame(1, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2, 0, 3, graphics);
        } else {
            Inventory.findItem(item.id).draw(graphics, 7, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2, 3);
        }
    }

    public final void activate() {
        // Only the entry whose index is focused rewrites the panel, so other entries leave it
        // unchanged.
        if (GameState2.showInfo && index == GameState2.focusedIndex) {
            GameState2.clearInfo();
            GameState2.addInfo(item.name);
            GameState2.addInfo(new StringBuffer("Number of:").append(item.quantity).toString());
            // Earnings are values[0] times quantity, e.g. 120 and 3 give 360, passed through
            // GameCanvas.formatThousands.
            GameState2.addInfo(new StringBuffer("Earnings: ").append(GameCanvas.formatThousands(item.values[0] * item.quantity)).append("$").toString());
            GameState2.addInfo(new StringBuffer("Farm money: ").append(GameCanvas.formatThousands(GameMidlet.player.money[1])).append("$").toString());
        }
    }
}
