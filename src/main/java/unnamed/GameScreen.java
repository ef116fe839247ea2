package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The home editor, shown over the home map. A tile cursor (the local player stands on it) picks
 * the spot for a bought item (mode 1), or a placed item to sell into the chest (mode 2); mode 3
 * offers to clear the whole home; mode 0 means the home holds getMaxItems() items already.
 */
public final class GameScreen extends MenuScreen2 {
    public static GameScreen instance;
    private static final int MAX_ITEMS = 20;
    /** The home is level 2 (1-based): the furniture placed there is Entity type 2. */
    static final int HOME_ITEM = 2;
    /** Item category of the first furniture group (CATEGORIES[0]). */
    static final int HOME_CATEGORY = 10;
    /** Furniture groups: tables and chairs, beds and wardrobes, decorations. */
    private static final String[] CATEGORIES = {"B\u00e0n gh\u1ebf", "Gi\u01b0\u1eddng t\u1ee7", "Trang tr\u00ed"};

    private int cursorX;
    private int cursorY;
    private int savedX = -1;
    private int savedY = -1;
    /** The cursor is moving over the map. */
    private boolean selecting;
    /** A placing or picking job is under way; the editor menu is off. */
    private boolean busy;
    /** Picking a placed item to sell (start/stop). */
    private boolean picking;
    /** Catalogue category chosen for placing. */
    private int index;
    private int mode = 1;
    private int itemCount;
    private MenuScreen2 previous;

    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /** Opens the editor over the current screen. */
    public static void show() {
        GameScreen screen = getInstance();
        if (GameCanvas.currentScreen != screen) {
            screen.previous = GameCanvas.currentScreen;
        }
        prepare(screen);
        screen.enter();
        screen.mainKeys();
    }

    /** Opens the editor for one job: 1 place an item, 2 sell a placed item, 3 clear the home. */
    public final void setMode(int mode) {
        this.mode = mode;
        show();
        if (mode == 1) {
            openMenu();
        } else if (mode == 2) {
            start();
        } else if (mode == 3) {
            askClear();
        }
    }

    final void askClear() {
        GameCanvas.showYesNo("C\u1ea5t h\u1ebft \u0111\u1ed3 v\u00e0o r\u01b0\u01a1ng?", new ClearAction(this));
    }

    private void mainKeys() {
        leftCommand = new MenuItem("Menu", new GameScreenMenuAction(this, false));
        centerCommand = null;
        rightCommand = new MenuItem("Tho\u00e1t", new GameDismissAction(this));
    }

    /** The editor menu: a category to place from, selling, clearing, leaving. */
    final void openMenu() {
        if (busy) {
            return;
        }
        Vector items = new Vector();
        for (int i = 0; i < CATEGORIES.length; ++i) {
            items.addElement(new MenuItem(CATEGORIES[i], new GameScreenOpenAction(this, i, "\u0110\u00e3 \u0111\u1eb7t \u0111\u1ed3.")));
        }
        items.addElement(new MenuItem("B\u00e1n \u0111\u1ed3", new StartAction(this)));
        items.addElement(new MenuItem("\u0110\u1ed3 \u0111\u00e3 \u0111\u1eb7t", new PlacedListAction()));
        items.addElement(new MenuItem("D\u1ecdn nh\u00e0", new GameScreenMenuAction(this, true)));
        items.addElement(new MenuItem("Tho\u00e1t", new GameDismissAction(this)));
        GameCanvas.menuOverlay.show(items, 0);
    }

    /** Picking mode: fire on a placed item offers to sell it. */
    public final void start() {
        prepare(this);
        picking = true;
        selecting = true;
        busy = true;
        leftCommand = null;
        centerCommand = new MenuItem("Ch\u1ecdn", new HomePickAction(this));
        rightCommand = new MenuItem("H\u1ee7y", new StopAction2(this));
    }

    public final void stop() {
        clear(this);
    }

    /** Sells the item under the cursor, after a yes. */
    final void pickAtCursor() {
        Entity entity = entityAt(cursorX, cursorY);
        if (entity == null) {
            GameCanvas.showMessage("Kh\u00f4ng c\u00f3 \u0111\u1ed3 \u1edf \u0111\u00e2y.");
            return;
        }
        SaleState.pick(entity);
        new ConfirmSellAction(entity).execute();
    }

