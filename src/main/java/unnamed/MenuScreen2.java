package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * A full screen: GameCanvas.currentScreen. The base runs the three soft keys (left, right and
 * fire) and paints the softkey bar along the bottom edge.
 */
public class MenuScreen2 extends BaseScreen {
    /** Height of a list row; GameCanvas sets it from the plain font. */
    public static int rowHeight = 20;
    /** Height of the softkey bar. */
    public static int softKeyHeight;
    /** Space that screens keep free at the bottom for the softkey bar. */
    public static int bottomMargin;
    /** Button panel art of the softkey bar on touch devices ("bpa" in /main.av). */
    public static Image backgroundImage;

    static {
        refreshLayout();
    }

    public Image logoImage;
    public Image messageImage;
    /** Touch height of a button row. */
    public int buttonHeight = softKeyHeight;
    /** True while a finger drag scrolls the screen; no selection bar is drawn then. */
    public boolean touchMode;
    /** Selected entry of the screen's list. */
    public int selected;

    /** Recomputes the softkey bar size from the font and relays out the current screen. */
    public static void refreshLayout() {
        softKeyHeight = (GameCanvas.fontPlain != null ? GameCanvas.fontPlain.getHeight() : 14) + 6;
        bottomMargin = softKeyHeight;
        if (GameCanvas.currentScreen != null) {
            GameCanvas.currentScreen.layout();
        }
    }

    /** Makes this screen the current one. */
    public void enter() {
        // The scroller is left alone: a screen configures it before or after entering.
        GameCanvas.currentScreen = this;
        this.touchMode = false;
        GameCanvas.clearKeyFlags();
    }

    /** Every frame. */
    public void update() {
    }

    /** Once per frame while no popup or menu is up. */
    public void tick() {
        handleInput();
    }

    /** Runs the soft keys: left (12), right (13), fire (5), and taps on the softkey bar. */
    public void handleInput() {
        if (GameCanvas.consumeKey(12)) {
            run(this.leftCommand);
        } else if (GameCanvas.consumeKey(13)) {
            run(this.rightCommand);
        } else if (this.centerCommand != null && GameCanvas.consumeKey(5)) {
            run(this.centerCommand);
        } else if (GameCanvas.pointerUp) {
            int third = GameCanvas.screenWidth / 3;
            int y = GameCanvas.screenHeight - softKeyHeight;
            MenuItem hit = null;
            if (this.leftCommand != null && GameCanvas.isPointerInRect(0, y, third, softKeyHeight)) {
                hit = this.leftCommand;
            } else if (this.rightCommand != null && GameCanvas.isPointerInRect(GameCanvas.screenWidth - third, y, third, softKeyHeight)) {
                hit = this.rightCommand;
            } else if (this.centerCommand != null && GameCanvas.isPointerInRect(third, y, third, softKeyHeight)) {
                hit = this.centerCommand;
            }
            if (hit != null) {
                GameCanvas.pointerUp = false;
                run(hit);
            }
        }
    }

    private static void run(MenuItem item) {
        if (item != null && item.action != null) {
            item.action.execute();
        }
    }

    /** Paints the softkey bar, unless a popup or the menu has the keys (they paint their own). */
    public void paint(Graphics g) {
        if (GameCanvas.activePopup == null && (GameCanvas.menuOverlay == null || !GameCanvas.menuOverlay.open)) {
            paintSoftkeys(g, this.leftCommand, this.centerCommand, this.rightCommand);
        }
    }

    static void paintSoftkeys(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        if (left == null && center == null && right == null) {
            return;
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int y = GameCanvas.screenHeight - softKeyHeight;
        Drawing.fillRect(0, y, GameCanvas.screenWidth, softKeyHeight, 0x3a2a1a, g);
        if (backgroundImage != null) {
            // Touch devices tile the button panel art along the bar.
            g.setClip(0, y, GameCanvas.screenWidth, softKeyHeight);
            for (int x = 0; x < GameCanvas.screenWidth; x += backgroundImage.getWidth()) {
                g.drawImage(backgroundImage, x, y, Graphics.TOP | Graphics.LEFT);
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        int ty = y + (softKeyHeight - GameCanvas.fontBold.getHeight()) / 2;
        if (left != null) {
            GameCanvas.fontBold.drawString(g, left.label, 3, ty, 0);
        }
        if (center != null) {
            GameCanvas.fontBold.drawString(g, center.label, GameCanvas.centerX, ty, 2);
        }
        if (right != null) {
            GameCanvas.fontBold.drawString(g, right.label, GameCanvas.screenWidth - 3, ty, 1);
        }
    }

    /** A raw key code pressed while this screen has the keys. */
    public void handleKey(int keyCode) {
    }

    /** The scroller moved to entry index; confirm is true for a key move or a tap. */
    public void selectItem(int index, boolean confirm) {
        this.selected = index;
    }

    public void setScrolling(boolean scrolling) {
        this.touchMode = scrolling;
    }
}
