/*
 * The show variants install a list, reset mode and colours, then openAt places the cursor;
 * showColored and showAt set their extras only after show, because show clears them. Each frame
 * update reads keys or counts down a closing slide, and handleTouch reads taps. paint draws a
 * strip or a scrolling list; the list's scroll position (top) changes only in paintList, and
 * handleTouch hit-tests against it. A chosen action runs only once the three-frame slide has
 * finished and open is already false.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The option list shown over the current screen (GameCanvas.menuOverlay). Up/down (or left/right
 * in a strip) move the cursor, fire or the left soft key choose, the right soft key closes.
 * Choosing closes the list and runs the item's action. A tap picks a row, a second tap on it
 * chooses; a tap outside closes.
 */
public final class MenuScreen {
    /**
     * Stays false when the list is empty, so an empty show opens nothing.
     */
    public boolean open;
    /** True while the list slides away after a choice. */
    public boolean closing;
    public int cursor;
    private Vector items = new Vector();
    /** Run whenever the cursor moves (it may read cursor). */
    private Command2 onMove;
    /** Text colour per item (0xRGB as short), or null. */
    private short[] colors;
    /** Strip mode (showAt): a row of cells of cellW x cellH centred on stripX, top at stripY. */
    private boolean strip;
    private int stripX;
    private int stripY;
    private int cellW;
    private int cellH;
    private int top;
    private int closeFrames;
    private MenuItem chosen;
    /**
     * These two only label the soft keys while the list is up; update and handleTouch act on the
     * keys themselves, so their null actions are never run.
     */
    private final MenuItem selectItem = new MenuItem("Select", null);
    private final MenuItem closeItem = new MenuItem("Close", null);

    /** A menu item that draws an icon of the tile sheet before its label. */
    public static MenuItem createCommand(String label, Command2 action, int icon) {
        return new RenderedMenuItem(label, action, icon);
    }

    public void show(Vector items, int selected) {
        show(items, selected, null);
    }

    public void show(Vector items, int selected, Command2 onMove) {
        this.items = items;
        this.onMove = onMove;
        this.colors = null;
        this.strip = false;
        openAt(selected);
    }

    public void showColored(Vector items, short[] colors) {
        show(items, 0, null);
        this.colors = colors;
    }

    public void showAt(Vector items, int x, int y, int w, int h) {
        show(items, 0, null);
        this.strip = true;
        this.stripX = x;
        this.stripY = y;
        this.cellW = w;
        this.cellH = h;
    }

    private void openAt(int selected) {
        // An out-of-range selection falls back to the first row: selected 5 with 3 items gives
        // cursor 0.
        this.cursor = selected < 0 || selected >= items.size() ? 0 : selected;
        this.top = 0;
        this.open = items.size() > 0;
        this.closing = false;
        this.chosen = null;
        // Dropping pending keys keeps the press that opened the list from moving or choosing in it
        // at once.
        GameCanvas.clearKeyFlags();
        focus();
    }

    private void focus() {
        if (cursor < items.size()) {
            ((MenuItem) items.elementAt(cursor)).activate();
        }
        // onMove runs after the item's activate, so it sees the new cursor.
        if (onMove != null) {
            onMove.execute();
        }
    }

    private void move(int step) {
        int n = items.size();
        if (n == 0) {
            return;
        }
        // Adding n keeps the left side non-negative, since Java's % keeps the sign: cursor 0, step
        // -1, 4 items gives (0 - 1 + 4) % 4 = 3.
        cursor = (cursor + step + n) % n;
        focus();
    }

    /**
     * Only records the item and starts a three-frame slide; update runs the action later.
     */
    private void choose() {
        if (cursor < items.size()) {
            chosen = (MenuItem) items.elementAt(cursor);
            closing = true;
            closeFrames = 3;
        }
    }

    public void update() {
        if (closing) {
            if (--closeFrames <= 0) {
                closing = false;
                // open is cleared before the action runs, so an action that calls show on this
                // menu leaves it open again.
                open = false;
                MenuItem item = chosen;
                chosen = null;
                if (item != null && item.action != null) {
                    item.action.execute();
                }
            }
            return;
        }
        // A strip moves with keys 4 and 6 and a list with 2 and 8; 5 or the left soft key (12)
        // chooses, and the right soft key (13) closes without running anything.
        if (GameCanvas.consumeKey(strip ? 4 : 2)) {
            move(-1);
        } else if (GameCanvas.consumeKey(strip ? 6 : 8)) {
            move(1);
        } else if (GameCanvas.consumeKey(5) || GameCanvas.consumeKey(12)) {
            choose();
        } else if (GameCanvas.consumeKey(13)) {
            open = false;
        }
    }

    private int rowHeight() {
        // Rows are at least 16 * scale + 2 pixels tall: 34 at scale 2, unless the font row is
        // taller.
        return MenuScreen2.rowHeight > 16 * BaseScreen.scale + 2 ? MenuScreen2.rowHeight : 16 * BaseScreen.scale + 2;
    }

    private int listWidth() {
        int w = 0;
        for (int i = 0; i < items.size(); ++i) {
            int lw = GameCanvas.fontPlain.getWidth(((MenuItem) items.elementAt(i)).label);
            if (lw > w) {
                w = lw;
            }
        }
        // One row height is reserved for the icon column plus 16 pixels of padding; the width
        // never exceeds the screen less 8.
        w += rowHeight() + 16;
        return w > GameCanvas.screenWidth - 8 ? GameCanvas.screenWidth - 8 : w;
    }

