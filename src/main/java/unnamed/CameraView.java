package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The map camera: x, y is the world point (scaled pixels) at the screen's top-left corner.
 * It follows the local player smoothly, stays inside the map, and pauses for a while after the
 * map has been dragged (lastUpdate, in tenths of a second).
 */
public final class CameraView {
    public static int x;
    public static int y;
    public static int targetX;
    public static int targetY;
    public static long lastUpdate;
    public static boolean followPlayer;
    /** Tenths of a second that a drag keeps the camera from following. */
    private static final int DRAG_PAUSE = 30;
    private static int minY;
    private static CameraView instance;

    public static CameraView getInstance() {
        if (instance == null) {
            instance = new CameraView();
        }
        return instance;
    }

    /** Fits the camera to a level (1-based number; its map is loaded) and puts the player in view. */
    public static void centerOn(int level) {
        // Outdoor levels (with a background kind) show the sky above the map.
        minY = level >= 1 && level <= Level.levelKinds.length && Level.levelKinds[level - 1] != -1 ? -GameCanvas.centerY : 0;
        lastUpdate = 0;
        followPlayer = GameMidlet.player != null;
        if (followPlayer) {
            centerOn(GameMidlet.player.x * BaseScreen.scale, GameMidlet.player.y * BaseScreen.scale);
        }
    }

    /** Puts world point (px, py), in scaled pixels, at the centre of the screen at once. */
    public static void centerOn(int px, int py) {
        moveTo(px, py);
        x = targetX;
        y = targetY;
    }

    /** Sets the target so that world point (px, py) comes to the centre of the screen. */
    public static void moveTo(int px, int py) {
        targetX = clampX(px - GameCanvas.centerX);
        targetY = clampY(py - GameCanvas.centerY);
    }

    private static int clampX(int v) {
        int max = Level.mapWidth * Level.cellSize * BaseScreen.scale - GameCanvas.screenWidth;
        if (max <= 0) {
            // A map narrower than the screen stays centred.
            return max / 2;
        }
        return v < 0 ? 0 : v > max ? max : v;
    }

    private static int clampY(int v) {
        int max = Level.mapHeight * Level.cellSize * BaseScreen.scale - GameCanvas.screenHeight;
        if (max < minY) {
            return (max + minY) / 2;
        }
        return v < minY ? minY : v > max ? max : v;
    }

    /** Called every frame by Level.update: eases toward the target, which tracks the player. */
    public void update() {
        if (followPlayer && GameMidlet.player != null && System.currentTimeMillis() / 100L - lastUpdate > DRAG_PAUSE) {
            moveTo(GameMidlet.player.x * BaseScreen.scale, GameMidlet.player.y * BaseScreen.scale);
        }
        x += step(targetX - x);
        y += step(targetY - y);
    }

    /** A quarter of the distance per frame, at least one pixel. */
    private static int step(int d) {
        int s = d / 4;
        if (s == 0 && d != 0) {
            s = d > 0 ? 1 : -1;
        }
        return s;
    }
}
