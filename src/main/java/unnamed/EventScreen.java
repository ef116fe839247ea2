package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Short notices of what happens at the card table ("X eats", "X left"), shown for two seconds
 * over the table's centre, and the table's bobbing hand cursor.
 */
public final class EventScreen {
    public static EventScreen instance;
    public static SpriteSheet cursor;
    private String text;
    private long until;
    private int x, y;

    static {
        int w = 12 * BaseScreen.scale, h = 9 * BaseScreen.scale;
        cursor = new SpriteSheet(AdminScreen.loadArt("/ongame.av", "cursor", AdminScreen.arrowImage(w, h, 0xFF4040)), w, h);
    }

    public static EventScreen getInstance() {
        if (instance == null) {
            instance = new EventScreen();
            instance.reset();
        }
        return instance;
    }

    /** Places the notice for the screen size. */
    public void reset() {
        this.x = GameCanvas.centerX;
        this.y = GameCanvas.centerY + 10 * BaseScreen.scale;
    }

    public void show(String notice) {
        this.text = notice;
        this.until = System.currentTimeMillis() + 2000;
    }

    public void paint(Graphics g) {
        if (this.text == null || System.currentTimeMillis() > this.until) {
            return;
        }
        int w = GameCanvas.fontBold.getWidth(this.text) + 8, h = GameCanvas.fontBold.getHeight() + 4;
        Drawing.drawBox(g, this.x - w / 2, this.y, w, h);
        GameCanvas.fontBold.drawString(g, this.text, this.x, this.y + 2, 2);
    }
}
