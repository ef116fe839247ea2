/*
 * Keeps the newest wrapped chat lines and the time each was added in two vectors that stay the
 * same length; add wraps text to two thirds of the screen width and trims to the newest three
 * lines, and paint draws only those younger than eight seconds, stacked one small-font line apart.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The table chat: the last lines said at the card table, drawn over its top-left corner; each
 * line fades out after a while.
 */
public final class ChatScreen {
    public static ChatScreen instance;
    private static final int SHOWN = 3;
    private static final long LIFETIME = 8000;
    private final Vector lines = new Vector();
    private final Vector times = new Vector();
    private int width;

    public static ChatScreen getInstance() {
        if (instance == null) {
            instance = new ChatScreen();
            // Layout runs once on creation, so width is set before the first add wraps text to it.
            instance.layout();
        }
        return instance;
    }

    public void layout() {
        this.width = GameCanvas.screenWidth * 2 / 3;
    }

    public void add(String text) {
        String[] parts = GameCanvas.fontSmall.wrap(text, this.width);
        for (int i = 0; i < parts.length; i++) {
            this.lines.addElement(parts[i]);
            this.times.addElement(new Long(System.currentTimeMillis()));
        }
        // The oldest lines are dropped from the front of both vectors together, so index i in
        // lines keeps matching its time in times; a message wrapping to five lines keeps only its
        // last three.
        while (this.lines.size() > SHOWN) {
            this.lines.removeElementAt(0);
            this.times.removeElementAt(0);
        }
    }

    public void clear() {
        this.lines.removeAllElements();
        this.times.removeAllElements();
    }

    public void paint(Graphics g) {
        long now = System.currentTimeMillis();
        int y = GameCanvas.fontSmall.getHeight() + 2;
        for (int i = 0; i < this.lines.size(); i++) {
            // An expired line takes no space, so the lines still shown move up into its place.
            if (now - ((Long) this.times.elementAt(i)).longValue() < LIFETIME) {
                GameCanvas.fontSmall.drawString(g, (String) this.lines.elementAt(i), 2, y, 0);
                y += GameCanvas.fontSmall.getHeight();
            }
        }
    }
}
