/*
 * Runs one shop screen whose item list is rebuilt by show (clothes the player lacks) or by load
 * (one category), with selected indexing into that list. layout sizes the grid from
 * GameState2.cellSize, configures the shared scroller and rebuilds the preview; selectItem also
 * rebuilds it, so the figure follows the focus. paint draws only the rows in view, shifted by the
 * scroller's offset, and leave returns to the screen that was current before the shop was first
 * shown over it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The clothes shop: a grid of items for sale beside the player wearing the focused one. Buying
 * sends GameRequests.requestMove(id, 1) (PurchaseAction); the reply -24 comes to applyResult.
 */
public final class ClothesShop extends MenuScreen2 {
    public static ClothesShop instance;
    /** Category of the gift items (SocialScreen's gift shop). */
    public static final int GIFTS = 8;

    /** The catalogue items listed. */
    public Vector items = new Vector();
    /**
     * Player whose worn items decide the filter and the preview; set by show and load.
     */
    private Player2 owner;
    /**
     * Copy of owner dressed in the focused item; equal to owner when nothing is focused, null
     * after reset or leave.
     */
    private Player2 preview;
    /**
     * Updated only when show is called from another screen, so reopening the shop over itself
     * keeps the screen to go back to.
     */
    private MenuScreen2 previous;
    /**
     * Starts at 1 so that selected % columns and selected / columns are defined before the first
     * layout.
     */
    private int columns = 1;
    private int gridX;
    private int gridY;
    private int gridH;
    private int cell;

    public static ClothesShop getInstance() {
        if (instance == null) {
            instance = new ClothesShop();
        }
        return instance;
    }

    /**
     * Both softkeys use ItemShopAction, told apart only by its boolean.
     */
    private ClothesShop() {
        leftCommand = new MenuItem("Mua", new ItemShopAction(this, false));
        rightCommand = new MenuItem("Back", new ItemShopAction(this, true));
    }

    /** Opens the shop for the local player. */
    public static void open() {
        getInstance().show(GameMidlet.player);
    }

    /** Forgets the listed items and the focus, so the next opening starts at the first item. */
    public static void reset() {
        if (instance != null) {
            instance.items.removeAllElements();
            instance.preview = null;
            instance.selected = 0;
        }
    }

    /** Lists the clothes that player does not wear yet, and shows them on player. */
    public final void show(Player2 player) {
        // The list is rebuilt from the whole catalogue on each opening, so items bought since then
        // drop out through the filter below.
        items.removeAllElements();
        for (int i = 0; i < Icons.items.length; ++i) {
            CatalogueItem item = Icons.items[i];
            // Clothes: wearable types (above 0) other than the fixed body parts, priced in xu.
            if (item != null && item.type > 0 && !Icons.isFixedType(item.type) && item.prices[0] > 0
                    && item.category != GIFTS) {
                items.addElement(item);
            }
        }
        owner = player;
        // Mode 1 only removes what the owner already wears; fixed body parts were already skipped
        // by the test above.
        filter(1, player);
        if (GameCanvas.currentScreen != this) {
            previous = GameCanvas.currentScreen;
        }
        if (selected >= items.size()) {
            selected = 0;
        }
        // enter comes before layout, because layout configures the scroller only when this shop is
        // the current screen.
        enter();
        layout();
        GameCanvas.closeDialog();
    }

    /** Lists the priced items of one category (GIFTS for presents) for player. */
    public final void load(int category, Player2 player) {
        // Unlike show, this keeps items priced only in gold, and it neither filters, checks
        // selected nor enters the screen.
        owner = player;
        items.removeAllElements();
        for (int i = 0; i < Icons.items.length; ++i) {
            CatalogueItem item = Icons.items[i];
            if (item != null && item.category == category && (item.prices[0] > 0 || item.prices[1] > 0)) {
                items.addElement(item);
            }
        }
    }

    /** Drops items that player already wears (mode bit 1) and fixed body parts (bit 2). */
    public final void filter(int mode, Player2 player) {
        // Walks backward so removing element i does not shift the elements still to be checked.
        for (int i = items.size() - 1; i >= 0; --i) {
            CatalogueItem item = (CatalogueItem) items.elementAt(i);
            if ((mode & 1) != 0 && Icons.findById(player.wornItems, item.id) != null
                    || (mode & 2) != 0 && Icons.isFixedType(item.type)) {
                items.removeElementAt(i);
            }
        }
    }

    public final CatalogueItem focusedItem() {
        if (selected < 0 || selected >= items.size()) {
            return null;
        }
        return (CatalogueItem) items.elementAt(selected);
    }

    final void buyFocused() {
        CatalogueItem item = focusedItem();
        if (item != null) {
            // The question shows only the xu price (prices[0]); PurchaseAction runs only if the
            // player answers yes.
            GameCanvas.showYesNo(new StringBuffer("Mua ").append(item.name).append(" ")
                    .append(GameCanvas.formatPrice(item.prices[0], 0, true)).append("?").toString(),
                    new PurchaseAction(item));
        }
    }

    final void leave() {
        preview = null;
        if (previous != null) {
            previous.enter();
        }
    }

    /** Reply to a purchase: the item id (-1 on failure), the new balance and its currency. */
    public final void applyResult(short result, int amount, byte mode) {
        GameCanvas.closeDialog();
        // On failure the balances and the inventory are left as they were.
        if (result == -1) {
            GameCanvas.showMessage("Giao d\u1ecbch kh\u00f4ng th\u00e0nh c\u00f4ng.");
            return;
        }
        // A currency index outside money's range leaves every balance as it was, but the item is
        // still added to the inventory.
        if (mode >= 0 && mode < GameMidlet.player.money.length) {
            GameMidlet.player.money[mode] = amount;
        }
        if (GameMidlet.inventory != null) {
            GameMidlet.inventory.addElement(new ItemRef(result));
        }
        // getItem may give null here; the message then shows no name.
        CatalogueItem item = Icons.getItem(result);
        // A purchase made elsewhere (a shopkeeper's tab) stays there: OK shows that screen again.
        GameCanvas.showOkWithAction(new StringBuffer("Mua th\u00e0nh c\u00f4ng ").append(item != null ? item.name : "").toString(),
                GameCanvas.currentScreen == this ? (Command2) new ReturnToClothesShopAction() : new ScreenBackAction(GameCanvas.currentScreen));
    }

