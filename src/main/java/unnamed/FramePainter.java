package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a framed panel: a border in the outer colour around a fill in the inner colour.
 */
public final class FramePainter {
    private FramePainter() {
    }

    /** style 0: rounded corners; any other style: square. */
    public static void drawFrame(Graphics g, int x, int y, int w, int h, int outer, int inner, int style) {
        g.setColor(inner);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        g.setColor(outer);
        if (style == 0) {
            g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
            g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 4, 4);
        } else {
            g.drawRect(x, y, w - 1, h - 1);
            g.drawRect(x + 1, y + 1, w - 3, h - 3);
        }
    }
}
