package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A screen animation in GameCanvas.animations: updated and painted every frame above the
 * current screen. Setting flag ends it: it leaves the list on its next update.
 */
public abstract class Animation {
    public boolean flag;
    /** Frames since the start. */
    public int frame;

    public void update() {
        if (flag) {
            GameCanvas.animations.removeElement(this);
            return;
        }
        ++frame;
    }

    public abstract void paint(Graphics g);
}
