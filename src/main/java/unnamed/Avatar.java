package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * An avatar that walks the social map: remote avatars follow the move orders (waypoints) and
 * routes that the server relays; the local one walks with the keys, taps (Level) and set
 * destinations (startX/startY). Also holds its chat bubble and the state of a paired action.
 */
public class Avatar extends Actor {
    public ChatBubble chatBubble;
    /** The direction sent with moves: 0 or FACING_LEFT. */
    public int direction;
    /** Move orders not walked yet: Point(x, y, delay in frames). */
    public Vector waypoints = new Vector();
    /** Frames spent in the current wait or action; -1 restarts it. */
    public int frameIndex = -1;
    /** 0 free, -1 walking to a farm action spot, -3 idle after the last move order. */
    public int pathState;
    /** 0 none; -3, 8, 9 short shows (flowers, gift given/received); -2 and 12 paired poses. */
    public int actionState;
    public short actionParam;
    public int targetId = -1;
    public int sourceId = -1;
    public Vector route;
    public int routeIndex;
    private int lastFrame = -1;
    private int cellX = -1;
    private int cellY = -1;
    /** A key walk has moved the avatar since its position was last sent. */
    private boolean keyWalked;

    public final void update() {
        // The local avatar is updated both by its screen and by the level's actor list.
        if (lastFrame == GameCanvas.frameCount) {
            return;
        }
        lastFrame = GameCanvas.frameCount;
        step();
    }

    /** One frame of the avatar. */
    protected void step() {
        ++frameIndex;
        if (this == GameMidlet.player) {
            walkLocal();
        } else {
            followOrders();
        }
        super.update();
        if (this == GameMidlet.player) {
            enterCell();
        }
        if (mode == MODE_WALK) {
            direction = facing;
        }
        if (chatBubble != null) {
            chatBubble.setPos(x, y - height);
            if (!chatBubble.update()) {
                chatBubble = null;
            }
        }
        updateAction();
    }

    /** The local avatar's walks are sent to the others in the area. */
    public void moveTo(int x, int y) {
        if (x != this.x) {
            facing = direction = x < this.x ? FACING_LEFT : 0;
        }
        super.moveTo(x, y);
        if (this == GameMidlet.player) {
            SocialScreen.moveTo(x, y, direction);
        }
    }

    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        cellX = x / Level.cellSize;
        cellY = y / Level.cellSize;
    }

    /**
     * The local avatar has stepped into another cell: a door or exit there runs (tryMoveTo);
     * on plain floor the last used action cell may run again.
     */
    private void enterCell() {
        int col = x / Level.cellSize;
        int row = y / Level.cellSize;
        if (col == cellX && row == cellY || Level.tileTypes == null) {
            return;
        }
        cellX = col;
        cellY = row;
        if (Level.isHazard(x, y)) {
            targetTileX = -1;
        } else {
            tryMoveTo(x, y);
        }
    }

    /** Ends the short shows after 40 frames; a received gift is put on then. */
    private void updateAction() {
        if ((actionState == -3 || actionState == 8 || actionState == 9 || actionState == -2 || actionState == 12) && frameIndex > 40) {
            if (actionState == 8 && this instanceof Player2) {
                SocialScreen.updateItem((Player2) this);
            }
            actionState = 0;
            frameIndex = -1;
        }
    }

    /** Remote avatars: walk the queued move orders, then the route. */
    private void followOrders() {
        if (mode == MODE_WALK) {
            return;
        }
        if (waypoints.size() > 0) {
            Point next = (Point) waypoints.elementAt(0);
            if (frameIndex >= next.index) {
                waypoints.removeElementAt(0);
                moveTo(next.x, next.y);
                frameIndex = -1;
                if (waypoints.size() == 0) {
                    pathState = -3;
                }
            }
            return;
        }
        if (route != null) {
            if (routeIndex < route.size()) {
                Point p = (Point) route.elementAt(routeIndex++);
                moveTo(p.x, p.y);
            } else {
                route = null;
            }
        }
    }

    /**
     * The local avatar: keys walk it (4 left, 6 right, 2 up, 8 down) on the map screens; walking
     * into an action tile runs it. A destination set from outside (farm action, paired action)
     * is walked to. A key walk is sent on the way and when it stops.
     */
    private void walkLocal() {
        if (mode == MODE_STAND && (x != startX || y != startY)) {
            setMode((byte) MODE_WALK);
        }
        boolean onMap = GameCanvas.currentScreen instanceof SocialScreen || GameCanvas.currentScreen instanceof Farm;
        if (!onMap || GameCanvas.activePopup != null || GameCanvas.subScreen != null || GameCanvas.menuOverlay.open
                || pathState == -1 || actionState != 0) {
            return;
        }
        int dx = 0;
        int dy = 0;
        if (GameCanvas.keyHeldFlags[4]) {
            dx = -step;
        } else if (GameCanvas.keyHeldFlags[6]) {
            dx = step;
        }
        if (GameCanvas.keyHeldFlags[2]) {
            dy = -step;
        } else if (GameCanvas.keyHeldFlags[8]) {
            dy = step;
        }
        if (dx == 0 && dy == 0) {
            if (keyWalked && mode != MODE_WALK) {
                SocialScreen.moveTo(x, y, direction);
                keyWalked = false;
            }
            return;
        }
        state = 0;
        if (dx != 0) {
            facing = direction = dx < 0 ? FACING_LEFT : 0;
        }
        startX = x;
        startY = y;
        // Walls stop the avatar; a counter or trough in the way is used instead. One that the
        // avatar stands on (Farm sends it to an animal's cell) does not hold it.
        if (isBlocked(dx, dy) || Level.isSolidAt(x + dx, y + dy) && !Level.isSolidAt(x, y)) {
            if (!tryMoveTo(x + dx, y + dy) && canSlide(dx, dy)) {
                x += stepX;
                y += stepY;
            }
        } else {
            x += dx;
            y += dy;
        }
        startX = x;
        startY = y;
        ++animationFrame;
        keyWalked = true;
        // A long walk is sent on the way too.
        if (GameCanvas.frameCount % 20 == 0) {
            SocialScreen.moveTo(x, y, direction);
        }
    }

    public void render(Graphics g) {
        super.render(g);
        if (chatBubble != null) {
            chatBubble.paint(g);
        }
    }
}
