/*
 * Drives one player's farm through the game client against the in-process test server: each test
 * presses keys, waits on client statics (Farm, Level, Inventory, GameMidlet.player) and then
 * checks the server's own farm record through FarmPart. The class setup logs in as "farmer" and
 * ends in the park, and each test starts where the previous one left the player, so a test run
 * alone will not find its starting screen. The helpers walk by map cell, pick menu entries and
 * dialog buttons by label, and face plots from the left. later() moves the server's farm clock
 * forward and forces the client's next refresh.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.GameCanvas;
import main.GameMidlet;
import unnamed.ConnectionHandler;
import unnamed.Farm;
import unnamed.Inventory;
import unnamed.Level;
import unnamed.LoginMenu;
import unnamed.MenuItem;
import unnamed.Plot;
import unnamed.WorldMap;

/**
 * Farm jobs F1-F31: the player logs in, goes to a park, is moved to the farm village by the
 * server's farm push and works its own farm. The tests run in name order (one farm's story).
 * The story ends with the connection lost in the village and a new log-in (S19, S5).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FarmTest {
    /**
     * Pixel size of one map cell; cellX and cellY divide the player's position by it, so x 100 is
     * cell 4.
     */
    static final int CELL = 24;

    @BeforeClass
    public static void start() throws Exception {
        // The harness must be up before an account can be registered on its server.
        GameHarness.start();
        // The account must exist on the server before the typed name and password can log in.
        GameHarness.server.register("farmer", "pw");
        GameHarness.type("farmer");
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.type("pw");
        // Soft right is pressed at most four times, 20 frames apart, and the loop stops once the
        // connection handler reports enabled; the waitUntil below fails the setup if the log-in
        // never completes.
        for (int i = 0; i < 4 && !ConnectionHandler.getInstance().enabled; i++) {
            GameHarness.press(GameHarness.SOFT_RIGHT);
            GameHarness.frames(20);
        }
        GameHarness.waitUntil("login", () -> ConnectionHandler.getInstance().enabled);
        // After the log-in the world map's menu overlay is open, and fire takes its first entry,
        // which must lead to the park (level 0).
        GameHarness.waitUntil("world map", () -> GameCanvas.menuOverlay.open);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("park", () -> Level.currentLevel == 0);
    }

    /**
     * The server keeps sessions by player id, so the client's own id finds this player's session.
     */
    static Session session() {
        return GameHarness.server.session(GameMidlet.player.id);
    }

    /**
     * The server's farm for this account; tests compare item counts here with what the client
     * shows.
     */
    static FarmPart.Farm serverFarm() {
        return FarmPart.farm(session().account);
    }

    static int cellX() {
        return GameMidlet.player.x / CELL;
    }

    static int cellY() {
        return GameMidlet.player.y / CELL;
    }

    /** Walks with the arrow keys: rows first, then columns, until the cell is reached or a wall stops it. */
    static void walk(int x, int y) throws Exception {
        for (int i = 0; i < 60 && cellY() != y; i++) {
            GameHarness.press(cellY() > y ? GameHarness.UP : GameHarness.DOWN);
        }
        for (int i = 0; i < 60 && cellX() != x; i++) {
            GameHarness.press(cellX() > x ? GameHarness.LEFT : GameHarness.RIGHT);
        }
    }

    /** Walks out through the farm gate G (left wall, row 4) into the village. */
    static void leaveByTheGate() throws Exception {
        // The gate is on the farm's left wall at row 4, so the player stands at cell (1, 4) and
        // keeps pushing left while the level is still 24 (the farm), for at most 30 presses.
        walk(1, 4);
        for (int i = 0; i < 30 && Level.currentLevel == 24; i++) {
            GameHarness.press(GameHarness.LEFT);
        }
        // Level 25 alone is not enough: the village is only reached once the farm screen is no
        // longer the current screen.
        GameHarness.waitUntil("village", () -> Level.currentLevel == 25 && GameCanvas.currentScreen != Farm.getInstance());
    }

    /** A key tapped for one frame: a short step. */
    static void nudge(int key) throws Exception {
        // Holding the key for a single frame turns the player, or moves it a short step, instead
        // of walking a whole cell; tests use this to face the hen.
        GameCanvas.instance.keyPressed(key);
        GameHarness.frames(1);
        GameCanvas.instance.keyReleased(key);
        GameHarness.frames(2);
    }

    static Vector labels() throws Exception {
        // The overlay's entries are read from its private "items" field by reflection.
        Vector items = (Vector) GameHarness.read(GameCanvas.menuOverlay, "items");
        Vector v = new Vector();
        for (int i = 0; i < items.size(); i++) {
            v.addElement(((MenuItem) items.elementAt(i)).label);
        }
        return v;
    }

    /** Picks the first entry of the open menu that starts with the label (strip menus move with right). */
    static void pick(String label, int key) throws Exception {
        // The label must match an entry; if none does, elementAt runs past the end and the test
        // fails with an exception.
        GameHarness.waitUntil("menu", () -> GameCanvas.menuOverlay.open);
        Vector v = labels();
        int index = 0;
        while (!((String) v.elementAt(index)).startsWith(label)) {
            index++;
        }
        // Presses go from the current cursor up to the entry, so the cursor must not already be
        // past it. Key is DOWN for list menus and RIGHT for strip menus; for example, cursor 0 and
        // entry 2 take two presses before fire.
        for (int i = GameCanvas.menuOverlay.cursor; i < index; i++) {
            GameHarness.press(key);
        }
        GameHarness.press(GameHarness.FIRE);
        GameHarness.frames(10);
    }

    /** Presses the dialog button with this label. */
    static void answer(String label) throws Exception {
        GameHarness.waitUntil("dialog", () -> GameHarness.dialogText() != null);
        // The extra five frames let the dialog finish building its buttons before its private
        // fields are read.
        GameHarness.frames(5);
        Vector items = (Vector) GameHarness.read(GameCanvas.dialog, "items");
        int index = 0;
        while (!((MenuItem) items.elementAt(index)).label.equals(label)) {
            index++;
        }
        int selected = ((Integer) GameHarness.read(GameCanvas.dialog, "selected")).intValue();
        // Steps toward the button from whichever side the selection is on; for example, selected 2
        // and button 0 take LEFT twice, then fire.
        for (int i = selected; i != index; i += index > i ? 1 : -1) {
            GameHarness.press(index > i ? GameHarness.RIGHT : GameHarness.LEFT);
        }
        GameHarness.press(GameHarness.FIRE);
        GameHarness.frames(10);
    }

    static void waitDialog(String text) throws Exception {
        // The dialog text must match exactly; a prefix is not enough.
        GameHarness.waitUntil("dialog " + text, () -> text.equals(GameHarness.dialogText()));
    }

    static Plot plot(int i) {
        // Plots in the client's current farm; index 0 is the plot at cell (3, 2).
        return (Plot) Farm.plots.elementAt(i);
    }

    /** Stands left of a plot cell, facing it (coming from the farm's left edge). */
    static void face(int x, int y) throws Exception {
        // Going to column 1 on the row first makes the player approach every plot from the left
        // edge, so it ends up west of the cell. Up to four RIGHT presses then turn it until the
        // farm's selected tile is exactly (x, y).
        walk(1, y);
        walk(x - 1, y);
        GameHarness.frames(10);
        for (int i = 0; i < 4 && (Farm.selectedTile.x != x || Farm.selectedTile.y != y); i++) {
            GameHarness.press(GameHarness.RIGHT);
        }
    }

    @Test
    public void a01_f01_farmPushMovesThePlayerToTheVillageWithTheCatalogue() throws Exception {
        // The park menu's events list offers the farm village: the server's farm push answers.
        GameHarness.press(GameHarness.SOFT_LEFT);
        // The events entry is matched by its label prefix as shown; its farm-village button then
        // asks the server to move the player.
        pick("S? ki?n", GameHarness.DOWN);
        answer("Farm village (0 players)");
        GameHarness.waitUntil("village", () -> Level.currentLevel == 25 && GameCanvas.dialog != null);
        GameHarness.frames(20);
        // Arriving in the village loads the catalogue, so the starting farm money (money[1]) and
        // the two crop kinds are checked here.
        assertEquals(5000, GameMidlet.player.money[1]);
        assertEquals(2, Inventory.crops.length);
        assertEquals("Corn", Inventory.findItem(1).name);
        assertEquals(0, Inventory.state);
        assertNotNull(Farm.cutIcon);
    }

    @Test
    public void a03_f03_gateLeadsToTheOwnFarm() throws Exception {
        // Walking up to cell (4, 2) in the village enters the gate, and the farm that opens must
        // be the player's own: six plots, the first empty (cropId -1).
        walk(4, 2);
        GameHarness.waitUntil("farm", () -> Level.currentLevel == 24 && GameCanvas.currentScreen == Farm.getInstance());
        assertEquals(GameMidlet.player.id, Farm.currentFarmId);
        assertEquals(6, Farm.plots.size());
        assertEquals(-1, plot(0).cropId);
    }

    @Test
    public void a07_f07_menuOffersEvents() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitUntil("menu", () -> GameCanvas.menuOverlay.open);
        // The farm's left menu must offer Cancel before the events entry is used.
        assertTrue(labels().contains("Cancel"));
        // Chosen on the farm, the events list's farm village is reached as by the gate, keys working.
        pick("S? ki?n", GameHarness.DOWN);
        answer("Farm village (0 players)");
        GameHarness.waitUntil("village", () -> Level.currentLevel == 25 && GameHarness.dialogText() == null);
        // The gate is approached from row 3 and then up, as in a03, so the keys must still work
        // after arriving from the menu.
        walk(4, 3);
        walk(4, 2);
        GameHarness.waitUntil("farm", () -> Level.currentLevel == 24 && GameCanvas.currentScreen == Farm.getInstance());
    }

    @Test
    public void a08_f08_facingAPlotSelectsIt_f09_f10_digTillsIt() throws Exception {
        // Plot 0 sits at cell (3, 2). Facing it sets the selected tile and a center command that
        // fire opens as a strip menu.
        face(3, 2);
        assertEquals(3, Farm.selectedTile.x);
        assertEquals(2, Farm.selectedTile.y);
        assertNotNull(Farm.getInstance().centerCommand);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("plot menu", () -> GameCanvas.menuOverlay.open);
        assertEquals("Dig", labels().elementAt(0));
        assertEquals("Watering", labels().elementAt(1));
        pick("Dig", GameHarness.RIGHT);
        // Tile 34 is the tilled image; actionType -1 means the dig animation has finished, which
        // later tests also wait on before acting again.
        GameHarness.waitUntil("tilled", () -> plot(0).tileImage == 34 && Farm.actionType == -1);
    }

    @Test
    public void a11_f11_plantingACornSeed() throws Exception {
        face(3, 2);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("seed menu", () -> GameCanvas.menuOverlay.open);
        // The seed strip shows the count in brackets: five corn seeds, which the server count of
        // item 1 confirms by dropping to 4 after planting.
        assertEquals("Corn(5)", labels().elementAt(0));
        pick("Corn", GameHarness.RIGHT);
        GameHarness.waitUntil("planted", () -> plot(0).cropId == 1);
        assertEquals(4, FarmPart.count(serverFarm(), 1));
    }

    /** Lets farm time pass on the stand-in, then the farm's own 300-second refresh runs. */
    static void later(int minutes) throws Exception {
        // Server farm time is counted in minutes through clockOffset. Setting lastActionTime to 0
        // makes the client's refresh due at once, so it runs within the next 40 frames.
        FarmPart.clockOffset += minutes;
        Farm.getInstance().lastActionTime = 0;
        GameHarness.frames(40);
    }

    @Test
    public void a12_f05_refreshShowsADryPlot_f12_wateringWetsIt() throws Exception {
        later(40);
        // After 40 minutes the refresh sets the client's watered flag together with the dry tile
        // 36; watering clears the flag again (see a33).
        GameHarness.waitUntil("dry", () -> plot(0).watered && plot(0).tileImage == 36);
        assertEquals(3, plot(0).stage);
        face(3, 2);
        GameHarness.press(GameHarness.FIRE);
        pick("Watering", GameHarness.RIGHT);
        GameHarness.waitUntil("wet", () -> plot(0).tileImage == 37 && Farm.actionType == -1);
        // On the server, watering stores a timestamp in the plot; the wait allows two minutes
        // between it and now.
        GameHarness.waitUntil("watered on the server", () -> FarmPart.now() - ((FarmPart.Plot) serverFarm().plots.elementAt(0)).watered <= 2);
    }

    @Test
    public void a13_f13_fertiliserRaisesTheTreeUntilItIsEnough() throws Exception {
        // A single fertiliser takes the plot from 87 to 100; the second try is refused with the
        // dialog, and the server count of item 101 stays at 1.
        assertEquals(87, plot(0).distribution);
        face(3, 2);
        GameHarness.press(GameHarness.FIRE);
        pick("Fertilizer(2)", GameHarness.RIGHT);
        GameHarness.waitUntil("fertilised", () -> plot(0).distribution == 100);
        assertEquals(1, FarmPart.count(serverFarm(), 101));
        GameHarness.waitUntil("done", () -> Farm.actionType == -1);
        GameHarness.press(GameHarness.FIRE);
        pick("Fertilizer(1)", GameHarness.RIGHT);
        waitDialog("Enough distribution tree");
        GameHarness.press(GameHarness.FIRE);
        assertEquals(1, FarmPart.count(serverFarm(), 101));
    }

    @Test
    public void a14_f05_f14_harvestingAPlotFoundRipeByTheNextRefresh() throws Exception {
        // 300 more minutes bring the planted corn to stage 5 (ripe); fire on a ripe plot harvests
        // it to stage 6 with one harvest entry.
        later(300);
        GameHarness.waitUntil("ripe", () -> plot(0).stage == 5);
        face(3, 2);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("harvested", () -> plot(0).stage == 6 && Farm.harvest.size() == 1);
        int count = ((Number) GameHarness.read(Farm.harvest.elementAt(0), "quantity")).intValue();
        assertEquals(5, count);
        // The client's harvest quantity must equal the server count of the product (1001); here
        // both are 5.
        assertEquals(count, FarmPart.count(serverFarm(), 1001));
    }

    @Test
    public void a15_f15_buyingTheNextPlot() throws Exception {
        // Cell (3, 3) holds no plot yet, so fire offers to buy one for 600; farm money drops from
        // 5000 to 4400 and a seventh plot appears.
        face(3, 3);
        GameHarness.press(GameHarness.FIRE);
        waitDialog("You have to buy a new plot with 600");
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("new plot", () -> Farm.plots.size() == 7);
        assertEquals(4400, GameMidlet.player.money[1]);
    }

    @Test
    public void a16_f06_theGateLeadsBackToTheVillage() throws Exception {
        // Leaving the farm empties the client's plot list.
        leaveByTheGate();
        // Walking on to the left after the arrival does not lead back into the farm gate.
        for (int i = 0; i < 3; i++) {
            GameHarness.press(GameHarness.LEFT);
        }
        GameHarness.frames(20);
        assertEquals(25, Level.currentLevel);
        assertEquals(0, Farm.plots.size());
    }

    @Test
    public void a17_f25_shop_f26_buyingASeed_f27_buyingAHen() throws Exception {
        // The shop opens from cell (12, 1) when entered from row 3. Its first tab sells seeds, and
        // the "xu" button pays for the purchase.
        unnamed.GameState2 shop = unnamed.GameState2.getInstance();
        walk(12, 3);
        walk(12, 1);
        GameHarness.waitUntil("shop", () -> GameCanvas.currentScreen == shop);
        assertEquals("Seeds", shop.titles[0]);
        assertEquals("Item", shop.titles[1]);
        assertEquals("Warehouse", shop.titles[2]);
        int money = GameMidlet.player.money[1];
        GameHarness.press(GameHarness.FIRE);
        answer("xu");
        // A seed costs 20 (the server's corn count goes from 4 to 5); the hen in the third slot
        // costs another 100, giving the total of 120.
        GameHarness.waitUntil("seed bought", () -> GameMidlet.player.money[1] == money - 20);
        assertEquals(5, FarmPart.count(serverFarm(), 1));
        while (unnamed.GameState2.focusedIndex < 2) {
            GameHarness.press(GameHarness.RIGHT);
        }
        GameHarness.press(GameHarness.FIRE);
        answer("xu");
        GameHarness.waitUntil("hen bought", () -> GameMidlet.player.money[1] == money - 120);
        // The hen is the server's first animal, of kind 50.
        assertEquals(50, ((FarmPart.Animal) serverFarm().animals.elementAt(0)).kind);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("village", () -> GameCanvas.currentScreen != shop);
    }

    @Test
    public void a18_f19_henMenu_f20_feedingIt_f22_sellingItsNeighbour() throws Exception {
        // Re-entering the farm must bring the bought hen into the client's livestock list.
        walk(4, 3);
        walk(4, 2);
        GameHarness.waitUntil("farm", () -> Level.currentLevel == 24 && Farm.livestock.size() == 1);
        unnamed.Animal hen = (unnamed.Animal) Farm.livestock.elementAt(0);
        // Left of the plots, facing the free cell before them: the hen wanders near.
        walk(1, 4);
        nudge(GameHarness.RIGHT);
        GameHarness.waitUntil("target", () -> Level.targetActor == hen && Farm.getInstance().centerCommand != null);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("hen menu", () -> GameCanvas.menuOverlay.open);
        // Feeding shows the five feed items (107) in stock; feeding lowers the server count below
        // 5.
        assertEquals("Feeding (5)", labels().elementAt(0));
        assertTrue(labels().contains("Sell"));
        pick("Feeding", GameHarness.RIGHT);
        GameHarness.waitUntil("eaten", () -> FarmPart.count(serverFarm(), 107) < 5);
    }
    /**
     * Picks a treatment from the hen's menu once the last action is over, from left of the plots:
     * an action walks the player to the hen, where it may face a plot (whose command fire runs).
     */
    static void treat(unnamed.Animal hen, String item) throws Exception {
        // Each treatment walks the player to the hen, which can leave it facing a plot. Returning
        // to (1, 4) and waiting for the hen as target keeps fire from running a plot's command.
        GameHarness.waitUntil("done", () -> Farm.actionType == -1);
        walk(1, 4);
        nudge(GameHarness.RIGHT);
        GameHarness.waitUntil("target", () -> Level.targetActor == hen && Farm.getInstance().centerCommand != null && Farm.actionType == -1);
        GameHarness.press(GameHarness.FIRE);
        pick(item, GameHarness.RIGHT);
    }

    @Test
    public void a19_f21_treatingTheHen_supplementMedicineAndAStoredProduct() throws Exception {
        GameHarness.waitUntil("fed", () -> Farm.actionType == -1);
        leaveByTheGate();
        walk(12, 3);
        walk(12, 1);
        GameHarness.waitUntil("shop", () -> GameCanvas.currentScreen == unnamed.GameState2.getInstance());
        // Key code 35 is '#'. Shop indices 3, 4 and 5 are the supplies used below (104 to 106);
        // index 11 is bought twice, so the server holds two of product 112.
        GameHarness.press(35); // '#': the Item tab, supplies 101 to 110, then the products
        Vector info = (Vector) GameHarness.read(unnamed.GameState2.class, "infoLines");
        assertEquals("Fertilizer", info.elementAt(0));
        assertEquals("Farm money: " + GameCanvas.formatThousands(GameMidlet.player.money[1]) + "$", info.elementAt(2));
        for (int item : new int[] {3, 4, 5, 11, 11}) {
            while (unnamed.GameState2.focusedIndex < item) {
                GameHarness.press(GameHarness.RIGHT);
            }
            GameHarness.press(GameHarness.FIRE);
            answer("xu");
        }
        GameHarness.waitUntil("bought", () -> FarmPart.count(serverFarm(), 112) == 2);
        ((FarmPart.Animal) serverFarm().animals.elementAt(0)).sick0 = true;
        GameHarness.press(GameHarness.SOFT_RIGHT);
        walk(4, 3);
        walk(4, 2);
        GameHarness.waitUntil("farm", () -> Level.currentLevel == 24 && Farm.livestock.size() == 1);
        unnamed.Animal hen = (unnamed.Animal) Farm.livestock.elementAt(0);
        assertTrue(hen.arrowFlags[0]);
        treat(hen, "Supplements"); // 104
        Vector floating = (Vector) GameHarness.read(GameCanvas.class, "floatingTexts");
        // A supplement shows "+20" as a floating text and leaves the hen's progress at 80.
        GameHarness.waitUntil("+20", () -> floating.size() > 0 && "+20".equals(((unnamed.InventorySlot) floating.lastElement()).label));
        assertEquals(80, hen.progress);
        treat(hen, "Diarrhea medicine"); // 105
        GameHarness.waitUntil("cured", () -> !hen.arrowFlags[0]);
        treat(hen, "Flu medicine"); // 106
        // Flu medicine on a hen without flu is refused and not used up: the server count of 106
        // stays 1.
        waitDialog("No disease");
        GameHarness.press(GameHarness.FIRE);
        assertEquals(1, FarmPart.count(serverFarm(), 106));
        treat(hen, "Vitamin"); // product 112
        // The vitamin uses one of the two stored 112s, and the client's stored goods then show a
        // quantity of 1.
        GameHarness.waitUntil("used", () -> FarmPart.count(serverFarm(), 112) == 1 && Farm.actionType == -1);
        Vector stored = (Vector) GameHarness.read(Farm.class, "storedGoods");
        assertEquals(1, ((Number) GameHarness.read(stored.elementAt(0), "quantity")).intValue());
    }

    @Test
    public void a29_f29_warehouse_f28_sellingTheHarvest_f30_movingTheMoney() throws Exception {
        // The warehouse entrance is right of cell (16, 1); the player keeps pushing right, for at
        // most 30 presses, while the farm screen is still current.
        walk(16, 3);
        walk(16, 1);
        for (int i = 0; i < 30 && GameCanvas.currentScreen == Farm.getInstance(); i++) {
            GameHarness.press(GameHarness.RIGHT);
        }
        // The failure message carries the player's cell, dialog, overlay and screen to show where
        // the walk stopped.
        GameHarness.waitUntil("warehouse from " + cellX() + "," + cellY() + " " + GameHarness.dialogText() + " " + GameCanvas.menuOverlay.open + " " + GameCanvas.currentScreen,
                () -> GameCanvas.currentScreen == unnamed.GameState2.getInstance());
        assertEquals("Warehouse", unnamed.GameState2.getInstance().titles[0]);
        assertEquals("Seed storage", unnamed.GameState2.getInstance().titles[1]);
        int count = FarmPart.count(serverFarm(), 1001);
        int before = GameMidlet.player.money[1];
        GameHarness.press(GameHarness.FIRE);
        waitDialog("Do you want to sell agricultural products?");
        answer("Yes");
        // The harvest sells at 10 per unit, so five units add 50 farm money; the client's harvest
        // list empties.
        GameHarness.waitUntil("sold", () -> GameMidlet.player.money[1] == before + count * 10);
        assertEquals(0, Farm.harvest.size());
        // After a sale the game offers to move all farm money into money[0]; paying by "xu" leaves
        // money[1] at 0.
        waitDialog("Move " + (before + count * 10) + " farm money into");
        answer("xu");
        waitDialog("Successful transfer");
        assertEquals(0, GameMidlet.player.money[1]);
        assertEquals(10000 + before + count * 10, GameMidlet.player.money[0]);
        GameHarness.press(GameHarness.FIRE);
    }

    @Test
    public void a30_f23_collectingEggs_f31_sellingThemAllWhenAsked_f24_theHungryHenSaysSo() throws Exception {
        // Soft right closes the warehouse back to the farm; 130 minutes later the refresh marks
        // the hen's eggs as ready (state above 0 and done).
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("farm", () -> GameCanvas.currentScreen == Farm.getInstance());
        later(130);
        unnamed.Animal hen = (unnamed.Animal) Farm.livestock.elementAt(0);
        GameHarness.waitUntil("eggs ready", () -> hen.state > 0 && hen.done);
        walk(16, 5);
        // The path (16, 5), (4, 5), (4, 6) and then left brings the player next to the hen, where
        // collecting starts on its own.
        walk(4, 5);
        walk(4, 6);
        for (int i = 0; i < 6 && Farm.harvest.size() == 0; i++) {
            GameHarness.press(GameHarness.LEFT);
        }
        GameHarness.waitUntil("eggs", () -> Farm.harvest.size() == 1);
        assertEquals(5, FarmPart.count(serverFarm(), 1050));
        // F31: the collection asks whether to sell the whole harvest; yes sells the eggs.
        int money = GameMidlet.player.money[1];
        // Collecting asks to sell the whole harvest; five eggs (1050) sell for 25 in total.
        waitDialog("Sell the whole harvest?");
        answer("Yes");
        GameHarness.waitUntil("sold", () -> GameMidlet.player.money[1] == money + 25);
        assertEquals(0, Farm.harvest.size());
        waitDialog("the sale of of agricultural products: 25$");
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("bubble", () -> hen.bubble != null);
        // Once the eggs are gone the unfed hen's bubble reads "Hungry ".
        assertEquals("Hungry ", hen.bubble.lines[0]);
    }

    @Test
    public void a32_f22_sellingTheHen() throws Exception {
        unnamed.Animal hen = (unnamed.Animal) Farm.livestock.elementAt(0);
        // The player is still next to the hen from a30, so no walk is needed to target it.
        GameHarness.waitUntil("target", () -> Level.targetActor == hen && Farm.getInstance().centerCommand != null);
        int money = GameMidlet.player.money[1];
        GameHarness.press(GameHarness.FIRE);
        pick("Sell", GameHarness.RIGHT);
        GameHarness.waitUntil("sold", () -> Farm.livestock.size() == 0);
        // Selling pays 150. The server keeps the slot as null rather than removing it, so other
        // animals keep their indices.
        assertEquals(money + 150, GameMidlet.player.money[1]);
        assertEquals(null, serverFarm().animals.elementAt(0));
    }

    @Test
    public void a33_f18_anotherPlayerWateringThisFarmShowsAtOnce() throws Exception {
        GameHarness.waitUntil("dry", () -> plot(0).watered);
        ParkTest.Raw waterer = new ParkTest.Raw("waterer");
        // A second raw client sends code 65 with this player's id, plot index 0 and one more byte;
        // the client must show the change without a refresh.
        waterer.send(new Frame(65).i(GameMidlet.player.id).b(0).b(100));
        GameHarness.waitUntil("watered", () -> !plot(0).watered);
        waterer.socket.close();
    }

    @Test
    public void a40_f04_visitingAFriend_f18_f23_itsAnimalsChange_f16_stealing_f17_arrestedOnASecondTheft() throws Exception {
        // The neighbour is another player on a plain connection to the stand-in.
        ParkTest.Raw neighbour = new ParkTest.Raw("neighbour");
        Account friend;
        // The friend's account and farm are changed under the server object's lock, so a
        // friendship exists both ways before the visit.
        synchronized (GameHarness.server) {
            friend = GameHarness.server.account(neighbour.id);
            friend.friends.addElement(new Integer(GameMidlet.player.id));
            session().account.friends.addElement(new Integer(friend.id));
            // Three of the friend's plots get corn planted, watered and fertilised 70 minutes
            // back, old enough for plot 0 to show stage 5 on the visit.
            for (int i = 0; i < 3; i++) {
                FarmPart.Plot p = (FarmPart.Plot) FarmPart.farm(friend).plots.elementAt(i);
                p.crop = 1;
                p.planted = p.watered = p.distAt = FarmPart.now() - 70;
            }
            // Kinds 50 and 51 become the hen and the cow; their times are set 300 minutes back, so
            // the cow arrives with state 1.
            for (int kind = 50; kind < 52; kind++) {
                FarmPart.Animal a = new FarmPart.Animal();
                a.kind = kind;
                a.born = a.fed = a.collected = FarmPart.now() - 300;
                FarmPart.farm(friend).animals.addElement(a);
            }
        }
        // The neighbour has looked at its farm and gone to the village: it no longer watches it.
        neighbour.send(new Frame(61).i(friend.id));
        neighbour.send(new Frame(13).b(25).i(0));
        GameHarness.waitUntil("neighbour in the village", () -> GameHarness.server.session(friend.id).area == 25);
        leaveByTheGate();
        visit(friend.id);
        assertEquals(5, plot(0).stage);
        // The neighbour sells its hen, then milks its cow, then sells it: this visitor sees each.
        neighbour.send(new Frame(73).i(friend.id).b(0));
        GameHarness.waitUntil("hen sold", () -> Farm.livestock.size() == 1);
        unnamed.Animal cow = (unnamed.Animal) Farm.livestock.elementAt(0);
        assertEquals(1, cow.state);
        neighbour.send(new Frame(74).i(friend.id).b(1));
        GameHarness.waitUntil("milked", () -> cow.state == 0);
        neighbour.send(new Frame(73).i(friend.id).b(1));
        GameHarness.waitUntil("cow sold", () -> Farm.livestock.size() == 0);
        // The neighbour digs up its third crop: it goes from this visitor's view too (35, the empty plot's tile).
        neighbour.send(new Frame(64).i(friend.id).b(2).b(-1));
        GameHarness.waitUntil("dug up", () -> plot(2).cropId == -1 && plot(2).tileImage == 35);
        // Stealing from plot 0 of the friend adds one 1001 to this player's server count, which is
        // 0 again after the a29 sale.
        face(3, 2);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("stolen", () -> FarmPart.count(serverFarm(), 1001) == 1 && Farm.harvest.size() == 1);
        // A second try on the same plot only gives the "greedy" dialog.
        GameHarness.press(GameHarness.FIRE);
        waitDialog("You so greedy!!!");
        GameHarness.press(GameHarness.FIRE);
        caughtStealingTheRipePlot();
        // Back on its farm, the neighbour watches it: the first theft of the next visit is caught.
        neighbour.send(new Frame(61).i(friend.id));
        GameHarness.waitUntil("neighbour on its farm", () -> GameHarness.server.session(friend.id).area == 24);
        visit(friend.id);
        caughtStealingTheRipePlot();
    }

    /** From the village: the friends board (8, 2), then the first friend's farm. */
    static void visit(int friendId) throws Exception {
        // The friends board is entered from row 3; fire on its first entry opens that friend's
        // farm.
        walk(8, 3);
        walk(8, 2);
        GameHarness.waitUntil("friends", () -> GameCanvas.currentScreen == unnamed.FriendList.getInstance());
        GameHarness.frames(20);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("friend's farm", () -> Level.currentLevel == 24 && Farm.currentFarmId == friendId);
    }

    /** A theft from the ripe plot at 4, 2 that ends in an arrest: back to the village, nothing more taken. */
    static void caughtStealingTheRipePlot() throws Exception {
        face(4, 2);
        GameHarness.press(GameHarness.FIRE);
        waitDialog("You have been arrested");
        answer("OK");
        GameHarness.waitUntil("village", () -> Level.currentLevel == 25);
        // The arrest takes nothing: the count stays at the single unit from the first theft.
        assertEquals(1, FarmPart.count(serverFarm(), 1001));
    }

    @Test
    public void a41_f03_f06_theVillageSeesAPlayerGoToItsFarmAndComeBack() throws Exception {
        // Another player's arrival in the village creates an actor there; going to its farm (61)
        // removes it, and coming back (13, area 25) shows it again.
        ParkTest.Raw walker = new ParkTest.Raw("walker");
        GameHarness.waitUntil("walker in the village", () -> Level.findActor(walker.id) != null);
        walker.send(new Frame(61).i(walker.id));
        GameHarness.waitUntil("walker gone to its farm", () -> Level.findActor(walker.id) == null);
        walker.send(new Frame(13).b(25).i(0));
        GameHarness.waitUntil("walker back", () -> Level.findActor(walker.id) != null);
    }

    @Test
    public void a42_s19_s05_aLogInAfterTheConnectionIsLostInTheVillageOpensTheWorldMap() throws Exception {
        Thread.sleep(1000); // a close within 0.5 s of the last packet is no loss but the server's goodbye
        // Closing the player's server session drops the connection the client is using.
        session().close();
        waitDialog("Connection was lost");
        answer("OK");
        GameHarness.waitUntil("the login screen", () -> GameCanvas.currentScreen == LoginMenu.getInstance());
        GameHarness.press(GameHarness.SOFT_RIGHT); // the form keeps the name and password: the city list
        GameHarness.press(GameHarness.SOFT_RIGHT); // log in
        // The second log-in goes straight to the world map with its menu open, not to the village.
        GameHarness.waitUntil("the world map", () -> GameCanvas.currentScreen instanceof WorldMap && GameCanvas.menuOverlay.open);
    }
}
