package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A moving character on the map: players (Player2) and farm animals (Animal). x, y are map units.
 * A walk goes toward startX/startY, step units per frame on each axis, while mode is 1
 * (Animal moves itself and uses startX/startY as the origin of its current move).
 */
public class Actor extends TextEntity {
    /** Sprite.TRANS_MIRROR: the transform of an actor that faces left (0 faces right). */
    public static final int FACING_LEFT = 2;
    /** Modes: standing, walking, working (the farm tool pose). */
    public static final int MODE_STAND = 0;
    public static final int MODE_WALK = 1;
    public static final int MODE_WORK = 6;

    public int id;
    public String name;
    /** 0 idle, -5 walking a tapped path (Level), 2 and 13 fishing. */
    public int state;
    public int startX;
    public int startY;
    public int step = 2;
    public int stepX;
    public int stepY;
    public int moveSign = 1;
    public int facing;
    public int animation;
    public int animationFrame;
    public int mode;
    /** Drawn height in map units; markers and floating icons sit above it. */
    public int height = 50;
    /** True while an action tile runs (Level.activateTile). */
    public boolean pendingFlag;
    /** The cell whose action ran last; pushing on it again does not rerun it (-1: none). */
    public int targetTileX = -1;
    public int targetTileY = -1;

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        startX = x;
        startY = y;
    }

    /** Starts walking toward (x, y). */
    public void moveTo(int x, int y) {
        startX = x;
        startY = y;
        if (x != this.x || y != this.y) {
            setMode((byte) MODE_WALK);
        }
    }

    /** Ends the work pose (a farm action is over); a walk goes on. */
    public void stop() {
        if (mode == MODE_WORK) {
            setMode((byte) MODE_STAND);
        }
    }

    public void setMode(byte mode) {
        if (this.mode != mode) {
            animationFrame = 0;
        }
        this.mode = mode;
    }

    /**
     * Called when the way to (x, y) is blocked: runs the action of the tile there
     * (Level.activateTile), once per cell until another cell is entered or targetTileX is reset.
     * Called from inside that action (the fishing spot), it just puts the actor on the spot.
     * True when an action ran.
     */
    public boolean tryMoveTo(int x, int y) {
        if (pendingFlag) {
            setPosition(x, y);
            return false;
        }
        int col = x / Level.cellSize;
        int row = y / Level.cellSize;
        if (GameCanvas.mapData == null || col == targetTileX && row == targetTileY) {
            return false;
        }
        pendingFlag = true;
        boolean ran;
        try {
            ran = GameCanvas.mapData.activateTile(x, y);
        } finally {
            pendingFlag = false;
        }
        if (ran) {
            targetTileX = col;
            targetTileY = row;
        }
        return ran;
    }

    /**
     * True when the cell at startX + dx, startY + dy is a wall or outside the map
     * (Level.isPassable). Level's tap walk asks it with the actor at startX/startY; Animal asks it
     * with the offset of its whole move from startX/startY.
     */
    public boolean isBlocked(int dx, int dy) {
        return Level.tileTypes == null || !Level.isPassable(startX + dx, startY + dy);
    }

    /** True when the actor can stand on world point (x, y). */
    protected static boolean isFree(int x, int y) {
        return Level.tileTypes != null && Level.isPassable(x, y) && !Level.isSolidAt(x, y);
    }

    /**
     * After a blocked move, looks for a free step along one axis only. The step found is left in
     * stepX/stepY (0 on a blocked axis); true when there is one.
     */
    public boolean canSlide(int dx, int dy) {
        stepX = dx > 0 ? step : dx < 0 ? -step : 0;
        stepY = dy > 0 ? step : dy < 0 ? -step : 0;
        if (stepX != 0 && isFree(x + stepX, y)) {
            stepY = 0;
            return true;
        }
        if (stepY != 0 && isFree(x, y + stepY)) {
            stepX = 0;
            return true;
        }
        stepX = 0;
        stepY = 0;
        return false;
    }

    /** One walking step toward startX/startY; the walk ends on arrival. */
    public void update() {
        if (mode != MODE_WALK) {
            return;
        }
        int dx = startX - x;
        int dy = startY - y;
        if (dx == 0 && dy == 0) {
            setMode((byte) MODE_STAND);
            return;
        }
        if (dx != 0) {
            facing = dx < 0 ? FACING_LEFT : 0;
        }
        x += dx > step ? step : dx < -step ? -step : dx;
        y += dy > step ? step : dy < -step ? -step : dy;
        ++animationFrame;
        if (x == startX && y == startY) {
            setMode((byte) MODE_STAND);
        }
    }

    /** Draws the name over the actor, when it has one. */
    public void render(Graphics g) {
        if (name != null && name.length() > 0) {
            GameCanvas.fontWhite.drawString(g, name, x * BaseScreen.scale, (y - height) * BaseScreen.scale - GameCanvas.fontWhite.getHeight(), 2);
        }
    }
}
