package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The buses of a park map. Level fills stops (Point: bottom centre of each stop tile) and
 * entries (Point: where a bus enters its lane, left of the map or right of the screen) while it
 * reads the map; one bus runs per lane, waits at the stops of its row and comes back after it
 * has left the map.
 */
public final class Traffic extends MapSprite {
    public static Vector stops = new Vector();
    public static Vector entries = new Vector();
    private static final int SPEED = 3;
    private static final int WAIT = 60;
    private static final int LENGTH = 44;
    private final Point entry;
    private int dir;
    private int wait;
    private int lastStop = -1;

    private Traffic(Point entry) {
        this.entry = entry;
        kind = 1;
        restart();
        wait = MathUtil.random(WAIT * 2);
    }

    /** A new map: no stops, no lanes. */
    public static void reset() {
        stops.removeAllElements();
        entries.removeAllElements();
    }

    /** Puts one bus on each lane of the map just read. */
    public static void start() {
        for (int i = 0; i < entries.size(); ++i) {
            Level.spriteList.addElement(new Traffic((Point) entries.elementAt(i)));
        }
    }

    private void restart() {
        x = entry.x;
        y = entry.y;
        dir = entry.x < 0 ? 1 : -1;
        lastStop = -1;
    }

    public void update() {
        if (wait > 0) {
            --wait;
            return;
        }
        x += dir * SPEED;
        for (int i = 0; i < stops.size(); ++i) {
            Point stop = (Point) stops.elementAt(i);
            if (i != lastStop && stop.y == y && MathUtil.abs(stop.x - x) < SPEED) {
                x = stop.x;
                lastStop = i;
                wait = WAIT;
                return;
            }
        }
        if (x < -LENGTH || x > Level.mapWidth * Level.cellSize + LENGTH) {
            restart();
            wait = WAIT + MathUtil.random(WAIT * 3);
        }
    }

    public void render(Graphics g) {
        int s = BaseScreen.scale;
        int left = (x - LENGTH / 2) * s;
        int top = (y - 20) * s;
        if (left + LENGTH * s < CameraView.x || left > CameraView.x + main.GameCanvas.screenWidth) {
            return;
        }
        g.setColor(0xD03020);
        g.fillRoundRect(left, top, LENGTH * s, 16 * s, 4 * s, 4 * s);
        g.setColor(0xBFE4F6);
        for (int w = 0; w < 4; ++w) {
            g.fillRect(left + (4 + w * 10) * s, top + 3 * s, 7 * s, 5 * s);
        }
        g.setColor(0x202020);
        g.fillArc(left + 6 * s, top + 13 * s, 7 * s, 7 * s, 0, 360);
        g.fillArc(left + (LENGTH - 13) * s, top + 13 * s, 7 * s, 7 * s, 0, 360);
    }
}
