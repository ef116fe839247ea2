package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Speech bubble over an avatar or an animal: the text, wrapped into lines, is shown for a number of
 * ticks. x and y (map units) are the point the tail points at; the holder sets them with setPos.
 */
public class ChatBubble {
    private static final int MAX_WIDTH = 90;

    public String[] lines;
    public int timer;
    public int x;
    public int y;

    public ChatBubble(int ticks, String text) {
        set(ticks, text);
    }

    /** Replaces the text and shows it again for the given number of ticks. */
    public void set(int ticks, String text) {
        this.timer = ticks;
        this.lines = GameCanvas.fontPlain.wrap(text, MAX_WIDTH * BaseScreen.scale);
    }

    public void setPos(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Counts one tick down; false once the bubble has expired. */
    public boolean update() {
        if (timer > 0) {
            --timer;
        }
        return timer > 0;
    }

    public void paint(Graphics g) {
        if (timer <= 0 || lines == null || lines.length == 0) {
            return;
        }
        BitmapFont font = GameCanvas.fontPlain;
        int lineH = font.getHeight();
        int w = 0;
        for (int i = 0; i < lines.length; ++i) {
            int lw = font.getWidth(lines[i]);
            if (lw > w) {
                w = lw;
            }
        }
        w += 8;
        int h = lines.length * lineH + 4;
        int px = x * BaseScreen.scale;
        int py = y * BaseScreen.scale;
        int left = px - w / 2;
        int top = py - h - 5;
        g.setColor(0xFFFFFF);
        g.fillRoundRect(left, top, w, h, 8, 8);
        g.fillTriangle(px - 3, top + h - 1, px + 3, top + h - 1, px, py);
        g.setColor(0x000000);
        g.drawRoundRect(left, top, w, h, 8, 8);
        g.drawLine(px - 3, top + h, px, py);
        g.drawLine(px + 3, top + h, px, py);
        for (int i = 0; i < lines.length; ++i) {
            font.drawString(g, lines[i], px, top + 2 + i * lineH, 2);
        }
    }
}