    /** Rows that fit above the softkey bar. */
    private int visibleRows() {
        // With a 320 pixel screen, a 20 pixel softkey bar and 34 pixel rows this gives (320 - 20 -
        // 16) / 34 = 8 rows.
        int rows = (GameCanvas.screenHeight - MenuScreen2.softKeyHeight - 16) / rowHeight();
        return rows < 1 ? 1 : rows;
    }

    public void handleTouch() {
        if (closing || !GameCanvas.pointerUp) {
            return;
        }
        int hit = -1;
        if (strip) {
            int x0 = stripX - items.size() * cellW / 2;
            if (GameCanvas.isPointerInRect(x0, stripY, items.size() * cellW, cellH)) {
                hit = (GameCanvas.pointerX - x0) / cellW;
            }
        } else {
            int rows = Math.min(visibleRows(), items.size());
            int w = listWidth();
            int x0 = GameCanvas.centerX - w / 2;
            int y0 = listY(rows);
            if (GameCanvas.isPointerInRect(x0, y0, w, rows * rowHeight())) {
                // Adding top maps the tapped row to an item of the scrolled list.
                hit = top + (GameCanvas.pointerY - y0) / rowHeight();
            }
        }
        int barY = GameCanvas.screenHeight - MenuScreen2.softKeyHeight;
        if (hit >= 0 && hit < items.size()) {
            // A first tap on a row only moves the cursor there; a tap on the row already under the
            // cursor chooses it.
            if (hit == cursor) {
                choose();
            } else {
                cursor = hit;
                focus();
            }
        } else if (GameCanvas.pointerY >= barY && GameCanvas.pointerX < GameCanvas.screenWidth / 3) {
            choose();
        } else {
            open = false;
        }
        // The tap is consumed so the screen underneath does not act on it too.
        GameCanvas.pointerUp = false;
    }

    private int listY(int rows) {
        // Centres the rows vertically in the space above the softkey bar.
        return (GameCanvas.screenHeight - MenuScreen2.softKeyHeight - rows * rowHeight()) / 2;
    }

    public void paint(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The list drops 8 pixels per closing frame: 0, then 8, then 16, as closeFrames counts
        // down from 3.
        int slide = closing ? (3 - closeFrames) * 8 : 0;
        if (strip) {
            paintStrip(g, slide);
        } else {
            paintList(g, slide);
        }
        MenuScreen2.paintSoftkeys(g, selectItem, null, closeItem);
    }

    private void paintStrip(Graphics g, int slide) {
        int n = items.size();
        int x0 = stripX - n * cellW / 2;
        int y = stripY + slide;
        Drawing.drawBox(g, x0 - 3, y - 3, n * cellW + 6, cellH + 6);
        for (int i = 0; i < n; ++i) {
            ((MenuItem) items.elementAt(i)).paint(g, x0 + i * cellW + cellW / 2, y + cellH / 2);
        }
        Drawing.drawCursor(g, x0 + cursor * cellW, y, cellW, cellH);
        // The caption of the focused cell sits above the strip's box, 8 pixels clear of it.
        String label = ((MenuItem) items.elementAt(cursor)).label;
        GameCanvas.fontBold.drawString(g, label, stripX, y - 8 - GameCanvas.fontBold.getHeight(), 2);
    }

    private void paintList(Graphics g, int slide) {
        int rh = rowHeight();
        int rows = Math.min(visibleRows(), items.size());
        // The scroll window follows the cursor: with 5 visible rows and cursor 7 below the window,
        // top becomes 7 - 5 + 1 = 3.
        if (cursor < top) {
            top = cursor;
        } else if (cursor >= top + rows) {
            top = cursor - rows + 1;
        }
        int w = listWidth();
        int x0 = GameCanvas.centerX - w / 2;
        int y0 = listY(rows) + slide;
        Drawing.drawBox(g, x0 - 4, y0 - 4, w + 8, rows * rh + 8);
        for (int r = 0; r < rows; ++r) {
            int i = top + r;
            MenuItem item = (MenuItem) items.elementAt(i);
            int y = y0 + r * rh;
            if (i == cursor) {
                Drawing.fillSelection(g, x0, y, w, rh);
            }
            // The clip keeps an item's picture inside its own row.
            g.setClip(x0, y, w, rh);
            item.paint(g, x0 + rh / 2, y + rh / 2);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (colors != null && i < colors.length) {
                int c = colors[i] & 0xfff;
                // Each nibble of the 0xRGB colour is doubled to eight bits: 0xF80 becomes
                // 0xFF8800.
                g.setColor((c >> 8) * 0x110000 | (c >> 4 & 0xf) * 0x1100 | (c & 0xf) * 0x11);
                g.fillRect(x0 + rh / 2 - 3, y + rh / 2 - 3, 6, 6);
            }
            GameCanvas.fontPlain.drawString(g, item.label, x0 + rh + 4, y + (rh - GameCanvas.fontPlain.getHeight()) / 2, 0);
        }
        // Arrows mark items hidden above or below the visible rows.
        if (top > 0) {
            Drawing.arrows.drawFrame(0, GameCanvas.centerX, y0 - 2, 5, Graphics.HCENTER | Graphics.BOTTOM, g);
        }
        if (top + rows < items.size()) {
            Drawing.arrows.drawFrame(0, GameCanvas.centerX, y0 + rows * rh + 2, 6, Graphics.HCENTER | Graphics.TOP, g);
        }
    }
}
