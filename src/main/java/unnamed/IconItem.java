/*
 * Menu item that keeps the text and command passed to MenuItem but paints the owner's icon
 * centered on the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class IconItem extends MenuItem
{

    IconItem(final String text, final Command2 command, final Owner owner)
    {
        super(text, command);
        this.owner = owner;
    }
    public final void paint(final Graphics g, final int x, final int y)
    {
        g.drawImage(Icons.getIcon((short)owner.iconId), x, y, 3);
    }
    private final Owner owner;
}
