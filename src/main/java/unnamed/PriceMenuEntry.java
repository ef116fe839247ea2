/*
 * A menu entry that paints frame index of SocialScreen.iconSprite centred in a grid cell. When
 * GameState2.showInfo is set and this entry is focused, activate fills the info panel with
 * Labels.names[index], prices[index] followed by a dollar sign, and the player's money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

final class PriceMenuEntry extends MenuItem
{
    private final int index;
    private final String[] prices;
    
    PriceMenuEntry(final String s, final Command2 command2, final int index, final String[] prices) {
        super(s, command2);
        this.index = index;
        this.prices = prices;
    }
    
    public final void paint(final Graphics graphics, final int n, final int n2) {
        SocialScreen.iconSprite.drawFrame(this.index, n + GameState2.cellSize / 2, n2 + GameState2.cellSize / 2, 0, 3, graphics);
    }
    
    public final void activate() {
        if (!GameState2.showInfo) {
            return;
        }
        // The focused index is offset by the ClothesShop item count before the comparison; with 5
        // items, a focus of 7 matches index 2.
        if (GameState2.focusedIndex - ClothesShop.getInstance().items.size() == this.index) {
            GameState2.clearInfo();
            GameState2.addInfo(new StringBuffer("Name: ").append(Labels.names[this.index]).toString());
            GameState2.addInfo(new StringBuffer("Cose: ").append(this.prices[this.index]).append("$").toString());
            GameState2.addInfo(new StringBuffer("Money: ").append(GameMidlet.player.getMoney()).toString());
        }
    }
}