    /**
     * The server's answer to a place (true) or store request: the piece joins or leaves the home's
     * map, and the placed entities that the map loads from.
     */
    static void updatePiece(Entity piece, boolean placed) {
        for (int k = 0; k < 2; ++k) {
            Vector list = k == 0 ? Icons.entities : Level.spriteList;
            for (int i = list.size() - 1; !placed && i >= 0; --i) {
                Object o = list.elementAt(i);
                if (o instanceof Entity && ((Entity) o).type == HOME_ITEM && ((Entity) o).id == piece.id
                        && ((Entity) o).tileX == piece.tileX && ((Entity) o).tileY == piece.tileY) {
                    list.removeElementAt(i);
                    break;
                }
            }
            if (placed && (k == 0 || Level.currentLevel == HOME_ITEM - 1)) {
                list.addElement(k == 0 ? piece : new Entity(HOME_ITEM, piece.x, piece.y, piece.extra, piece.id));
            }
        }
        if (instance != null) {
            instance.itemCount = countItems();
        }
    }

    /** The pieces placed on the home's map. */
    private static int countItems() {
        int n = 0;
        for (int i = 0; i < Level.spriteList.size(); ++i) {
            Object o = Level.spriteList.elementAt(i);
            if (o instanceof Entity && ((Entity) o).type == HOME_ITEM) {
                ++n;
            }
        }
        return n;
    }

