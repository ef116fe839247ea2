package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A labelled button placed on a screen at x, y; a tap inside it runs its action.
 */
public class ScreenButton extends MenuItem {
    public int x;
    public int y;
    public int width = 100;
    public int height = 30;

    public ScreenButton(String label, Command2 action) {
        super(label, action);
    }

    /** Draws the box and the centred label with x, y as the top-left corner. */
    public void paint(Graphics g, int x, int y) {
        Drawing.drawBox(g, x, y, width, height);
        GameCanvas.fontBold.drawString(g, label, x + width / 2, y + (height - GameCanvas.fontBold.getHeight()) / 2, 2);
    }

    /** True when this frame's tap ends inside the button. */
    public boolean isTapped() {
        return GameCanvas.pointerUp && GameCanvas.isPointerInRect(x, y, width, height);
    }
}
