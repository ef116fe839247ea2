package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * Menu entry whose icon, name and price are picked by index.
 */
final class PriceMenuEntry extends MenuItem
{
    private final int index;
    private final String[] prices;
    
    PriceMenuEntry(final String s, final Command2 command2, final int index, final String[] prices) {
        super(s, command2);
        this.index = index;
        this.prices = prices;
    }
    
    public final void drawIcon(final Graphics graphics, final int n, final int n2) {
        SocialScreen.iconSprite.draw(this.index, n + EquipmentManager.cellSize / 2, n2 + EquipmentManager.cellSize / 2, 0, 3, graphics);
    }
    
    public final void activate() {
        if (!EquipmentManager.active) {
            return;
        }
        // Price entries come after the items in the selection order. So the selected slot minus
        // the item count gives this entry's index.
        if (EquipmentManager.selected - ItemScreen.getInstance().items.size() == this.index) {
            EquipmentManager.clearMenu();
            EquipmentManager.addLine(new StringBuffer("Name: ").append(Labels.names[this.index]).toString());
            EquipmentManager.addLine(new StringBuffer("Cose: ").append(this.prices[this.index]).append("$").toString());
            EquipmentManager.addLine(new StringBuffer("Money: ").append(GameMidlet.localPlayer.money).toString());
        }
    }
}
