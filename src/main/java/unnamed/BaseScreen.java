package unnamed;

import main.GameCanvas;

/**
 * Root of every screen and popup: the layout statics and the softkey items.
 */
public class BaseScreen {
    /** Art scale: 2 on screens whose short side is at least 320 px, else 1. */
    public static int scale;
    /** Inner margin of panels. */
    public static int margin;
    /** Gap between menu entries; GameCanvas sets it from the screen width. */
    public static int menuSpacing = 20;

    static {
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;
        scale = (w > 0 && h > 0 && Math.min(w, h) >= 320) ? 2 : 1;
        margin = 3 * scale;
    }

    public MenuItem leftCommand;
    public MenuItem rightCommand;
    public MenuItem centerCommand;
    /** The screen's menu entry; its action opens the screen's menu. */
    public MenuItem menu;
    /** A popup shown over the screen, or null. */
    public Popup popup;
    /** The view that this screen shows inside itself (a scene restores its previous one). */
    public BaseScreen screen;

    public void layout() {
    }
}
