package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Item entry in a menu. Activating it fills the detail panel only when its slot is the selected
 * one.
 */
final class ItemMenuEntry2 extends MenuItem
{
    private final Entity2 item;
    private final int slot;
    
    ItemMenuEntry2(final String s, final Command2 command2, final Entity2 item, final int slot) {
        super(s, command2);
        this.item = item;
        this.slot = slot;
    }
    
    public final void drawIcon(final Graphics graphics, final int n, final int n2) {
        // Centres the item in its cell by offsetting half of cellSize and drawing with anchor 3
        // (HCENTER|VCENTER).
        this.item.draw(graphics, n + EquipmentManager.cellSize / 2, n2 + EquipmentManager.cellSize / 2, 3);
    }
    
    public final void activate() {
        if (!EquipmentManager.active) {
            return;
        }
        if (this.slot == EquipmentManager.selected) {
            EquipmentManager.clearMenu();
            String concat = null;
            // Type 20 gets a "shirt " prefix and type 10 gets a "Trousers" prefix. Every other
            // type shows the label alone.
            if (((Entity2)this.item).type == 20) {
                concat = "shirt " + ((Entity2)this.item).label;
            }
            else if (((Entity2)this.item).type == 10) {
                concat = "Trousers" + ((Entity2)this.item).label;
            }
            else {
                concat = ((Entity2)this.item).label;
            }
            EquipmentManager.addLine(concat);
            EquipmentManager.addLine(GameCanvas.formatPrice(((Entity2)this.item).coords[0], ((Entity2)this.item).coords[1], false));
            // The same item is cast to Npc here, so it must also be an Npc or the cast throws.
            EquipmentManager.addLine(new StringBuffer(String.valueOf(Labels.labels[0])).append(((Npc)this.item).name).toString());
            EquipmentManager.addLine(new StringBuffer("Money: ").append(GameMidlet.localPlayer.money).toString());
        }
    }
}
