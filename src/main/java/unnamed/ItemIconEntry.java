/*
 * A menu entry for an Owner whose paint draws the Icons image for the owner's itemId, centred on
 * the given point by anchor 3 (HCENTER|VCENTER).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemIconEntry extends MenuItem
{
    private final Owner item;
    
    ItemIconEntry(final String s, final Command2 command2, final Owner item) {
        super(s, command2);
        this.item = item;
    }
    
    public final void paint(final Graphics graphics, final int n, final int n2) {
        graphics.drawImage(Icons.image((short)this.item.itemId), n, n2, 3);
    }
}