    /** The owner's look with the focused item put on in place of the same kind. */
    private void updatePreview() {
        CatalogueItem item = focusedItem();
        if (owner == null || item == null) {
            preview = owner;
            return;
        }
        // A fresh Player2 is built on each focus change and every worn id is copied into a new
        // ItemRef, so changing same.id below leaves the owner's own items untouched.
        preview = new Player2();
        preview.setName(owner.name);
        for (int i = 0; i < owner.wornItems.size(); ++i) {
            preview.addItem(new ItemRef(((ItemRef) owner.wornItems.elementAt(i)).id));
        }
        // The first worn item of the same type is swapped: focusing a hat replaces the worn hat,
        // while an item of a type not worn is added.
        ItemRef same = Icons.findByType(item.type, preview.wornItems);
        if (same != null) {
            same.id = (short) item.id;
        } else {
            preview.addItem(new ItemRef((short) item.id));
        }
        preview.refreshLook();
    }

    public void layout() {
        cell = GameState2.cellSize;
        int previewW = 60 * BaseScreen.scale;
        // Example: screen width 240, scale 1, cell 24 gives previewW 60 and columns (240 - 60 - 6)
        // / 24 = 7.
        columns = (GameCanvas.screenWidth - previewW - 6) / cell;
        if (columns < 1) {
            columns = 1;
        }
        gridX = previewW;
        gridY = GameCanvas.fontBold.getHeight() + 6;
        int infoH = 3 * GameCanvas.fontPlain.getHeight() + 4;
        // Rounded down to whole rows: 200 px free with cell 24 gives 192, eight rows; below one
        // row it is raised to one.
        gridH = (GameCanvas.screenHeight - MenuScreen2.softKeyHeight - infoH - gridY) / cell * cell;
        if (gridH < cell) {
            gridH = cell;
        }
        if (selected >= items.size()) {
            selected = 0;
        }
        if (GameCanvas.currentScreen == this) {
            // Rows round up: 15 items in 7 columns need 3 rows.
            int rows = (items.size() + columns - 1) / columns;
            GameCanvas.scroller.configure(gridX, gridY, cell, cell, columns * cell, rows * cell, columns * cell, gridH, items.size());
            GameCanvas.scroller.scrollTo(selected);
            GameCanvas.scroller.enabled = items.size() > 0;
        }
        updatePreview();
    }

    public void selectItem(int index, boolean confirm) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        // A tap on the focused item buys it.
        if (confirm && index == selected && GameCanvas.pointerUp) {
            buyFocused();
        }
        // Runs after the buy check, so that check compares with the focus from before this tap
        // moves it.
        super.selectItem(index, confirm);
        updatePreview();
    }

    public void handleInput() {
        // The confirm key buys before the default handling sees the keys.
        if (GameCanvas.consumeKey(5)) {
            buyFocused();
        }
        super.handleInput();
    }

    public void paint(Graphics g) {
        GameCanvas.resetGraphics(g);
        g.setColor(0xF3E2BC);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.fontBold.drawString(g, "Shop", GameCanvas.centerX, 3, 2);
        if (preview != null) {
            preview.paintAt(g, gridX / 2, gridY + gridH / 2, false);
        }
        Drawing.drawBox(g, gridX - 3, gridY - 3, columns * cell + 6, gridH + 6);
        g.setClip(gridX, gridY, columns * cell, gridH);
        // The scroller's offset shifts the grid up, so each row is drawn at its position in the
        // whole list.
        g.translate(gridX, gridY - ScrollController.offsetX);
        // The cursor is hidden in touch mode; taps show the focus through the preview instead.
        if (!touchMode && selected < items.size()) {
            Drawing.drawCursor(g, selected % columns * cell, selected / columns * cell, cell, cell);
        }
        // start is the first visible row times columns, and stop covers one row more than fits,
        // for a row only partly scrolled into view; with offset 30, cell 24 and 7 columns, start
        // is 7.
        int start = ScrollController.offsetX / cell * columns;
        int stop = Math.min(items.size(), start + (gridH / cell + 1) * columns);
        for (int i = start; i < stop; ++i) {
            ((CatalogueItem) items.elementAt(i)).draw(g, i % columns * cell + cell / 2, i / columns * cell + cell / 2, 3);
        }
        // Drops the grid's clip and translation before the text below the grid is drawn.
        GameCanvas.resetGraphics(g);
        CatalogueItem item = focusedItem();
        int y = gridY + gridH + 4;
        if (item != null) {
            GameCanvas.fontPlain.drawString(g, item.name, 5, y, 0);
            GameCanvas.fontPlain.drawString(g, GameCanvas.formatPrice(item.prices[0], item.prices[1], true), 5,
                    y + GameCanvas.fontPlain.getHeight(), 0);
        }
        // money[0] is the balance in xu, the currency the buy question uses.
        GameCanvas.fontPlain.drawString(g, new StringBuffer("Money: ").append(GameCanvas.formatThousands(GameMidlet.player.money[0])).toString(),
                5, y + 2 * GameCanvas.fontPlain.getHeight(), 0);
        // Called last so the softkey bar is drawn over the shop.
        super.paint(g);
    }
}
