package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Base of the map screens (the park and the farm). Over the softkey bar it shows how many private
 * messages and friend requests came in while the chat screen was not showing; a tap on that
 * counter opens the chat screen.
 */
public class MapScreen extends MenuScreen2 {
    public static int unreadCount;

    public void handleInput() {
        if (unreadCount > 0 && GameCanvas.pointerUp && GameCanvas.isPointerInRect(counterX(), counterY(), counterW(), counterH())) {
            GameCanvas.pointerUp = false;
            MessageScreen.getInstance().open(this);
            return;
        }
        super.handleInput();
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (unreadCount > 0) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            Drawing.fillRect(counterX(), counterY(), counterW(), counterH(), 0xC00000, g);
            GameCanvas.fontBold.drawString(g, String.valueOf(unreadCount), counterX() + counterW() / 2, counterY() + 2, 2);
        }
    }

    private static int counterW() {
        return GameCanvas.fontBold.getWidth(String.valueOf(unreadCount)) + 8;
    }

    private static int counterH() {
        return GameCanvas.fontBold.getHeight() + 4;
    }

    private static int counterX() {
        return GameCanvas.screenWidth - counterW() - 2;
    }

    private static int counterY() {
        return GameCanvas.screenHeight - softKeyHeight - counterH() - 2;
    }
}
