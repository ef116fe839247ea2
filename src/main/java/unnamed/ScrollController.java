package unnamed;

/**
 * The list or grid scroller of the current screen (GameCanvas.scroller). GameCanvas eases the
 * offsets toward the targets, moves index with the arrow keys and follows drags. The X fields
 * are the vertical axis (rows), the Y fields the horizontal one (columns).
 */
public final class ScrollController {
    public static int offsetX;
    public static int offsetY;
    public static int targetX;
    public static int targetY;

    public boolean enabled;
    public boolean moved;
    public boolean dragging;
    /** Selected cell. */
    public int index;
    public int cols = 1;
    /** Item count: the arrow keys wrap at it. */
    public int frames;
    /** Row count: a drag selects at most count * cols - 1. */
    public int count;
    /** Row height (vertical step) and column width. */
    public int cellW;
    public int cellH;
    /** Largest vertical and horizontal offset. */
    public int maxX;
    public int maxY;
    /** The touch area of the list. */
    public int touchX;
    public int touchY;
    public int viewW;
    public int viewH;
    /** Easing state in 1/16 px. */
    public int accelX;
    public int accelY;
    public int velX;
    public int velY;
    /** Press time in centiseconds, and the offsets when the drag began. */
    public long pressTime;
    public int startOffX;
    public int startOffY;

    /**
     * Sets the list up: touch origin, column width, row height, content width and height, view
     * width and height, item count. A scroller that was off starts at the top.
     */
    public void configure(int x, int y, int columnWidth, int rowHeight, int contentWidth, int contentHeight,
                          int viewWidth, int viewHeight, int items) {
        touchX = x;
        touchY = y;
        cellH = columnWidth > 0 ? columnWidth : 1;
        cellW = rowHeight > 0 ? rowHeight : 1;
        cols = contentWidth / cellH;
        if (cols < 1) {
            cols = 1;
        }
        viewW = viewWidth;
        viewH = viewHeight;
        maxX = contentHeight - viewHeight > 0 ? contentHeight - viewHeight : 0;
        maxY = contentWidth - viewWidth > 0 ? contentWidth - viewWidth : 0;
        frames = items;
        count = (items + cols - 1) / cols;
        if (!enabled) {
            offsetX = targetX = 0;
            offsetY = targetY = 0;
            velX = velY = 0;
            dragging = false;
        }
        if (targetX > maxX) {
            targetX = maxX;
        }
        if (targetY > maxY) {
            targetY = maxY;
        }
        if (index >= items) {
            index = 0;
        }
        enabled = true;
    }

    /** Selects a cell and moves the targets so that it is in view. */
    public void scrollTo(int cell) {
        index = cell;
        int top = cell / cols * cellW;
        if (top < targetX) {
            targetX = top;
        } else if (top + cellW > targetX + viewH) {
            targetX = top + cellW - viewH;
        }
        int left = cell % cols * cellH;
        if (left < targetY) {
            targetY = left;
        } else if (left + cellH > targetY + viewW) {
            targetY = left + cellH - viewW;
        }
        targetX = targetX < 0 ? 0 : targetX > maxX ? maxX : targetX;
        targetY = targetY < 0 ? 0 : targetY > maxY ? maxY : targetY;
    }

    /** After an arrow key: keeps the selected cell in view. */
    public void update() {
        scrollTo(index);
    }
}
