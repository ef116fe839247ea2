package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Tabbed grid screen used by the shops (farm, gifts, clothes), a player's profile and chest. A tab
 * is a grid of MenuItem cells or, where its list is null, one page item that paints itself whole.
 * The focused cell's activate() fills the info lines drawn under the grid.
 */
public class GameState2 extends MenuScreen2 {
    public static GameState2 instance;
    public static int cellSize = 24 * BaseScreen.scale;
    public static boolean showInfo;
    public static int focusedIndex;
    public static int currentTab;
    /**
     * Set (by update) when the back press that closed an item submenu is still pending, so that it
     * does not close the screen too. Not set when the submenu opens: the reply to its item's
     * request (useItem) may close the screen before the next update.
     */
    public static boolean ignoreNextClose;
    /** Returns to the screen that was current when this one opened. */
    public static Command2 backAction;
    private static Vector infoLines = new Vector();

    public String[] titles = new String[0];
    public Vector[] tabItems = new Vector[0];
    public Vector pages;
    private Vector[] tabCommands = new Vector[0];
    /** Set before setTabs when the tabs show a player's details: no info lines under the grid. */
    public boolean detailMode;
    private boolean details;
    public boolean menuOpen;
    private int columns = 1;
    private int gridX;
    private int gridY;
    private int gridH;
    private int tabH;

    public static GameState2 getInstance() {
        if (instance == null) {
            instance = new GameState2();
        }
        return instance;
    }

    public GameState2() {
        rightCommand = new MenuItem("Back", new SubmenuAction(this));
        menu = rightCommand;
        layout();
    }

    public static void clearInfo() {
        infoLines.removeAllElements();
    }

    public static void addInfo(String line) {
        infoLines.addElement(line);
    }

    public static int getMoney() {
        return GameMidlet.player.money[1];
    }

    public static boolean hasMoney() {
        return getMoney() > 0;
    }

    public static void showNoMoney() {
        GameCanvas.showMessage("not enough money");
    }

    /** Drops every tab, page and per-item command. */
    public final void clear() {
        titles = new String[0];
        tabItems = new Vector[0];
        tabCommands = new Vector[0];
        pages = null;
        currentTab = 0;
        focusedIndex = 0;
        clearInfo();
    }

    public final void setTabs(String[] titles, Vector[] lists, Vector pages) {
        this.titles = titles;
        this.tabItems = lists;
        this.pages = pages;
        this.tabCommands = new Vector[titles.length];
        details = detailMode;
        detailMode = false;
        currentTab = 0;
        focusedIndex = 0;
        refresh();
    }

    /** Sets the tabs and opens the screen. */
    public final void show(String[] titles, Vector[] lists, Vector pages) {
        setTabs(titles, lists, pages);
        enter();
    }

    /** commands holds one MenuItem (or null) per item of the tab; chosen through the item's submenu. */
    public final void setTabCommands(Vector commands, int tab) {
        tabCommands[tab] = commands;
    }

    public final void switchTab(int tab) {
        if (tab < 0 || tab >= titles.length) {
            return;
        }
        currentTab = tab;
        focusedIndex = 0;
        refresh();
    }

    public void enter() {
        if (GameCanvas.currentScreen != this) {
            backAction = new ScreenBackAction(GameCanvas.currentScreen);
        }
        super.enter();
        refresh();
    }

    /** Lays the current tab out again and asks the focused cell for its info lines. */
    public final void refresh() {
        layout();
        Vector items = currentItems();
        showInfo = items != null && !details;
        if (items != null && focusedIndex >= items.size()) {
            focusedIndex = items.size() - 1;
        }
        if (focusedIndex < 0) {
            focusedIndex = 0;
        }
        if (GameCanvas.currentScreen == this) {
            if (items == null) {
                GameCanvas.scroller.enabled = false;
            } else {
                int rows = (items.size() + columns - 1) / columns;
                GameCanvas.scroller.configure(gridX, gridY, cellSize, cellSize, columns * cellSize, rows * cellSize,
                        columns * cellSize, gridH, items.size());
                GameCanvas.scroller.scrollTo(focusedIndex);
                GameCanvas.scroller.enabled = true;
            }
        }
        focusChanged();
    }

    public void layout() {
        cellSize = 24 * BaseScreen.scale;
        tabH = GameCanvas.fontBold.getHeight() + 6;
        columns = (GameCanvas.screenWidth - 10) / cellSize;
        if (columns < 1) {
            columns = 1;
        }
        gridX = (GameCanvas.screenWidth - columns * cellSize) / 2;
        gridY = tabH + 4;
        int infoH = details ? 0 : 4 * GameCanvas.fontPlain.getHeight() + 4;
        gridH = (GameCanvas.screenHeight - MenuScreen2.softKeyHeight - infoH - gridY) / cellSize * cellSize;
        if (gridH < cellSize) {
            gridH = cellSize;
        }
    }

    private Vector currentItems() {
        if (currentTab >= tabItems.length) {
            return null;
        }
        return tabItems[currentTab];
    }

