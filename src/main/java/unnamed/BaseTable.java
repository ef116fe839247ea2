package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A paged list of the card lobby (rooms or tables) with a title and a status line, and the
 * lobby's settings and room-admin menus. Up/down move the selection, left/right turn the page,
 * fire or a tap on the selected row opens it.
 */
public abstract class BaseTable extends MenuScreen2 {
    /** The lobby area; showScreen(areaId) lists its rooms. */
    public static int areaId = -1;
    /** The room being shown or administered, -1 on the room list. */
    public static int cityId = -1;
    /** 0 room list, 1 table list, 2 the player administers room cityId. */
    public static int mode;
    public static int page;
    /** A list request is on its way. */
    public static boolean pending;
    static BaseTable current;

    /** ListItem rows. */
    public Vector items = new Vector();
    public int selectedIndex = -1;
    /** The server's id of the list shown. */
    public int screenId = -1;
    String title = "";
    private String status = "";
    private int rows = 1;

    public void enter() {
        current = this;
        super.enter();
        refreshData();
    }

    /** Nothing selected. */
    public void clearSelection() {
        this.selectedIndex = -1;
        this.touchMode = false;
    }

    /** Back to the first row of the first page. */
    public void resetView() {
        page = 0;
        this.selectedIndex = this.items.size() > 0 ? 0 : -1;
    }

    public void setStatus(String text) {
        this.status = text;
    }

    /** Drops the list shown. */
    public static void resetAll() {
        if (current != null) {
            current.items.removeAllElements();
            current.status = "";
        }
    }

    /** Fits the rows to the screen and keeps page and selection inside the list. */
    public static void refreshData() {
        if (current == null) {
            return;
        }
        current.rows = (GameCanvas.screenHeight - MenuScreen2.bottomMargin - 3 * MenuScreen2.rowHeight) / MenuScreen2.rowHeight;
        if (current.rows < 1) {
            current.rows = 1;
        }
        if (current.selectedIndex >= current.items.size()) {
            current.selectedIndex = current.items.size() - 1;
        }
        if (current.selectedIndex >= 0) {
            page = current.selectedIndex / current.rows;
        } else if (page * current.rows >= current.items.size()) {
            page = 0;
        }
    }

    public static void openSettings() {
        Vector entries = new Vector();
        if (mode == 2) {
            entries.addElement(new MenuItem("Admin", new AdminMenuAction(current)));
            entries.addElement(new MenuItem("Logout", new LogoutAction(current)));
        }
        entries.addElement(new MenuItem("Update", new RefreshScreenAction()));
        entries.addElement(new MenuItem("Reset", new ResetAction(current)));
        if (mode != 0) {
            entries.addElement(new MenuItem("Rooms", new ReturnToMenuAction()));
        }
        GameCanvas.menuOverlay.show(entries, 0);
    }

    /** The room's stake. */
    public static void adminSetMoney() {
        GameCanvas.soundManager.setMessage("Money: ", new ConfirmAmountAction(), 1);
        GameCanvas.activePopup = GameCanvas.soundManager;
    }

    /** The number of players at the room's tables, 2 to 4. */
    public static void adminSetPlayer() {
        Vector entries = new Vector();
        for (int i = 0; i < 3; i++) {
            entries.addElement(new MenuItem((2 + i) + " players", new SelectOptionAction(i)));
        }
        GameCanvas.menuOverlay.show(entries, 0);
    }

    public static void adminSetPassword() {
        new PasswordAction().execute();
    }

    /** Opens the selected row. */
    abstract void open(ListItem item);

    public void handleInput() {
        super.handleInput();
        int n = this.items.size();
        if (n == 0 || GameCanvas.activePopup != null) {
            return;
        }
        int top = page * this.rows;
        if (GameCanvas.pointerUp && GameCanvas.pointerY >= 2 * MenuScreen2.rowHeight) {
            int row = top + (GameCanvas.pointerY - 2 * MenuScreen2.rowHeight) / MenuScreen2.rowHeight;
            if (row < n && row < top + this.rows) {
                GameCanvas.pointerUp = false;
                if (row == this.selectedIndex) {
                    open((ListItem) this.items.elementAt(row));
                }
                this.selectedIndex = row;
            }
        } else if (GameCanvas.consumeKey(2)) {
            this.selectedIndex = this.selectedIndex <= 0 ? n - 1 : this.selectedIndex - 1;
        } else if (GameCanvas.consumeKey(8)) {
            this.selectedIndex = (this.selectedIndex + 1) % n;
        } else if (GameCanvas.consumeKey(4)) {
            this.selectedIndex = top > 0 ? top - this.rows : 0;
        } else if (GameCanvas.consumeKey(6)) {
            this.selectedIndex = top + this.rows < n ? top + this.rows : n - 1;
        } else if (GameCanvas.consumeKey(5) && this.selectedIndex >= 0) {
            open((ListItem) this.items.elementAt(this.selectedIndex));
        }
        if (this.selectedIndex >= 0) {
            page = this.selectedIndex / this.rows;
        }
    }

    public void paint(Graphics g) {
        GameCanvas.resetGraphics(g);
        int w = GameCanvas.screenWidth, row = MenuScreen2.rowHeight;
        g.setColor(0x1A2A3A);
        g.fillRect(0, 0, w, GameCanvas.screenHeight);
        GameCanvas.fontBold.drawString(g, this.title, w / 2, 3, 2);
        GameCanvas.fontPlain.drawString(g, pending ? "Loading..." : this.status, w / 2, row + 1, 2);
        int top = page * this.rows;
        for (int i = top; i < this.items.size() && i < top + this.rows; i++) {
            int y = (2 + i - top) * row;
            if (i == this.selectedIndex && !this.touchMode) {
                g.setColor(0x3A6A9A);
                g.fillRect(2, y, w - 4, row - 1);
            }
            ListItem item = (ListItem) this.items.elementAt(i);
            GameCanvas.fontPlain.drawString(g, item.label, 6, y + 3, 0);
            if (item.locked) {
                GameCanvas.fontGold.drawString(g, "*", w - 6, y + 3, 1);
            }
        }
        int pages = (this.items.size() + this.rows - 1) / this.rows;
        if (pages > 1) {
            GameCanvas.fontPlain.drawString(g, (page + 1) + "/" + pages, w / 2, GameCanvas.screenHeight - MenuScreen2.bottomMargin - row, 2);
        }
        super.paint(g);
    }
}
