/*
 * Tests the login screen of the running game in name order, so each test starts from the screen,
 * fields and connection that the previous one left. The class setup registers alice with the
 * password secret and records the text of every platform message in requests, which lets the tests
 * see the pages the game asked the device to open. Helpers fill the form by typing, open the login
 * menu, and pick dialog options by moving the selection, reading private fields through
 * reflection. Several tests swap GameMidlet's static server lists, URLs or ports and put them back
 * before they end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import main.GameCanvas;
import main.GameMidlet;
import unnamed.GameConnection;
import unnamed.GameState;
import unnamed.Icons;
import unnamed.Labels;
import unnamed.LoginMenu;
import unnamed.MenuItem;
import unnamed.WorldMap;

/**
 * S2-S20: the login form, the city list, the login menu, register, log in and connection loss.
 * The tests run in name order (NAME_ASCENDING): t1x fill the form and log in, t2x lose the
 * connection, t3x use the login menu, t4x are the rules and error paths, z quits the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    /**
     * Here LEFT and RIGHT stand for the soft keys, not the arrows. choose uses GameHarness.RIGHT
     * for the arrow key.
     */
    static final int UP = GameHarness.UP, DOWN = GameHarness.DOWN, FIRE = GameHarness.FIRE,
            LEFT = GameHarness.SOFT_LEFT, RIGHT = GameHarness.SOFT_RIGHT;
    /** What the device was asked to open (platformRequest). */
    static final Vector<String> requests = new Vector<String>();

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
        GameHarness.server.register("alice", "secret");
        // Keeps only each message's text. The level, title and throwable are ignored.
        Message.addListener((level, title, text, t) -> requests.addElement(text));
    }

    static LoginMenu menu() {
        return LoginMenu.getInstance();
    }

    static void waitDialog(String text) throws Exception {
        // Waits for this exact text. A missing dialog gives null, which never equals text.
        GameHarness.waitUntil("\"" + text + "\"", () -> text.equals(GameHarness.dialogText()));
    }

    /** The dialog's button (OK, Cancel or the chosen option). */
    static void confirm() throws Exception {
        // Fire acts on the dialog's selected button.
        GameHarness.press(FIRE);
    }

    static void fill(String name, String password) throws Exception {
        LoginMenu m = menu();
        // The form's fields are only reached once the city list is closed.
        toForm();
        // All three fields are emptied so the typed keys are not added to old text.
        m.nameField.setText("");
        m.passwordField.setText("");
        m.repeatPasswordField.setText("");
        // At most three UP presses, enough to reach the name field from the password, checkbox or
        // repeat field.
        for (int i = 0; i < 3 && !m.nameField.isFocused(); i++) {
            GameHarness.press(UP);
        }
        GameHarness.type(name);
        GameHarness.press(DOWN);
        GameHarness.type(password);
    }

    static boolean listOpen() throws Exception {
        // A private flag read by reflection and unboxed for the caller.
        return (Boolean) GameHarness.read(menu(), "cityListOpen");
    }

    /** Back from the city list (if open) to the form. */
    static void toForm() throws Exception {
        if (listOpen()) {
            // A size change closes the city list (see t22), so it serves here as the way back to
            // the form.
            rotate();
        }
    }

    /** The device reports a new screen size (the same one). */
    static void rotate() throws Exception {
        // Reports the same size as now, so only the game's resize handling runs.
        GameCanvas.instance.sizeChanged(GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameHarness.frames(3);
    }

    /** The right key until the connecting dialog: open the city list, pick a server, log in. */
    static void logIn(String name, String password) throws Exception {
        fill(name, password);
        // At most three right soft-key presses, which open the list, pick a server and log in. The
        // loop stops as soon as any dialog is up, whether a connecting notice or an error.
        for (int i = 0; i < 3 && GameHarness.dialogText() == null; i++) {
            GameHarness.press(RIGHT);
        }
    }

    @Test
    public void t10_s02_typedNickAndPasswordGoToTheFocusedField() throws Exception {
        fill("alice", "secret");
        assertEquals("alice", menu().nameField.getText());
        assertEquals("secret", menu().passwordField.getText());
        assertTrue(menu().passwordField.isFocused());
        assertEquals("abc", menu().centerCommand.label);
    }

    @Test
    public void t11_s03_rightKeyOnTheBoxTicksSavePassword() throws Exception {
        // DOWN from the password field focuses the save-password box, whose right command is
        // "Save".
        GameHarness.press(DOWN);
        assertEquals("Save", menu().rightCommand.label);
        GameHarness.press(RIGHT);
        assertEquals(Boolean.TRUE, GameHarness.read(menu(), "savePassword"));
        GameHarness.press(UP);
        assertEquals("Login", menu().rightCommand.label);
    }

    @Test
    public void t12_s04_theCityListOpensAndItsCityExpands() throws Exception {
        // With a password typed, the right soft key opens the city list, and selectedSub is −1
        // while no server row is chosen. The second press expands the city and selects server 1.
        GameHarness.press(RIGHT);
        assertTrue(listOpen());
        assertEquals("Update", menu().leftCommand.label);
        assertEquals(-1, menu().selectedSub);
        GameHarness.press(RIGHT);
        assertEquals(1, menu().selectedSub);
        // Each tap on the city row toggles it, collapsing it to −1 and then expanding it to 1
        // again.
        tapCityRow();
        assertEquals(-1, menu().selectedSub);
        tapCityRow();
        assertEquals(1, menu().selectedSub);
    }

    /** A finger held on the middle of the first row of the city list, then lifted. */
    static void tapCityRow() throws Exception {
        // Aims 40 pixels in from the list's left edge and half a cell below its top, which is
        // inside the first row.
        int x = GameCanvas.scroller.touchX + 40, y = GameCanvas.scroller.touchY + GameCanvas.scroller.cellW / 2;
        GameHarness.pointer("pointerPressed", x, y);
        // The pointer stays down for 10 frames before it is lifted.
        GameHarness.frames(10);
        GameHarness.pointer("pointerReleased", x, y);
        GameHarness.frames(5);
    }

    @Test
    public void t13_s07_updateReloadsTheListOverHttp() throws Exception {
        // A one-city list that the update must replace with the server's list (Local, Server 1) on
        // the game port.
        GameMidlet.serverNames = new String[][] { { "Old", "Gone" } };
        GameHarness.press(LEFT);
        // The fetch runs in a frame with its notice up; a busy machine makes it last past the press.
        GameHarness.waitUntil("the new list", () -> GameHarness.dialogText() == null && "Local".equals(GameMidlet.serverNames[0][0]));
        assertEquals("Local", GameMidlet.serverNames[0][0]);
        assertEquals("Server 1", GameMidlet.serverNames[0][1]);
        assertEquals(GameHarness.server.gamePort(), GameMidlet.serverPorts[0][0]);
    }

    @Test
    public void t14_s05_s08_aWrongPasswordLeavesTheFormWhereItIsCorrectedAndTheLogInOpensTheWorldMap() throws Exception {
        // The server refuses the wrong password. After OK the game is back on the form,
        // disconnected and with the list closed.
        logIn("alice", "wrong");
        waitDialog("Wrong password for alice.");
        confirm();
        GameHarness.frames(40);
        assertNull(GameHarness.dialogText());
        assertSame(menu(), GameCanvas.currentScreen);
        assertFalse(GameConnection.getInstance().isConnected());
        assertFalse(listOpen());
        GameHarness.press(DOWN);
        for (int i = 0; i < 5; i++) {
            // Five presses of the clear key remove the five letters of "wrong" from the focused
            // password field.
            GameHarness.press(-8); // the clear key
        }
        GameHarness.type("secret");
        // Two right presses open the list and log in with the server picked earlier.
        GameHarness.press(RIGHT);
        GameHarness.press(RIGHT);
        GameHarness.waitUntil("the world map", () -> GameCanvas.currentScreen instanceof WorldMap);
        assertNull(GameHarness.dialogText());
        // The id, the 10000 xu and the health of 100 come from the server's login data.
        assertEquals(GameHarness.server.account("alice").id, GameMidlet.player.id);
        assertEquals(10000, GameMidlet.player.money[0]);
        assertEquals(100, GameMidlet.playerStats.health);
        assertEquals("8055", menu().hotline);
        // The saved login record is read in order: a version string, a byte and a string that are
        // skipped, the save-password flag ticked in t11, then the name and the password.
        DataInputStream saved = Icons.openRecord("avlogin");
        assertEquals("1.8.0", saved.readUTF());
        saved.readByte();
        saved.readUTF();
        assertTrue(saved.readBoolean());
        assertEquals("alice", saved.readUTF());
        assertEquals("secret", saved.readUTF());
    }

    @Test
    public void t20_s20_aLiveSessionOutlastsTheWatchdog() throws Exception {
        // Sleeps 21 seconds with no traffic. The session must still be open and no dialog may
        // appear.
        Thread.sleep(21000);
        assertTrue(GameConnection.getInstance().isOpen());
        assertNotNull(GameHarness.server.session(GameMidlet.player.id));
        assertNull(GameHarness.dialogText());
    }

    @Test
    public void t21_s19_theServerClosingShowsConnectionLostAndOkReturnsToLogin() throws Exception {
        // Closing the session on the server's side is what makes the client show the loss.
        GameHarness.server.session(GameMidlet.player.id).close();
        waitDialog("Connection was lost");
        confirm();
        GameHarness.waitUntil("the login screen", () -> GameCanvas.currentScreen == menu());
        assertNull(GameHarness.dialogText());
        assertFalse(GameConnection.getInstance().isConnected());
        assertFalse(listOpen());
    }

    @Test
    public void t22_s08_aSizeChangeClosesTheCityList() throws Exception {
        // t21 left the game on the form, so the right soft key opens the list.
        GameHarness.press(RIGHT);
        assertTrue(listOpen());
        assertEquals("Login", menu().rightCommand.label);
        rotate();
        assertFalse(listOpen());
        assertEquals("Menu", menu().leftCommand.label);
        assertTrue(menu().nameField.isFocused());
    }

    @Test
    public void t23_s06_cancelDropsAPendingConnection() throws Exception {
        // This socket listens on loopback and its backlog takes the connection, but nothing ever
        // answers, so the login stays pending with its Cancel dialog. The finally block restores
        // the real port even if an assertion fails.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            int port = GameMidlet.serverPorts[0][0];
            GameMidlet.serverPorts[0][0] = silent.getLocalPort();
            try {
                logIn("alice", "secret");
                assertEquals("Cancel", ((MenuItem) GameHarness.read(GameCanvas.dialog, "command")).label);
                confirm();
            } finally {
                GameMidlet.serverPorts[0][0] = port;
            }
        }
        assertNull(GameHarness.dialogText());
        assertFalse(GameConnection.getInstance().isConnected());
        // Fifty more frames make sure no late dialog appears from the dropped connection.
        GameHarness.frames(50);
        assertNull(GameHarness.dialogText());
        assertSame(menu(), GameCanvas.currentScreen);
        assertFalse(listOpen());
        assertTrue(menu().nameField.isFocused());
    }

    /** Left "Menu", then the entry with this label. */
    static void menuEntry(String label) throws Exception {
        // After "Menu", one DOWN per entry is pressed from the top, so this assumes the cursor
        // starts on the first entry.
        toForm();
        GameHarness.press(LEFT);
        assertTrue(GameCanvas.menuOverlay.open);
        Vector<?> items = (Vector<?>) GameHarness.read(GameCanvas.menuOverlay, "items");
        int i = 0;
        while (!label.equals(((MenuItem) items.elementAt(i)).label)) {
            GameHarness.press(DOWN);
            i++;
        }
        GameHarness.press(FIRE);
        GameHarness.frames(5);
    }

    /** The dialog's option with this label, stepping right to it, chosen with fire. */
    static void choose(String label) throws Exception {
        // At most five steps right before fire acts on whatever option is then selected.
        for (int i = 0; i < 5 && !label.equals(current()); i++) {
            GameHarness.press(GameHarness.RIGHT);
        }
        confirm();
    }

    static String current() throws Exception {
        // The dialog's option list indexed by its private selected field.
        Vector<?> items = (Vector<?>) GameHarness.read(GameCanvas.dialog, "items");
        return ((MenuItem) items.elementAt((Integer) GameHarness.read(GameCanvas.dialog, "selected"))).label;
    }

    @Test
    public void t30_s09_menuListsTheLoginMenuEntries() throws Exception {
        toForm();
        GameHarness.press(LEFT);
        Vector<?> items = (Vector<?>) GameHarness.read(GameCanvas.menuOverlay, "items");
        String labels = "";
        for (int i = 0; i < items.size(); i++) {
            labels += ((MenuItem) items.elementAt(i)).label + ";";
        }
        assertEquals("Reg.;Lost Password;Option;FAQ;Update game;Support;Clear the cache;Exit;", labels);
        // Here the right soft key closes the menu without choosing an entry.
        GameHarness.press(RIGHT);
        assertFalse(GameCanvas.menuOverlay.open);
    }

    @Test
    public void t31_s10_registerSwapsTheFormAndLoginFormSwapsItBack() throws Exception {
        // "Reg." switches the form to registering, and the same menu then offers "Login form" to
        // switch back.
        menuEntry("Reg.");
        assertEquals("Register", menu().rightCommand.label);
        menuEntry("Login form");
        assertEquals("Login", menu().rightCommand.label);
        menuEntry("Reg.");
        assertEquals("Register", menu().rightCommand.label);
    }

    @Test
    public void t32_s11_registerAndAcceptMakesTheAccount() throws Exception {
        // Fills the name, password and repeat fields. The right soft key then asks whether the
        // rules are accepted.
        fill("bob", "pw");
        GameHarness.press(DOWN);
        GameHarness.type("pw");
        GameHarness.press(RIGHT);
        waitDialog("Do you accept the rules?");
        choose("Accept");
        waitDialog("Account \"bob\" registered. You can log in now.");
        assertEquals("pw", GameHarness.server.account("bob").password);
        confirm();
        // After a successful registration the repeat field is hidden again and the form is back to
        // logging in.
        assertEquals(Boolean.FALSE, GameHarness.read(menu(), "showRepeatPassword"));
        assertSame(menu(), GameCanvas.currentScreen);
    }

    @Test
    public void t33_s12_rulesOpenTheTermsPage() throws Exception {
        menuEntry("Reg.");
        fill("carol", "pw");
        GameHarness.press(DOWN);
        GameHarness.type("pw");
        GameHarness.press(RIGHT);
        // The rules option opens the terms page through a platform request, which shows up in
        // requests.
        choose("Rules");
        GameHarness.waitUntil("the terms page", () -> requests.toString().contains("http://studio.example/dieukhoan.htm"));
        menuEntry("Login form");
    }

    @Test
    public void t34_s13_lostPasswordCannotSendTheMessage() throws Exception {
        // The lost-password entry tries to send a message, and the emulator reports that it can
        // not be sent.
        fill("alice", "");
        menuEntry("Lost Password");
        assertEquals("Can not send the message to 8055", GameHarness.dialogText());
        confirm();
    }

    @Test
    public void t35_s14_optionSwitchesTheSound() throws Exception {
        menuEntry("Option");
        assertEquals("Option", GameHarness.dialogText());
        // The option's label shows the current state, so choosing "Sound: On" switches the sound
        // off, and "Sound: Off" switches it back on.
        choose("Sound: On");
        assertFalse(GameState.soundOn);
        menuEntry("Option");
        choose("Sound: Off");
        assertTrue(GameState.soundOn);
    }

    @Test
    public void t36_s15_faqAndUpdateOpenTheirPages() throws Exception {
        menuEntry("FAQ");
        menuEntry("Update game");
        GameHarness.waitUntil("both pages", () -> requests.toString().contains(GameMidlet.faqUrl)
                && requests.toString().contains(GameMidlet.updateUrl));
        assertTrue(GameMidlet.faqUrl.endsWith(GameHarness.server.httpPort() + "/faq"));
    }

    @Test
    public void t37_s16_supportShowsTheHotline() throws Exception {
        menuEntry("Support");
        assertEquals("Hotline: 8055", GameHarness.dialogText());
        confirm();
    }

    @Test
    public void t38_s17_clearTheCacheKeepsOnlyTheSavedLogin() throws Exception {
        menuEntry("Clear the cache");
        assertEquals("The cache is cleared", GameHarness.dialogText());
        confirm();
        // Clearing the cache leaves only the "avlogin" record store, the saved login.
        assertEquals("[avlogin]", java.util.Arrays.toString(javax.microedition.rms.RecordStore.listRecordStores()));
    }

    @Test
    public void t41_registerChecksTheRepeatAndTheServerRefusesATakenName() throws Exception {
        menuEntry("Reg.");
        // The repeat "b" differs from the password "a", so the client shows error 3 without asking
        // the server. The repeat is then set to "a" directly, and the server refuses the taken
        // name, leaving alice's password unchanged.
        fill("alice", "a");
        GameHarness.press(DOWN);
        GameHarness.type("b");
        GameHarness.press(RIGHT);
        assertEquals(Labels.registerErrors[3], GameHarness.dialogText());
        confirm();
        menu().repeatPasswordField.setText("a");
        GameHarness.press(RIGHT);
        choose("Accept");
        waitDialog("The name \"alice\" is taken. Choose another.");
        confirm();
        GameHarness.frames(40);
        assertNull(GameHarness.dialogText());
        assertEquals(Boolean.TRUE, GameHarness.read(menu(), "showRepeatPassword"));
        assertEquals("secret", GameHarness.server.account("alice").password);
        menuEntry("Login form");
    }

    @Test
    public void t42_anEmptyPasswordMovesTheFocusInsteadOfOpeningTheList() throws Exception {
        fill("alice", "");
        // fill leaves the focus in the empty password field, and UP moves it to the name. The
        // right soft key then moves the focus to the password field instead of opening the list.
        GameHarness.press(UP);
        GameHarness.press(RIGHT);
        assertFalse(listOpen());
        assertTrue(menu().passwordField.isFocused());
    }

    @Test
    public void t43_anUnreadableListIsSkippedAndNoListGivesCanNotConnect() throws Exception {
        // Keeps the real URLs to put back. The FAQ page is not a server list, so it is skipped and
        // the second URL loads. The single URL on port 1 gives no list at all, which shows "Can
        // not connect".
        String[] urls = GameMidlet.serverUrls;
        fill("alice", "secret");
        // Opens the city list, where the left soft key is "Update".
        GameHarness.press(RIGHT);
        GameMidlet.serverNames = new String[][] { { "Old", "Gone" } };
        GameMidlet.serverUrls = new String[] { GameMidlet.faqUrl, urls[0] };
        GameHarness.press(LEFT);
        assertEquals("Local", GameMidlet.serverNames[0][0]);
        GameMidlet.serverUrls = new String[] { "http://127.0.0.1:1/servers" };
        GameHarness.press(LEFT);
        GameMidlet.serverUrls = urls;
        assertEquals("Can not connect", GameHarness.dialogText());
        confirm();
    }

    @Test
    public void t44_upAndDownMoveBetweenTheServersOfTheSecondCity() throws Exception {
        // Two cities, the second with two servers, all on the real game port so any choice can
        // connect.
        int port = GameHarness.server.gamePort();
        GameMidlet.serverNames = new String[][] { { "A", "a1" }, { "B", "b1", "b2" } };
        GameMidlet.serverHosts = new String[][] { { "127.0.0.1" }, { "127.0.0.1", "127.0.0.1" } };
        GameMidlet.serverPorts = new int[][] { { port }, { port, port } };
        fill("alice", "secret");
        GameHarness.press(RIGHT);
        GameHarness.press(DOWN);
        assertEquals(1, menu().selectedCity);
        GameHarness.press(RIGHT);
        // Expanding may land on server 2. If so, UP brings it back to server 1 so the next step
        // starts from a known place.
        if (menu().selectedSub == 2) {
            GameHarness.press(UP);
            assertEquals(1, menu().selectedSub);
        }
        GameHarness.press(DOWN);
        assertEquals(2, menu().selectedSub);
        assertNull(GameHarness.dialogText());
        // Two UPs go from server 2 to server 1 and then to the city row (−1), and one more goes up
        // to city 0. The left soft key then reloads the server's one-city list.
        GameHarness.press(UP);
        GameHarness.press(UP);
        assertEquals(-1, menu().selectedSub);
        GameHarness.press(UP);
        assertEquals(0, menu().selectedCity);
        GameHarness.press(LEFT);
        assertEquals(1, GameMidlet.serverNames.length);
    }

    @Test
    public void z_s18_exitEndsTheGame() throws Exception {
        // Exit ends the MIDlet. The test is named z so that it runs last in name order.
        menuEntry("Exit");
        GameHarness.waitUntil("the game to end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != GameMidlet.midlet);
        assertFalse(GameConnection.getInstance().isConnected());
    }
}
