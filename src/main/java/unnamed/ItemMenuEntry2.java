/*
 * A shop menu entry for a CatalogueItem. paint draws the item centred in a grid cell. activate
 * acts only when GameState2.showInfo is set and this entry's slot equals the focused index; it
 * then replaces the info panel with the name (prefixed "shirt " for type 20 and "Trousers" for
 * type 10), the formatted pair of prices, the labelled name and the player's money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

final class ItemMenuEntry2 extends MenuItem
{
    private final CatalogueItem item;
    private final int slot;
    
    ItemMenuEntry2(final String s, final Command2 command2, final CatalogueItem item, final int slot) {
        super(s, command2);
        this.item = item;
        this.slot = slot;
    }
    
    public final void paint(final Graphics graphics, final int n, final int n2) {
        // n and n2 are the cell's top-left corner, so adding half of cellSize reaches its centre,
        // where anchor 3 centres the item.
        this.item.draw(graphics, n + GameState2.cellSize / 2, n2 + GameState2.cellSize / 2, 3);
    }
    
    public final void activate() {
        if (!GameState2.showInfo) {
            return;
        }
        if (this.slot == GameState2.focusedIndex) {
            GameState2.clearInfo();
            String concat = null;
            if (this.item.type == 20) {
                concat = "shirt " + this.item.name;
            }
            else if (this.item.type == 10) {
                concat = "Trousers" + this.item.name;
            }
            else {
                concat = this.item.name;
            }
            GameState2.addInfo(concat);
            GameState2.addInfo(GameCanvas.formatPrice(this.item.prices[0], this.item.prices[1], false));
            // The name again, behind the "Name: " label.
            GameState2.addInfo(new StringBuffer(String.valueOf(Labels.labels[0])).append(this.item.name).toString());
            GameState2.addInfo(new StringBuffer("Money: ").append(GameMidlet.player.getMoney()).toString());
        }
    }
}
