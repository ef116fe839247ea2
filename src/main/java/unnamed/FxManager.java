package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * The light at the map's exit (anchor: bottom centre of the exit column). On the first arrival
 * it fades out over the player; when the player takes the exit it grows while the player walks
 * into it, and then the player leaves the area for the world map (SocialScreen.goBack).
 */
public final class FxManager {
    public static boolean active;
    public static Point anchor;
    private static final int FRAMES = 24;
    private byte direction;
    private int frame;

    /** 1: arrival, -1: leaving through the exit. */
    public void trigger(byte direction) {
        if (anchor == null) {
            return;
        }
        this.direction = direction;
        frame = 0;
        active = true;
        if (direction < 0) {
            GameMidlet.player.moveTo(anchor.x, anchor.y - Level.cellSize / 2);
        }
    }

    public void update() {
        if (++frame < FRAMES) {
            return;
        }
        active = false;
        if (direction < 0) {
            SocialScreen.goBack();
        }
    }

    public void render(Graphics g) {
        int s = BaseScreen.scale;
        // Leaving grows the light from nothing; arriving shrinks it away.
        int size = direction < 0 ? frame : FRAMES - frame;
        int w = (8 + size) * s;
        int h = (20 + size * 3) * s;
        int cx = anchor.x * s;
        int bottom = anchor.y * s;
        g.setColor(0xFFF6C0);
        g.fillRect(cx - w / 4, bottom - h, w / 2, h);
        g.setColor(0xFFE070);
        g.drawRect(cx - w / 2, bottom - h, w, h);
    }
}