    /** Refills the info lines and names the fire key after the focused cell (or the page). */
    private void focusChanged() {
        clearInfo();
        Vector items = currentItems();
        centerCommand = null;
        if (items != null && focusedIndex < items.size()) {
            MenuItem item = (MenuItem) items.elementAt(focusedIndex);
            item.activate();
            centerCommand = new MenuItem(item.label == null || item.label.length() == 0 ? "OK" : item.label,
                    new OpenCellAction(this));
        } else if (items == null && pages != null && currentTab < pages.size()) {
            MenuItem page = (MenuItem) pages.elementAt(currentTab);
            if (page.label != null && page.label.length() > 0) {
                centerCommand = page;
            }
        }
    }

    public void selectItem(int index, boolean confirm) {
        Vector items = currentItems();
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        // A tap on the cell that already has the focus opens it.
        if (confirm && index == focusedIndex && GameCanvas.pointerUp) {
            openFocused();
        }
        focusedIndex = index;
        super.selectItem(index, confirm);
        focusChanged();
    }

    /** Runs the focused cell; with a per-item command for this tab, offers both in a submenu. */
    public final void openFocused() {
        Vector items = currentItems();
        if (items == null || focusedIndex >= items.size()) {
            return;
        }
        MenuItem item = (MenuItem) items.elementAt(focusedIndex);
        MenuItem command = null;
        Vector commands = tabCommands[currentTab];
        if (commands != null && focusedIndex < commands.size()) {
            command = (MenuItem) commands.elementAt(focusedIndex);
        }
        if (command == null) {
            if (item.action != null) {
                item.action.execute();
            }
            return;
        }
        Vector choices = new Vector();
        if (item.label != null && item.label.length() > 0) {
            choices.addElement(item);
        }
        choices.addElement(new MenuItem(command.label, new DeleteAction(this)));
        menuOpen = true;
        GameCanvas.menuOverlay.show(choices, 0);
    }

    /** Runs the focused item's per-tab command (for example "remove") from its submenu. */
    public static void deleteItem(GameState2 screen) {
        GameCanvas.menuOverlay.open = false;
        screen.menuOpen = false;
        ignoreNextClose = false;
        Vector commands = screen.tabCommands[currentTab];
        MenuItem command = (MenuItem) commands.elementAt(focusedIndex);
        command.action.execute();
    }

    /** Closes the item submenu, if it is up, before the screen is left. */
    public static void closeMenu(GameState2 screen) {
        if (screen.menuOpen) {
            GameCanvas.menuOverlay.open = false;
        }
        screen.menuOpen = false;
    }

    public void update() {
        if (menuOpen && !GameCanvas.menuOverlay.open) {
            menuOpen = false;
            // The submenu is gone; only a back press still pending belongs to it.
            ignoreNextClose = GameCanvas.keyDownFlags[13];
        }
    }

    public void handleInput() {
        if (GameCanvas.consumeKey(10)) {
            switchTab(currentTab - 1);
        } else if (GameCanvas.consumeKey(11)) {
            switchTab(currentTab + 1);
        } else if (currentItems() == null && GameCanvas.consumeKey(4)) {
            switchTab(currentTab - 1);
        } else if (currentItems() == null && GameCanvas.consumeKey(6)) {
            switchTab(currentTab + 1);
        } else if (GameCanvas.pointerUp && GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth, tabH)) {
            GameCanvas.pointerUp = false;
            switchTab(GameCanvas.pointerX < GameCanvas.centerX ? currentTab - 1 : currentTab + 1);
        }
        super.handleInput();
    }

    public void paint(Graphics g) {
        GameCanvas.resetGraphics(g);
        g.setColor(0xF3E2BC);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0x8A5A2B);
        g.fillRect(0, 0, GameCanvas.screenWidth, tabH);
        if (currentTab < titles.length) {
            String title = titles[currentTab];
            if (titles.length > 1) {
                title = new StringBuffer("< ").append(title).append(" >").toString();
            }
            GameCanvas.fontBold.drawString(g, title, GameCanvas.centerX, 3, 2);
        }
        Vector items = currentItems();
        if (items == null) {
            if (pages != null && currentTab < pages.size()) {
                ((MenuItem) pages.elementAt(currentTab)).paint(g, 0, tabH);
            }
        } else {
            paintGrid(g, items);
            int y = gridY + gridH + 2;
            if (showInfo) {
                for (int i = 0; i < infoLines.size(); ++i) {
                    GameCanvas.fontPlain.drawString(g, (String) infoLines.elementAt(i), 5, y, 0);
                    y += GameCanvas.fontPlain.getHeight();
                }
            }
        }
        GameCanvas.resetGraphics(g);
        super.paint(g);
    }

    private void paintGrid(Graphics g, Vector items) {
        Drawing.drawBox(g, gridX - 3, gridY - 3, columns * cellSize + 6, gridH + 6);
        g.setClip(gridX, gridY, columns * cellSize, gridH);
        g.translate(gridX, gridY - ScrollController.offsetX);
        if (!touchMode && focusedIndex < items.size()) {
            Drawing.drawCursor(g, focusedIndex % columns * cellSize, focusedIndex / columns * cellSize, cellSize, cellSize);
        }
        int start = ScrollController.offsetX / cellSize * columns;
        int stop = start + (gridH / cellSize + 1) * columns;
        if (stop > items.size()) {
            stop = items.size();
        }
        for (int i = start; i < stop; ++i) {
            ((MenuItem) items.elementAt(i)).paint(g, i % columns * cellSize, i / columns * cellSize);
        }
        // The info lines go under the grid, outside its clip.
        GameCanvas.resetGraphics(g);
    }
}
