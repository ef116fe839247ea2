/*
 * Drives the home area of the running game as one logged-in player whose state carries from test
 * to test. The class setup registers an account with 3000 xu, logs in with keys and walks into the
 * own home, and each test then starts on the screen, with the money and the pieces the previous
 * test left. Because the tests run in name order, h07b runs between h07 and h08, and moving or
 * dropping a test changes the chest counts, cells and balances that later ones assert. Helpers
 * press keys, pick menu entries by label, read private fields through reflection and compare the
 * client's state with the server's session.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.GameCanvas;
import main.GameMidlet;
import unnamed.GameRequests;
import unnamed.GameScreen;
import unnamed.CameraView;
import unnamed.GameState;
import unnamed.GameState2;
import unnamed.ClothesShop;
import unnamed.Labels;
import unnamed.Level;
import unnamed.MenuItem;
import unnamed.SocialScreen;
import unnamed.WorldMap;
import unnamed.StoreScreen;

/** H1-H13: the home editor, furniture, the clothes shop, the own items and the store login. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest {
    /**
     * Local aliases of the harness key codes. Here LEFT and RIGHT are the arrow keys, which move
     * the avatar and the editor cursor.
     */
    static final int UP = GameHarness.UP, DOWN = GameHarness.DOWN, LEFT = GameHarness.LEFT, RIGHT = GameHarness.RIGHT,
            FIRE = GameHarness.FIRE, SOFT_LEFT = GameHarness.SOFT_LEFT, SOFT_RIGHT = GameHarness.SOFT_RIGHT;

    /**
     * Runs once before every test of the class, and the tests rely on it ending on the home map.
     */
    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
        // The balance is set before login so the client receives 3000 xu. h03's 1500 xu table
        // leaves 1500, and the later balances are built on that.
        GameHarness.server.register("homer", "pw").money[0] = 3000;
        // The typed name goes into the focused name field, and DOWN moves the focus to the
        // password field.
        GameHarness.type("homer");
        press(DOWN);
        GameHarness.type("pw");
        // Logging in can take several right soft-key presses: opening the city list, picking a
        // server, then logging in. The loop stops once the server has given the player an id of 1
        // or more, after at most six presses with 20 extra frames each.
        for (int i = 0; i < 6 && GameMidlet.player.id < 1; i++) {
            press(SOFT_RIGHT);
            GameHarness.frames(20);
        }
        // goHome's choose needs the world map's menu overlay open, so the wait checks that as well
        // as the screen.
        GameHarness.waitUntil("the world map", () -> GameCanvas.currentScreen == WorldMap.getInstance() && GameCanvas.menuOverlay.open);
        goHome();
    }

    /** The world map's "Area 2" is the home map (level 2): the own home. */
    static void goHome() throws Exception {
        choose("Area 2");
        // currentLevel 1 is the index of the home map, which the javadoc calls level 2.
        GameHarness.waitUntil("the home", () -> Level.currentLevel == 1 && GameCanvas.currentScreen == SocialScreen.getInstance());
        GameHarness.frames(10);
    }

    /** Picks the open menu's entry with this label by keys. */
    static void choose(String label) throws Exception {
        // Waits a few frames first, so that a menu that has just opened has its items and cursor
        // set.
        GameHarness.frames(10);
        // Searches the items for the label. If no item has it, elementAt throws once the index
        // passes the end, and the test fails.
        Vector items = (Vector) GameHarness.read(GameCanvas.menuOverlay, "items");
        int at = 0;
        while (!((MenuItem) items.elementAt(at)).label.equals(label)) {
            at++;
        }
        // Steps forward from the current cursor, so the target must be at or after it. The strip
        // flag is read again on each press: a horizontal strip menu moves with RIGHT, a vertical
        // one with DOWN.
        for (int c = ((Integer) GameHarness.read(GameCanvas.menuOverlay, "cursor")).intValue(); c < at; c++) {
            press(((Boolean) GameHarness.read(GameCanvas.menuOverlay, "strip")).booleanValue() ? RIGHT : DOWN);
        }
        press(FIRE);
        // The wait confirms that fire was taken by the menu before the caller goes on.
        GameHarness.waitUntil("the menu closed", () -> !GameCanvas.menuOverlay.open);
        GameHarness.frames(2);
    }

    /** Holds a key (the avatar walks) until the condition holds. */
    static void hold(int key, java.util.concurrent.Callable<Boolean> until) throws Exception {
        // The key stays down across frames so the avatar keeps walking. The finally block releases
        // it even if the wait times out, so a stuck key cannot carry into the next test.
        GameCanvas.instance.keyPressed(key);
        try {
            GameHarness.waitUntil("a walk", until);
        } finally {
            GameCanvas.instance.keyReleased(key);
            GameHarness.frames(3);
        }
    }

    /**
     * The server's record for the logged-in player, used to check what the server charged or
     * stored, such as money[0].
     */
    static Session session() {
        return GameHarness.server.session(GameMidlet.player.id);
    }

    /** The labels of the open menu. */
    static String labels() throws Exception {
        // The labels are joined with "|" so a whole menu compares as one string, e.g. "Table|…|…"
        // for three entries.
        Vector items = (Vector) GameHarness.read(GameCanvas.menuOverlay, "items");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            b.append(i > 0 ? "|" : "").append(((MenuItem) items.elementAt(i)).label);
        }
        return b.toString();
    }

    /** A key press, released once the game has taken it (a press held over frames may act twice). */
    static void press(int key) throws Exception {
        // Unlike GameHarness.press, this waits until the game has taken the key. It polls down()
        // every 10 ms, at most 50 times (half a second), and only then releases, because a press
        // held over several frames may act twice.
        GameCanvas.instance.keyPressed(key);
        for (int i = 0; i < 50 && down(); i++) {
            Thread.sleep(10);
        }
        GameCanvas.instance.keyReleased(key);
        GameHarness.frames(3);
    }

    /** A key press that the game has not handled yet. */
    static boolean down() {
        // True while any slot of keyDownFlags is still set, meaning a pressed key the game has not
        // handled yet.
        for (int i = 0; i < GameCanvas.keyDownFlags.length; i++) {
            if (GameCanvas.keyDownFlags[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * n separate presses, each one waited out by press.
     */
    static void keys(int key, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            press(key);
        }
    }

    /** A placed piece stands on the home's map at this cell. */
    static boolean onMap(int x, int y) {
        // Looks at tile coordinates, not pixels. With 24-pixel cells, the cell (5, 3) is the piece
        // at pixel (120, 72).
        for (int i = 0; i < Level.spriteList.size(); i++) {
            Object o = Level.spriteList.elementAt(i);
            if (o instanceof unnamed.Entity && ((unnamed.Entity) o).tileX == x && ((unnamed.Entity) o).tileY == y) {
                return true;
            }
        }
        return false;
    }

    /** The server's answer (a message box) to what was just sent. */
    static String answer(String start) throws Exception {
        // The one-element array lets the lambda hand back the text it saw. The wait passes only on
        // a dialog that starts with start, so an earlier dialog with other text does not end it.
        String[] seen = new String[1];
        GameHarness.waitUntil("an answer " + start, () -> (seen[0] = GameHarness.dialogText()) != null && seen[0].startsWith(start));
        return seen[0];
    }

    @Test
    public void h01_walkingOntoTheEditorTileOpensTheEditorWithItsMenu() throws Exception {
        // Walks left to x 74 or less, then up until the editor tile switches the screen to
        // GameScreen.
        hold(LEFT, () -> GameMidlet.player.x <= 74);
        hold(UP, () -> GameCanvas.currentScreen == GameScreen.instance);
        assertTrue(GameCanvas.menuOverlay.open);
        assertEquals("B\u00e0n gh\u1ebf|Gi\u01b0\u1eddng t\u1ee7|Trang tr\u00ed|B\u00e1n \u0111\u1ed3|\u0110\u1ed3 \u0111\u00e3 \u0111\u1eb7t|D\u1ecdn nh\u00e0|Tho\u00e1t", labels());
    }

    @Test
    public void h02_aGroupGivesACursorThenItsItemsAndAnotherSpotReturnsToTheSavedCell() throws Exception {
        // Choosing a group puts the editor into cursor mode, shown by the "..." centre command,
        // before any cell is chosen.
        choose("B\u00e0n gh\u1ebf");
        assertEquals("...", GameScreen.instance.centerCommand.label);
        // After one step right and two down, the cursor is at cell (4, 3), pixel (96, 72), so it
        // started at cell (3, 1).
        press(RIGHT);
        keys(DOWN, 2);
        assertEquals(4 * 24, GameMidlet.player.x);
        assertEquals(3 * 24, GameMidlet.player.y);
        // Fire on a cell offers the group's item followed by the other-spot and cancel entries.
        press(FIRE);
        assertEquals("Table|Ch\u1ed7 kh\u00e1c|H\u1ee7y", labels());
        // "Other spot" goes back to cursor mode at the saved cell (4, 3), not at the start, so one
        // more RIGHT gives (5, 3).
        choose("Ch\u1ed7 kh\u00e1c");
        assertEquals(4 * 24, GameMidlet.player.x);
        assertEquals("...", GameScreen.instance.centerCommand.label);
        press(RIGHT);
        press(FIRE);
        assertEquals(5 * 24, GameMidlet.player.x);
        assertEquals("Table|Ch\u1ed7 kh\u00e1c|H\u1ee7y", labels());
    }

    @Test
    public void h03_placingATableSendsItsCellAndTheServerCharges() throws Exception {
        // Places the table at (5, 3), the cell chosen in h02. The server charges 1500 of the 3000
        // xu and then counts 2 items in the home.
        choose("Table");
        assertEquals("Table placed at 5,3. 2 items in your home, 1500 xu left.", answer("Table"));
        // The server's session and the client's player must show the same balance after the
        // charge.
        assertEquals(1500, session().money[0]);
        assertEquals(1500, GameMidlet.player.money[0]);
        assertEquals(2, GameHarness.read(GameScreen.instance, "itemCount"));
        assertTrue(onMap(5, 3));
        // Closes the answer so the following key presses reach the editor.
        GameCanvas.closeDialog();
    }

    @Test
    public void h04_sellingAPlacedItemAsksThenStoresItInTheChest() throws Exception {
        // The left soft key reopens the editor's menu. Choosing the sell entry switches the editor
        // to picking, and the centre command changes to match.
        press(SOFT_LEFT);
        choose("B\u00e1n \u0111\u1ed3");
        assertEquals("Ch\u1ecdn", GameScreen.instance.centerCommand.label);
        // From (5, 3), four steps right and two down put the cursor on (9, 5), the cell the wait
        // below expects to be cleared.
        keys(RIGHT, 4);
        keys(DOWN, 2);
        press(FIRE);
        // Selling asks first, and the second fire answers yes.
        assertEquals("Do you want to sell?", GameHarness.dialogText());
        press(FIRE);
        // The server moves the sold piece into the chest, which then holds one item, instead of
        // paying for it.
        assertEquals("Table stored in the chest (1 in the chest).", answer("Table"));
        GameHarness.waitUntil("the table off the map", () -> !onMap(9, 5));
        GameCanvas.closeDialog();
    }

    @Test
    public void h05_cancelClearAndLeaveTheEditor() throws Exception {
        // Still picking since h04: the right key stops it.
        assertEquals("H\u1ee7y", GameScreen.instance.rightCommand.label);
        // The right soft key ends picking, so the left command goes back to "Menu".
        press(SOFT_RIGHT);
        assertEquals("Menu", GameScreen.instance.leftCommand.label);
        press(SOFT_LEFT);
        choose("Trang tr\u00ed");
        // Fire on the cursor's cell shows this group's single item with the other-spot and cancel
        // entries.
        press(FIRE);
        assertEquals("Vase|Ch\u1ed7 kh\u00e1c|H\u1ee7y", labels());
        // Cancel leaves cursor mode without sending anything.
        choose("H\u1ee7y");
        assertEquals("Menu", GameScreen.instance.leftCommand.label);
        press(SOFT_LEFT);
        // This entry asks first, then fire confirms and the server stores every piece still on the
        // map.
        choose("D\u1ecdn nh\u00e0");
        assertEquals("C\u1ea5t h\u1ebft \u0111\u1ed3 v\u00e0o r\u01b0\u01a1ng?", GameHarness.dialogText());
        press(FIRE);
        // The table placed in h03 is the only piece left on the map.
        answer("Table stored in the chest (2 in the chest).");
        assertTrue(!onMap(5, 3));
        // After clearing, the editor's own count of placed pieces is zero.
        assertEquals(0, GameHarness.read(GameScreen.instance, "itemCount"));
        GameCanvas.closeDialog();
        // The right soft key leaves the editor for the home map.
        press(SOFT_RIGHT);
        assertSame(SocialScreen.getInstance(), GameCanvas.currentScreen);
    }

    /** H6: these senders have no caller in the tree; each answer comes from the home's state. */
    @Test
    public void h06_theOtherHomeItemRequestsChangeTheChestAndThePieces() throws Exception {
        // Calls the request senders directly. Each expected answer follows from what h01 to h05
        // left: 1500 xu and two tables in the chest.
        GameRequests r = GameRequests.getInstance();
        // Item 11 needs 3000 xu against the 1500 held, so the server refuses it.
        r.requestBuy(11);
        assertEquals("Not enough money: 3000 xu needed, you have 1500 xu.", answer("Not"));
        // Selling the table (item 10) pays half its 1500 price, 750, so 1500 + 750 = 2250.
        r.requestSell(10);
        assertEquals("Table sold for 750 xu. You have 2250 xu.", answer("Table"));
        // The Entity sits at pixel (120, 72), which is cell (5, 3), and the last argument is the
        // table's item id 10, as the answer names it.
        r.requestPlace(new unnamed.Entity(2, 5 * 24, 3 * 24, 1, 10));
        assertEquals("Table placed at 5,3. 1 items in your home, 2250 xu left.", answer("Table placed"));
        // The vase (item 12) costs 700, so 2250 − 700 = 1550.
        r.requestBuy(12);
        assertEquals("Vase bought into the chest. 1550 xu left.", answer("Vase"));
        // The first delete throws away the only vase, so the second delete of item 12 below finds
        // none in the chest.
        r.requestDelete((short) 12);
        assertEquals("Vase thrown away.", answer("Vase thrown"));
        // Sets flags 1 and value 2 on the table standing at cell (5, 3).
        r.requestSetFlags(10, 1, 5, 3, 1, 2);
        assertEquals("Table at 5,3: flags 1, value 2.", answer("Table at"));
        r.requestDelete((short) 12);
        assertEquals("Your chest holds no item 12.", answer("Your"));
        GameCanvas.closeDialog();
    }

    /** H7: the editor's list of the placed pieces; choosing one goes back and shows it on the map. */
    @Test
    public void h07_thePlacedListShowsInfoAndChoosingAPieceShowsItOnTheMap() throws Exception {
        hold(LEFT, () -> GameMidlet.player.x <= 74);
        hold(UP, () -> GameCanvas.currentScreen == GameScreen.instance);
        // This entry opens the list screen of the pieces placed in the home.
        choose("\u0110\u1ed3 \u0111\u00e3 \u0111\u1eb7t");
        GameState list = GameState.getInstance();
        GameHarness.waitUntil("the list", () -> GameCanvas.currentScreen == list);
        // The list's static info lines, compared as one string. 1550 is the balance h06 left.
        assertEquals("[Table, 1.500$ - 15l??ng, Name: Table, Ti?n: 1550]", GameHarness.read(GameState.class, "lines").toString());
        // A tap on the focused cell chooses it: back to the editor, the camera heads for the table at (5, 3).
        GameHarness.tap((Integer) GameHarness.read(list, "gridX") + 5, (Integer) GameHarness.read(list, "gridY") + 5);
        assertSame(GameScreen.instance, GameCanvas.currentScreen);
        // The camera centres the table's cell horizontally: its middle is at 5·24 + 12 = 132, so
        // CameraView.x is 132 − centerX.
        assertEquals(5 * 24 + 12 - GameCanvas.centerX, CameraView.x);
        // Leaves the editor, then walks down until y is at least 72, off the editor tile, so later
        // walks start from the same place.
        press(SOFT_RIGHT);
        hold(DOWN, () -> GameMidlet.player.y >= 72);
    }

    /** H2: with the home full (20 pieces), a group offers only the notice that says so. */
    @Test
    public void h07b_aFullHomeOffersOnlyItsNotice() throws Exception {
        // The balance is read before the top-up, so after 19 vases at 700 xu the expected balance
        // equals this value again.
        int money = session().money[0];
        session().money[0] = money + 19 * 700; // test setup: the price of 19 vases
        // Nineteen vases (item 12) plus the table make 20 pieces. For each i the cell is (i % 12 +
        // 1, i / 12 + 5): i = 1 gives (2, 5), i = 12 gives (1, 6), and the last, i = 19, gives (8,
        // 6), the cell in the awaited answer.
        for (int i = 1; i < 20; i++) {
            GameRequests.getInstance().requestPlace(new unnamed.Entity(2, (i % 12 + 1) * 24, (i / 12 + 5) * 24, 1, 12));
        }
        // Only the last answer is awaited. After it the home holds 20 items and the balance is
        // back to money.
        answer("Vase placed at 8,6. 20 items in your home, " + money + " xu left.");
        GameCanvas.closeDialog();
        hold(LEFT, () -> GameMidlet.player.x <= 74);
        hold(UP, () -> GameCanvas.currentScreen == GameScreen.instance);
        choose("Trang tr\u00ed");
        press(FIRE);
        // With 20 pieces, the group's item is replaced by "OK", which only shows the notice that
        // the home is full.
        assertEquals("OK|Ch\u1ed7 kh\u00e1c|H\u1ee7y", labels());
        choose("OK");
        assertEquals("Nh\u00e0 \u0111\u00e3 \u0111\u1ea7y \u0111\u1ed3.", GameHarness.dialogText());
        GameCanvas.closeDialog();
        press(SOFT_RIGHT);
        hold(DOWN, () -> GameMidlet.player.y >= 72);
    }

    @Test
    public void h08_walkingIntoThePortalOpensTheClothesShop() throws Exception {
        // Walks up to y 80 or less, then right until the portal switches the screen to the clothes
        // shop.
        hold(UP, () -> GameMidlet.player.y <= 80);
        hold(RIGHT, () -> GameCanvas.currentScreen == ClothesShop.instance);
        assertEquals("T-shirt", ClothesShop.instance.focusedItem().name);
        // formatThousands puts a dot between the thousands, so 1550 is shown as "1.550".
        assertEquals("Money: 1.550", "Money: " + GameCanvas.formatThousands(GameMidlet.player.money[0]));
    }

    /** Buys the shop's item with this name: fire, then yes. */
    static void buy(String name) throws Exception {
        ClothesShop shop = ClothesShop.instance;
        // Waits until no dialog is up, so a previous answer is not taken for this purchase's
        // prompt.
        GameHarness.waitUntil("the shop", () -> GameCanvas.currentScreen == shop && GameHarness.dialogText() == null);
        // Steps right until the named item has the focus, so the item must be in the shop.
        while (!shop.focusedItem().name.equals(name)) {
            press(RIGHT);
        }
        // The first fire asks with a prompt that starts "Mua <name> ", and the second fire
        // confirms it.
        press(FIRE);
        assertTrue(GameHarness.dialogText().startsWith("Mua " + name + " "));
        press(FIRE);
    }

    @Test
    public void h09_buyingClothesChargesTheServerOrSaysWhyNot() throws Exception {
        // The T-shirt costs 500: 1550 − 500 = 1050, on both the client and the server.
        buy("T-shirt");
        assertEquals("Mua th\u00e0nh c\u00f4ng T-shirt", answer("Mua th"));
        assertEquals(1050, GameMidlet.player.money[0]);
        assertEquals(1050, session().money[0]);
        // Fire dismisses the success answer.
        press(FIRE);
        // Buying the same T-shirt a second time is refused.
        buy("T-shirt");
        assertEquals("Giao d\u1ecbch kh\u00f4ng th\u00e0nh c\u00f4ng.", answer("Giao"));
        GameCanvas.closeDialog();
        // The hat takes the balance from 1050 to 250, the value checked after the jeans.
        buy("Hat");
        answer("Mua th");
        press(FIRE);
        buy("Jeans");
        // The jeans' refusal is read right after the confirm without waiting for an answer, and
        // the server still holds 250.
        assertEquals("not enough money", GameHarness.dialogText());
        assertEquals(250, session().money[0]);
        GameCanvas.closeDialog();
        press(SOFT_RIGHT);
        assertSame(SocialScreen.getInstance(), GameCanvas.currentScreen);
    }

    /** Menu > "Bản thân" (P23): the own profile in the tab screen, on the tab with this index. */
    static GameState2 profile(int tab) throws Exception {
        press(SOFT_LEFT);
        choose("B?n th\u00e2n");
        GameState2 tabs = GameState2.getInstance();
        // The wait's label includes the current screen and the menu state, so a timeout shows
        // where the game stood.
        GameHarness.waitUntil("the profile " + GameCanvas.currentScreen + " " + GameCanvas.menuOverlay.open, () -> GameCanvas.currentScreen == tabs && GameHarness.dialogText() == null);
        // Each tap near the top-right corner moves to another tab until currentTab equals tab, so
        // this relies on the taps reaching it.
        while (GameState2.currentTab != tab) {
            GameHarness.tap(GameCanvas.screenWidth - 5, 5);
        }
        return tabs;
    }

    @Test
    public void h10_wearingAChestItemPutsItOnAndClosesTheProfile() throws Exception {
        // Tab 3 lists the chest. Fire on an item opens its submenu with the use and drop entries.
        GameState2 tabs = profile(3);
        assertEquals("S? d?ng", tabs.centerCommand.label);
        press(FIRE);
        assertEquals("S? d?ng|B?", labels());
        choose("S? d?ng");
        GameHarness.waitUntil("the item worn", () -> GameCanvas.currentScreen == SocialScreen.getInstance());
        // Item 4 must be worn both in the server's account and in the client's list of worn items.
        assertTrue(session().account.worn.contains(new Short((short) 4)));
        assertTrue(unnamed.Icons.findById(GameMidlet.player.wornItems, 4) != null);
    }

    @Test
    public void h11_theChestUpgradeIsPaidFor() throws Exception {
        // On tab 0 the centre command is the chest upgrade, which costs 2000 xu against the 250
        // held.
        GameState2 tabs = profile(0);
        assertEquals("N\u00e2ng c?p r??ng", tabs.centerCommand.label);
        press(FIRE);
        assertEquals("Not enough money: 2000 xu needed, you have 250 xu.", answer("Not"));
        GameCanvas.closeDialog();
        // The top-up is written straight into the server's session. The profile is then reopened
        // so that fire sends the upgrade again.
        session().money[0] = 3000; // test setup: enough for the upgrade
        profile(0);
        press(FIRE);
        // 3000 − 2000 = 1000 xu remain after the upgrade.
        assertEquals("Your chest has 20 places now. 1000 xu left.", answer("Your"));
        GameCanvas.closeDialog();
        tabs = profile(0);
        // The first page's balance line, shown with the thousands dot as "1.000".
        assertEquals("TK Ch\u00ednh: 1.000 - 0l??ng", ((unnamed.Owner) GameHarness.read(tabs.pages.elementAt(0), "balance")).text);
        press(SOFT_RIGHT);
    }

    @Test
    public void h12_theChestSubmenuGoesBackOrDropsTheItem() throws Exception {
        GameState2 tabs = profile(3);
        press(FIRE);
        assertEquals("S? d?ng|B?", labels());
        // The right soft key closes the submenu but stays on the profile screen.
        press(SOFT_RIGHT);
        GameHarness.frames(5);
        assertTrue(!GameCanvas.menuOverlay.open);
        assertSame(tabs, GameCanvas.currentScreen);
        press(FIRE);
        choose("B?");
        // Dropping item 6 is confirmed when the server's chest no longer holds it, and the
        // client's inventory is then empty.
        GameHarness.waitUntil("the item dropped", () -> !ParkPart.chest(session().account).contains(new Short((short) 6)));
        assertEquals(0, GameMidlet.inventory.size());
        press(SOFT_RIGHT);
        assertSame(SocialScreen.getInstance(), GameCanvas.currentScreen);
    }

    /** The store screen has no opener in the tree: its open(account) is called as a link would. */
    @Test
    public void h13_theStoreLoginChecksItsFieldsThenSignsIn() throws Exception {
        StoreScreen store = StoreScreen.getInstance();
        // Opened for the account name "shop". The first fire shows the login form.
        store.open("shop");
        assertSame(store, GameCanvas.currentScreen);
        press(FIRE);
        assertTrue(store.formVisible);
        // With both fields empty the first error is shown, and with only the name typed the
        // second.
        press(SOFT_RIGHT);
        assertEquals(Labels.storeLoginErrors[0], GameHarness.dialogText());
        GameCanvas.closeDialog();
        GameHarness.type("homer");
        press(SOFT_RIGHT);
        assertEquals(Labels.storeLoginErrors[1], GameHarness.dialogText());
        GameCanvas.closeDialog();
        // DOWN moves the focus to the password field.
        press(DOWN);
        GameHarness.type("pw");
        press(SOFT_RIGHT);
        // The answer names the account passed to open and the name that was typed.
        assertEquals("shop: signed in as homer.", answer("shop"));
        assertTrue(!store.formVisible);
        GameCanvas.closeDialog();
        press(SOFT_RIGHT);
        assertSame(SocialScreen.getInstance(), GameCanvas.currentScreen);
    }

    /** Leaves the item screen by its right key, back to the map. */
    static void leaveShop() throws Exception {
        // Waits for the shop with no dialog up before the right soft key leads back to the map.
        GameHarness.waitUntil("the shop", () -> GameCanvas.currentScreen == ClothesShop.instance && GameHarness.dialogText() == null);
        press(SOFT_RIGHT);
        assertSame(SocialScreen.getInstance(), GameCanvas.currentScreen);
    }

    /** H8 on area 57 (level 58, reached by the server only): tile 133 is type 17 from level index 17, else type 9 (asks). */
    @Test
    public void h14_theTilesOfArea57AndTheType56PortalOpenTheItemScreen() throws Exception {
        // Walks left, then down until the game is at level index 17. The server then moves the
        // player into area 57.
        hold(LEFT, () -> GameMidlet.player.x <= 150);
        hold(DOWN, () -> Level.currentLevel == 17);
        GameHarness.server.enterArea(session(), 57);
        GameHarness.waitUntil("area 57", () -> Level.currentLevel == 57 && GameCanvas.currentScreen == SocialScreen.getInstance());
        // The player comes in by the tile of type 17 (the previous level index), just below it.
        hold(UP, () -> GameMidlet.player.y <= 110);
        hold(RIGHT, () -> GameCanvas.currentScreen == ClothesShop.instance);
        leaveShop();
        hold(LEFT, () -> GameMidlet.player.x <= 100);
        hold(UP, () -> GameCanvas.currentScreen == ClothesShop.instance);
        leaveShop();
        // Again from area 57 itself: now tile 133 is type 9, which asks first (ExitLevelAction).
        GameHarness.server.enterArea(session(), 57);
        // tileTypes is read as a row-major grid 14 cells wide, so index 4·14 + 13 = 69 is column
        // 13 of row 4. That cell must now be type 9.
        GameHarness.waitUntil("tile 133 as type 9", () -> ((byte[]) GameHarness.read(Level.class, "tileTypes"))[4 * 14 + 13] == 9);
        // Walking right onto the type-9 cell raises a question before the screen changes, and fire
        // answers it, after which the shop opens.
        hold(RIGHT, () -> GameHarness.dialogText() != null);
        assertEquals("Do you want to Cancel?", GameHarness.dialogText());
        press(FIRE);
        leaveShop();
    }
}
