package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * The card lobby: the room list of an area, or the table list of a room, as the server sends
 * them (ScreenManager.SCREEN).
 */
public final class Board extends BaseTable {
    public static Board instance;
    /** The room whose tables are listed, -1 on the room list. */
    public int roomId = -1;
    /** The table typed in "Go to table" or chosen in the list. */
    public int tableNumber;
    private final MenuItem tableMenu = new MenuItem("Menu", new MainMenuAction(this));
    private final MenuItem roomMenu = new MenuItem("Menu", new OpenSettingsAction(this));
    private final MenuItem exitCommand = new MenuItem("Exit", new ExitAction());
    private final MenuItem roomsCommand = new MenuItem("Back", new ReturnToMenuAction());

    public static Board getInstance() {
        if (instance == null) {
            instance = new Board();
        }
        return instance;
    }

    /** A new screen size. */
    public void refresh() {
        refreshData();
    }

    /** A list from the server; it replaces the table screen if the player was seated. */
    public void show(int screenId, int roomId, int listMode, String title, String status, Vector rows) {
        if (AdminScreen.instance != null && (AdminScreen.instance.visible || GameCanvas.currentScreen == AdminScreen.instance)) {
            AdminScreen.instance.leave();
        }
        boolean same = screenId == this.screenId && roomId == this.roomId;
        this.screenId = screenId;
        this.roomId = roomId;
        if (roomId == -1) {
            areaId = screenId;
        }
        cityId = roomId;
        mode = listMode;
        pending = false;
        this.title = title;
        setStatus(status);
        this.items = rows;
        this.leftCommand = roomId == -1 || listMode == 2 ? this.roomMenu : this.tableMenu;
        this.rightCommand = roomId == -1 ? this.exitCommand : this.roomsCommand;
        GameCanvas.closeDialog();
        if (!same) {
            resetView();
        }
        if (GameCanvas.currentScreen != this) {
            enter();
        } else {
            refreshData();
        }
    }

    void open(ListItem item) {
        if (this.roomId == -1) {
            if (item.locked) {
                GameCanvas.soundManager.setMessage("Password: ", new SelectItemAction(this), 2);
                GameCanvas.activePopup = GameCanvas.soundManager;
            } else {
                ScreenManager.getInstance().showScreen(this.screenId, item.id, "");
            }
            return;
        }
        this.tableNumber = item.id;
        goToTable();
    }

    /** Joins table tableNumber of the room; a locked or unlisted table asks for its password. */
    public void goToTable() {
        for (int i = 0; i < this.items.size(); i++) {
            ListItem item = (ListItem) this.items.elementAt(i);
            if (item.id == this.tableNumber && !item.locked) {
                GameCanvas.closeDialog();
                ScreenManager.getInstance().joinTable(this.roomId, (byte) this.tableNumber, "");
                return;
            }
        }
        GameCanvas.soundManager.setMessage("Password: ", new ConfirmAction(this), 2);
        GameCanvas.activePopup = GameCanvas.soundManager;
    }
}
