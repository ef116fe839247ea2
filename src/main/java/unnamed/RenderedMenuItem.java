/*
 * Menu item drawn as one frame of the level tile sheet, chosen by iconIndex and placed one pixel
 * right of and below the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RenderedMenuItem extends MenuItem {
    private final int iconIndex;

    RenderedMenuItem(String title, Command2 action, int iconIndex) {
        super(title, action);
        this.iconIndex = iconIndex;
    }

    public final void paint(Graphics graphics, int x, int y) {
        Level.tileSheet.drawFrame(this.iconIndex, x + 1, y + 1, 0, 3, graphics);
    }
}
