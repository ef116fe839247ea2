package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A panel over the current screen (GameCanvas.subScreen): while it is shown the screen gets no
 * tick and no list scrolling. The right soft key closes it.
 */
public abstract class SubScreen {
    public void show() {
        GameCanvas.subScreen = this;
    }

    public void close() {
        if (GameCanvas.subScreen == this) {
            GameCanvas.subScreen = null;
        }
    }

    public void update() {
        if (GameCanvas.consumeKey(13)) {
            close();
        }
    }

    public abstract void paint(Graphics g);
}