    private static Entity entityAt(int tx, int ty) {
        for (int i = 0; i < Level.spriteList.size(); ++i) {
            Object o = Level.spriteList.elementAt(i);
            if (o instanceof Entity) {
                Entity e = (Entity) o;
                if (e.type == HOME_ITEM && e.x / 24 == tx && e.y / 24 == ty) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Resets the job state, counts the placed items and puts the cursor under the player. */
    static void prepare(GameScreen screen) {
        screen.selecting = false;
        screen.busy = false;
        screen.picking = false;
        SaleState.reset();
        screen.itemCount = countItems();
        if (screen.mode <= 1) {
            screen.mode = screen.itemCount >= MAX_ITEMS ? 0 : 1;
        }
        screen.cursorX = GameMidlet.player.x / 24;
        screen.cursorY = GameMidlet.player.y / 24;
    }

    /**
     * The furniture of one category: the item definitions of category HOME_CATEGORY + code. A
     * placed piece is an Entity whose id is the item id.
     */
    static Vector catalogue(int code) {
        Vector list = new Vector();
        for (int i = 0; i < Icons.items.length; ++i) {
            CatalogueItem item = Icons.items[i];
            if (item != null && item.category == HOME_CATEGORY + code) {
                EntityDescriptor entry = new EntityDescriptor();
                entry.name = item.name;
                entry.typeId = item.id;
                entry.iconId = item.iconId;
                list.addElement(entry);
            }
        }
        return list;
    }

    /** The furniture of the chosen category, in a strip, for the saved spot. */
    static void showItems(GameScreen screen, int code, String text) {
        Vector items = new Vector();
        int cell = 40 * BaseScreen.scale;
        if (screen.mode == 0) {
            items.addElement(new MenuItem("OK", new SelectTextAction(screen, "Nh\u00e0 \u0111\u00e3 \u0111\u1ea7y \u0111\u1ed3.")));
        } else {
            Vector catalogue = catalogue(code);
            for (int i = 0; i < catalogue.size(); ++i) {
                EntityDescriptor entry = (EntityDescriptor) catalogue.elementAt(i);
                CatalogueItem item = Icons.getItem(entry.typeId);
                items.addElement(new ImageTextMenuItem(entry.name, new EntityBuyAction(screen, entry, text), entry, cell,
                        entry.name, GameCanvas.formatPrice(item.prices[0], item.prices[1], true)));
            }
        }
        items.addElement(new MenuItem("Ch\u1ed7 kh\u00e1c", new TileSelectAction(screen, code)));
        items.addElement(new MenuItem("H\u1ee7y", new GameClearAction(screen)));
        GameCanvas.menuOverlay.showAt(items, GameCanvas.centerX, GameCanvas.screenHeight - MenuScreen2.softKeyHeight - cell - 8, cell, cell);
    }

    /** Ends a job; text (if any) tells the player what was sent. */
    static void finishWith(GameScreen screen, String text) {
        clear(screen);
        if (text != null) {
            GameCanvas.showMessage(text);
        }
    }

    /** Cancels the job under way and restores the editor's soft keys. */
    static void clear(GameScreen screen) {
        screen.selecting = false;
        screen.busy = false;
        screen.picking = false;
        SaleState.reset();
        screen.mainKeys();
    }

    /** Stores every item placed in the home into the chest. */
    static void clear() {
        boolean sent = false;
        for (int i = 0; i < Level.spriteList.size(); ++i) {
            Object o = Level.spriteList.elementAt(i);
            if (o instanceof Entity && ((Entity) o).type == HOME_ITEM) {
                // The loading box goes up before the first request: an answer closes it.
                if (!sent) {
                    GameCanvas.showPromo();
                }
                GameRequests.getInstance().requestStore((Entity) o);
                sent = true;
            }
        }
    }

    /** Leaves the editor for the screen below it. */
    static void dismiss(GameScreen screen) {
        clear(screen);
        screen.savedX = -1;
        screen.savedY = -1;
        if (screen.previous != null) {
            screen.previous.enter();
        }
    }

    static int getCursorX(GameScreen screen) {
        return screen.cursorX;
    }

    static int getCursorY(GameScreen screen) {
        return screen.cursorY;
    }

    static void setCursorX(GameScreen screen, int x) {
        screen.cursorX = x;
    }

    static void setCursorY(GameScreen screen, int y) {
        screen.cursorY = y;
    }

    static int getSavedX(GameScreen screen) {
        return screen.savedX;
    }

    static int getSavedY(GameScreen screen) {
        return screen.savedY;
    }

    static void setSavedX(GameScreen screen, int x) {
        screen.savedX = x;
    }

    static void setSavedY(GameScreen screen, int y) {
        screen.savedY = y;
    }

    static void setSelecting(GameScreen screen, boolean selecting) {
        screen.selecting = selecting;
    }

    static void setBusy(GameScreen screen, boolean busy) {
        screen.busy = busy;
    }

    static void selectIndex(GameScreen screen, int index) {
        screen.index = index;
    }

    static int getItemCount(GameScreen screen) {
        return screen.itemCount;
    }

    static int getMaxItems() {
        return MAX_ITEMS;
    }

    static void setMode(GameScreen screen, int mode) {
        screen.mode = mode;
    }

    public void update() {
        if (previous != null) {
            previous.update();
        }
        if (!selecting || GameCanvas.activePopup != null || GameCanvas.menuOverlay.open) {
            return;
        }
        int x = cursorX;
        int y = cursorY;
        if (GameCanvas.consumeKey(4)) {
            --x;
        } else if (GameCanvas.consumeKey(6)) {
            ++x;
        } else if (GameCanvas.consumeKey(2)) {
            --y;
        } else if (GameCanvas.consumeKey(8)) {
            ++y;
        } else if (GameCanvas.pointerUp && GameCanvas.pointerY < GameCanvas.screenHeight - MenuScreen2.softKeyHeight) {
            x = (GameCanvas.pointerX + CameraView.x) / (24 * BaseScreen.scale);
            y = (GameCanvas.pointerY + CameraView.y) / (24 * BaseScreen.scale);
            GameCanvas.pointerUp = false;
        }
        if ((x != cursorX || y != cursorY) && x >= 0 && y >= 0 && x < Level.mapWidth && y < Level.mapHeight) {
            cursorX = x;
            cursorY = y;
            GameMidlet.player.x = x * 24;
            GameMidlet.player.y = y * 24;
            CameraView.centerOn(x * 24 * BaseScreen.scale, y * 24 * BaseScreen.scale);
        }
    }

    public void paint(Graphics g) {
        if (previous != null) {
            previous.paint(g);
        }
        GameCanvas.resetGraphics(g);
        if (selecting) {
            int size = 24 * BaseScreen.scale;
            g.setColor(picking ? 0xFF4040 : 0xFFFF40);
            g.drawRect(cursorX * size - CameraView.x, cursorY * size - CameraView.y, size - 1, size - 1);
            g.drawRect(cursorX * size - CameraView.x + 1, cursorY * size - CameraView.y + 1, size - 3, size - 3);
        }
        String status = picking ? "Ch\u1ecdn \u0111\u1ed3 \u0111\u1ec3 b\u00e1n" : selecting ? CATEGORIES[index % CATEGORIES.length]
                : new StringBuffer("\u0110\u1ed3: ").append(itemCount).append("/").append(MAX_ITEMS).toString();
        GameCanvas.fontBold.drawString(g, status, GameCanvas.centerX, 4, 2);
        super.paint(g);
    }
}
