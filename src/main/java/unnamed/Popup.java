/*
 * Shows a question box with two answers and passes on the chosen one. The update method stamps the
 * first frame it runs. A timed popup closes once more than 15 s have passed; otherwise update
 * reads soft keys or taps through handleInput. Answering clears GameCanvas.activePopup when it
 * points here, then runs the chosen MenuItem's action. The paint method sizes the box from the
 * lines wrapped by setText, and the parent draws the soft keys.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A question from another player (a friend request, an invitation): a titled box with a text
 * and two answers on the soft keys. Answering closes it and runs the answer. A popup that is not
 * pinned can also be dismissed with the clear key; a timed one closes by itself after 15 s.
 */
public class Popup extends ActivePopup {
    private static final long TIMEOUT = 15000L;
    public String title;
    /** Icon shown before the title; negative for none. */
    public int iconId;
    public boolean pinned;
    private final boolean timed;
    private String[] lines = new String[0];
    /**
     * This stays -1 until update first runs, and close sets it back to -1, so a popup shown again
     * gets a fresh 15 s.
     */
    private long shownAt = -1;

    public Popup(String title, int iconId, MenuItem accept, MenuItem refuse, boolean timed) {
        this.title = title;
        this.iconId = iconId;
        this.leftCommand = accept;
        this.rightCommand = refuse;
        this.timed = timed;
    }

    public void setText(String text) {
        lines = GameCanvas.fontPlain.wrap(text, boxWidth() - 12);
    }

    private static int boxWidth() {
        // The width is the smaller of the screen width minus 20 and 200 scaled pixels. At scale 1,
        // a 240-wide screen gives 200 and a 176-wide one gives 156.
        return GameCanvas.screenWidth - 20 > 200 * BaseScreen.scale ? 200 * BaseScreen.scale : GameCanvas.screenWidth - 20;
    }

    private void close() {
        if (GameCanvas.activePopup == this) {
            GameCanvas.activePopup = null;
        }
        shownAt = -1;
    }

    public void update() {
        if (shownAt == -1) {
            shownAt = System.currentTimeMillis();
        }
        if (timed && System.currentTimeMillis() - shownAt > TIMEOUT) {
            close();
            return;
        }
        handleInput();
    }

    public void handleInput() {
        MenuItem answer = null;
        if (GameCanvas.consumeKey(12)) {
            answer = leftCommand;
        } else if (GameCanvas.consumeKey(13)) {
            answer = rightCommand;
        } else if (GameCanvas.pointerUp) {
            int h = MenuScreen2.softKeyHeight;
            int y = GameCanvas.screenHeight - h;
            // Taps count only on the left or right third of the soft-key bar; a tap on the middle
            // third answers nothing.
            if (GameCanvas.isPointerInRect(0, y, GameCanvas.screenWidth / 3, h)) {
                answer = leftCommand;
            } else if (GameCanvas.isPointerInRect(GameCanvas.screenWidth * 2 / 3, y, GameCanvas.screenWidth / 3, h)) {
                answer = rightCommand;
            }
        }
        if (answer != null) {
            // The tap is consumed so that no other handler acts on it this frame.
            GameCanvas.pointerUp = false;
            close();
            // An answer without an action just closes the popup.
            if (answer.action != null) {
                answer.action.execute();
            }
        }
    }

    public void handleKey(int keyCode) {
        if (!pinned && keyCode == -8) {
            close();
        }
    }

    public void paint(Graphics g) {
        int w = boxWidth();
        int lineH = GameCanvas.fontPlain.getHeight();
        int titleH = Drawing.titleHeight;
        // The height adds the title bar, one row per wrapped line and 12 pixels of padding; a
        // 20-pixel title with three 14-pixel lines gives 74.
        int h = titleH + lines.length * lineH + 12;
        int x = GameCanvas.centerX - w / 2;
        int y = (GameCanvas.screenHeight - MenuScreen2.softKeyHeight - h) / 2;
        Drawing.drawBox(g, x, y, w, h);
        Drawing.fillRect(x + 2, y + 2, w - 4, titleH - 2, Drawing.frameColors[0], g);
        int tx = GameCanvas.centerX;
        if (iconId >= 0) {
            g.drawImage(Icons.getIcon(iconId), x + 4, y + titleH / 2, Graphics.LEFT | Graphics.VCENTER);
        }
        GameCanvas.fontBold.drawString(g, title, tx, y + 4, 2);
        for (int i = 0; i < lines.length; ++i) {
            GameCanvas.fontPlain.drawString(g, lines[i], tx, y + titleH + 6 + i * lineH, 2);
        }
        super.paint(g);
    }
}
