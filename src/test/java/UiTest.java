/*
 * Drives the game's user-interface code through GameHarness, which runs the game against a local
 * server, by pressing keys, tapping points and reading private fields by reflection. The helpers
 * key, loginMenu and loggedIn turn each step into one settled input, so every assertion reads the
 * state the game left after that input. The tests share one game and one account, registered once
 * in start. Later tests depend on the state that earlier ones leave: login screen or park, the
 * sound setting, and the keypad.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.GameCanvas;
import main.GameMidlet;
import unnamed.Command2;
import unnamed.GameRequests;
import unnamed.GameState;
import unnamed.KeyMapper;
import unnamed.LoginMenu;
import unnamed.MenuItem;
import unnamed.MenuScreen2;
import unnamed.Owner;
import unnamed.ScrollController;
import unnamed.SocialScreen;
import unnamed.TouchMenu;

/**
 * O1-O10: dialogs, the input box, the touch keypad and key modes, list scrolling, size change,
 * news, floating texts, links, resume and the request senders that no screen calls. Runs in name
 * order: the a_ tests use the login screen, the later ones log in first (see loggedIn).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UiTest {
    /**
     * Key codes copied from GameHarness so the tests read as plain key names.
     */
    static final int UP = GameHarness.UP, DOWN = GameHarness.DOWN, LEFT = GameHarness.LEFT, RIGHT = GameHarness.RIGHT,
            FIRE = GameHarness.FIRE, SOFT_LEFT = GameHarness.SOFT_LEFT, SOFT_RIGHT = GameHarness.SOFT_RIGHT;

    @BeforeClass
    public static void start() throws Exception {
        // The game is started once for the whole class; each test continues from the screen the
        // previous one left.
        GameHarness.start();
        // Only this account is registered; loggedIn types these same name and password values.
        GameHarness.server.register("uiuser", "pw");
    }

    /** A key press that waits (at most 1 s) until the game has taken it, so that presses never merge. */
    static void key(int code) throws Exception {
        // Maps the key code to its slot in GameCanvas.keyDownFlags: for example UP checks slot 2
        // and DOWN slot 8; SOFT_RIGHT, and any code not listed, falls to slot 13.
        int flag = code == UP ? 2 : code == DOWN ? 8 : code == LEFT ? 4 : code == RIGHT ? 6 : code == FIRE ? 5 : code == SOFT_LEFT ? 12 : 13;
        GameHarness.press(code);
        // The slot stays set until the game's frame loop handles the press, so the loop ends as
        // soon as the key is taken; 50 frames bound the wait.
        for (int i = 0; i < 50 && GameCanvas.keyDownFlags[flag]; i++) {
            GameHarness.frames(1);
        }
        // Two extra frames let the screen act on the key before the test reads any state.
        GameHarness.frames(2);
    }

    /** Chooses entry n of the login screen's "Menu". */
    static void loginMenu(int n) throws Exception {
        // On the login screen the left soft key opens the menu overlay, which the assertion checks
        // before any DOWN press can land elsewhere.
        key(SOFT_LEFT);
        assertTrue(GameCanvas.menuOverlay.open);
        for (int i = 0; i < n; i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    /** Logs in once, and closes the menu that is up (the list of maps after login). */
    static void loggedIn() throws Exception {
        // A positive player id means a login already happened, so only the menu left open by an
        // earlier step is closed.
        if (GameMidlet.player != null && GameMidlet.player.id > 0) {
            if (GameCanvas.menuOverlay.open) {
                key(SOFT_RIGHT);
            }
            return;
        }
        LoginMenu m = LoginMenu.getInstance();
        // Focus moves with DOWN until it reaches the name field, within at most three presses, so
        // it works from any starting focus.
        for (int i = 0; i < 3 && !m.nameField.isFocused(); i++) {
            key(DOWN);
        }
        // Cleared first because an earlier test may have left text in the field.
        m.nameField.setText("");
        GameHarness.type("uiuser");
        key(DOWN);
        GameHarness.type("pw");
        // Three right soft key presses step through the login and the notices that follow it; the
        // wait below decides when it is done.
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        GameHarness.waitUntil("the game", () -> GameCanvas.currentScreen != m && GameCanvas.activePopup == null);
        // The second call takes the early branch and closes the list of maps that opens after
        // login.
        loggedIn();
    }

    /**
     * Returns the centre of a keypad cell, counting cells row by row; for example cell 4 with cols
     * 3 is column 1, row 1, so x = listX + cellW + cellW / 2. The grid layout uses its own origin,
     * column count and cell size.
     */
    static int[] tapPoint(TouchMenu t, int cell, boolean grid) {
        return grid ? new int[] { t.gridX + cell % t.gridCols * t.gridCellW + t.gridCellW / 2, t.gridY + cell / t.gridCols * t.gridCellH + t.gridCellH / 2 }
                : new int[] { t.listX + cell % t.cols * t.cellW + t.cellW / 2, t.listY + cell / t.cols * t.cellH + t.cellH / 2 };
    }

    static void tapCell(int cell, boolean grid) throws Exception {
        int[] p = tapPoint(GameCanvas.touchMenu, cell, grid);
        GameHarness.pointer("pointerPressed", p[0], p[1]);
        // The press and release flags are cleared only when the game has consumed them, so each
        // wait makes the two events arrive in separate frames.
        GameHarness.waitUntil("the keypad press", () -> !GameCanvas.pointerDown);
        GameHarness.pointer("pointerReleased", p[0], p[1]);
        GameHarness.waitUntil("the keypad release", () -> !GameCanvas.pointerUp);
    }

    static int selected() throws Exception {
        // The dialog's current option is a private field, read by reflection.
        return ((Integer) GameHarness.read(GameCanvas.dialog, "selected")).intValue();
    }

    @Test
    public void a1_optionsDialogCyclesByKeysAndATapOnTheButtonRunsIt() throws Exception {
        loginMenu(2); // Option
        assertEquals("Option", GameHarness.dialogText());
        key(RIGHT);
        // RIGHT from the first option goes to index 1.
        assertEquals(1, selected());
        key(LEFT);
        key(LEFT);
        // LEFT from index 1 goes to 0, and a second LEFT wraps to the last option, index 2.
        assertEquals(2, selected()); // wrapped to "Sound"
        boolean sound = GameState.soundOn;
        int boxY = ((Integer) GameHarness.read(GameCanvas.dialog, "boxY")).intValue();
        int boxH = ((Integer) GameHarness.read(GameCanvas.dialog, "boxHeight")).intValue();
        // Aims at the vertical middle of a strip softKeyHeight tall that begins softKeyHeight + 15
        // * scale - 4 pixels above the dialog box's bottom, at the screen's horizontal centre.
        GameHarness.tap(GameCanvas.centerX, boxY + boxH - (MenuScreen2.softKeyHeight + 15 * unnamed.BaseScreen.scale - 4) + MenuScreen2.softKeyHeight / 2);
        // The tap runs the selected option, which toggles sound and closes the dialog.
        assertEquals(!sound, GameState.soundOn);
        assertNull(GameHarness.dialogText());

        loginMenu(5); // Support: a message box, fire closes it
        assertTrue(GameHarness.dialogText().startsWith("Hotline: "));
        key(FIRE);
        assertNull(GameHarness.dialogText());
        // The same option is chosen again to flip sound back, so later tests start with the
        // setting they found.
        loginMenu(2); // sound back on
        key(LEFT);
        key(FIRE);
        assertEquals(sound, GameState.soundOn);
    }

    @Test
    public void a2_touchKeypadTypesIntoTheFocusedFieldAndAHoldClearsIt() throws Exception {
        LoginMenu m = LoginMenu.getInstance();
        loginMenu(2);
        key(FIRE); // "Keypad: Off" -> on
        GameHarness.waitUntil("the keypad", () -> GameCanvas.touchMenu != null);
        TouchMenu t = GameCanvas.touchMenu;
        // The keypad opens in its list layout, not the digit grid.
        assertFalse(t.numpadLayout);
        m.nameField.setText("xy");
        assertTrue(m.nameField.isFocused());
        // A hold on "ABC" clears the field and opens the digit grid.
        int[] abc = tapPoint(t, 2, false);
        GameHarness.pointer("pointerPressed", abc[0], abc[1]);
        // Thirty frames between press and release make this a hold rather than a tap.
        GameHarness.frames(30);
        GameHarness.pointer("pointerReleased", abc[0], abc[1]);
        GameHarness.waitUntil("the digit grid", () -> t.numpadLayout && GameCanvas.numpadTouchMode);
        assertEquals("", m.nameField.getText());
        assertEquals("2", t.gridLabels[1]);
        // The field, not the keypad, turns the digit into a letter, as a keypad key press would.
        tapCell(1, true); // "2": the field's multi-tap gives 'a'
        assertEquals("a", m.nameField.getText());
        tapCell(11, true); // "<-"
        assertEquals("", m.nameField.getText());
        tapCell(9, true); // "ABC": back to the list
        assertFalse(t.numpadLayout);
        int focus = ((Integer) GameHarness.read(m, "focusIndex")).intValue();
        tapCell(4, false); // "Down" moves the focus as the key does
        // The login form has three focusable fields and the focus wraps, so from index 2 it goes
        // back to 0.
        assertEquals((focus + 1) % 3, ((Integer) GameHarness.read(m, "focusIndex")).intValue());
        loginMenu(2);
        key(FIRE); // keypad off again
        assertNull(GameCanvas.touchMenu);
        // Reset by hand because closing the keypad leaves this flag as the grid set it.
        GameCanvas.numpadTouchMode = false;
    }

    @Test
    public void a3_deviceKeyModes() throws Exception {
        KeyMapper f = new KeyMapper();
        // Mode 0 is the letter mode; mode 1, used below, is the digits-only mode.
        f.setInputMode(0);
        f.keyPressed('2');
        f.keyPressed('2');
        // Two presses of '2' in quick succession cycle to the key's second letter instead of
        // adding a character.
        assertEquals("b", f.getText()); // multi-tap keypad
        KeyMapper.setMode(3);
        f.keyPressed('2');
        assertEquals("b2", f.getText()); // QWERTY: the key's own character
        KeyMapper.setMode(0);
        // With numpad-only on, '#' is taken as a case switch and adds no character.
        KeyMapper.setNumpadOnly(true);
        f.keyPressed('#'); // numpad-only devices switch the case with '#'
        f.keyPressed('3');
        assertEquals("b2D", f.getText());
        KeyMapper.setNumpadOnly(false);
        // Key code -8 deletes the last character: the text goes from "b2D" to "b2" before the
        // digit mode below.
        f.keyPressed(-8);
        f.setInputMode(1);
        f.keyPressed('x');
        f.keyPressed('7');
        assertEquals("b27", f.getText()); // number fields take digits only
        f.setInputMode(0);
    }

    @Test
    public void b1_dialogHelpersAndTheirButtons() throws Exception {
        // With the second argument 0 the dialog offers only Yes and No; with 2 it has three
        // options, the first labelled "xu".
        GameCanvas.showPurchaseOptions(1500, 0, null, null, null);
        Vector items = (Vector) GameHarness.read(GameCanvas.dialog, "items");
        assertEquals("Yes", ((MenuItem) items.elementAt(0)).label);
        assertEquals("No", ((MenuItem) items.elementAt(1)).label);
        GameCanvas.showPurchaseOptions(1500, 2, null, null, null);
        items = (Vector) GameHarness.read(GameCanvas.dialog, "items");
        assertEquals("xu", ((MenuItem) items.elementAt(0)).label);
        assertEquals(3, items.size());
        // One LEFT moves the selection onto "No", which FIRE then runs to close the dialog.
        key(LEFT);
        key(FIRE); // "No"
        assertNull(GameHarness.dialogText());

        final int[] ran = new int[1];
        // Counts how many times the dialog actions run: once for Yes here and once for the timed
        // close below.
        Command2 count = new Command2() {
            public void execute() {
                ran[0]++;
            }
        };
        GameCanvas.showYesNo("Sure?", count);
        key(SOFT_RIGHT); // "Yes"
        assertEquals(1, ran[0]);
        assertNull(GameHarness.dialogText());

        GameCanvas.showNotice("Wait");
        // FIRE is pressed to show that it leaves the notice open; only closeDialog removes it.
        key(FIRE); // a notice has no button: keys do not close it
        assertEquals("Wait", GameHarness.dialogText());
        assertTrue(((Boolean) GameHarness.read(GameCanvas.dialog, "showIcon")).booleanValue());
        GameCanvas.closeDialog();

        GameCanvas.showOkWithAction("Timed", count);
        GameCanvas.dialog.startAutoClose();
        // After 60 frames the timed dialog is still open, so the close is not immediate.
        GameHarness.frames(60);
        assertEquals("Timed", GameHarness.dialogText());
        GameHarness.waitUntil("the auto close", () -> GameHarness.dialogText() == null);
        // The auto close also runs the attached action, the second run of count.
        assertEquals(2, ran[0]);
    }

    @Test
    public void b2_pricesAndTheMoneyCheck() throws Exception {
        // Groups of three digits are joined with dots, and an inner group keeps its leading zeros:
        // 1005 gives "1.005".
        assertEquals("1.234.567", GameCanvas.formatThousands(1234567));
        assertEquals("1.005", GameCanvas.formatThousands(1005));
        assertEquals("1.500xu - 2l??ng", GameCanvas.formatPrice(1500, 2, true));
        // A zero price formats to an empty string.
        assertEquals("", GameCanvas.formatPrice(0, 0, false));
        loggedIn();
        int xu = GameMidlet.player.money[0];
        // A balance exactly equal to the price is enough; one more fails and opens a notice.
        assertTrue(GameCanvas.hasEnoughMoney(0, xu));
        assertFalse(GameCanvas.hasEnoughMoney(0, xu + 1));
        assertEquals("not enough money", GameHarness.dialogText());
        key(FIRE);
    }

    @Test
    public void b3_aLinkWithoutServerOrPageSendsAMessageThatTheEmulatorCannotSend() throws Exception {
        // Both classes are built by reflection because their constructors are not public.
        Constructor info = Class.forName("unnamed.LinkInfo").getDeclaredConstructor(int.class, String.class, String.class, String.class);
        Constructor link = Class.forName("unnamed.ServerConnectAction").getDeclaredConstructor(info.getDeclaringClass());
        info.setAccessible(true);
        link.setAccessible(true);
        ((Command2) link.newInstance(info.newInstance(-1, "", "8055", "TOPUP uiuser"))).execute();
        // The dialog names the number passed as the third argument.
        assertEquals("Can not send the message to 8055", GameHarness.dialogText());
        key(FIRE);
        assertNull(GameHarness.dialogText());
    }

    @Test
    public void c1_inputBoxTypesAPromptedLineAndOkSendsIt() throws Exception {
        loggedIn();
        MenuScreen2 before = GameCanvas.currentScreen;
        unnamed.MessageScreen chat = unnamed.MessageScreen.getInstance();
        // Opens the chat screen with the current screen to return to, which Back restores at the
        // end.
        chat.open(before); // what the park's unread counter opens
        key(SOFT_LEFT); // "Viet": the input box
        // The text input here is the popup held in GameCanvas.soundManager, and its left command
        // is Close.
        assertSame(GameCanvas.soundManager, GameCanvas.activePopup);
        assertEquals("Close", GameCanvas.soundManager.leftCommand.label);
        GameHarness.type("hi there");
        assertEquals("hi there", GameCanvas.soundManager.panel.getText());
        key(SOFT_LEFT); // Close: nothing is sent
        assertNull(GameCanvas.activePopup);
        key(SOFT_LEFT);
        // Reopening after Close starts with an empty field, so nothing typed before is kept.
        assertEquals("", GameCanvas.soundManager.panel.getText());
        GameHarness.type("hello");
        key(SOFT_RIGHT); // OK
        assertNull(GameCanvas.activePopup);
        // The sent line comes back from the server prefixed with the account name.
        GameHarness.waitUntil("the chat line", () -> chat.messageLog.contains("uiuser: hello"));
        key(SOFT_RIGHT); // Back
        assertSame(before, GameCanvas.currentScreen);
    }

    @Test
    public void c2_listScrollsByKeysDragAndTapThenBackResumes() throws Exception {
        loggedIn();
        MenuScreen2 before = GameCanvas.currentScreen;
        GameState list = GameState.getInstance();
        final int[] ran = new int[1];
        // The list is refilled with 70 entries, so it scrolls, and each entry counts its runs in
        // ran.
        list.items.removeAllElements();
        for (int i = 0; i < 70; i++) {
            list.items.addElement(new MenuItem("" + i, new Command2() {
                public void execute() {
                    ran[0]++;
                }
            }));
        }
        list.enter();
        ScrollController sc = GameCanvas.scroller;
        int cols = sc.cols;
        assertTrue(sc.enabled && cols > 1);
        for (int i = 0; i < 8; i++) {
            key(DOWN);
        }
        // Each DOWN moves the selection down one row of cols entries, so eight presses reach index
        // 8 * cols.
        assertEquals(8 * cols, GameState.selectedIndex);
        // The scroll offset eases toward its target over several frames, so reading it earlier
        // could give a value in between.
        GameHarness.waitUntil("the eased scroll", () -> ScrollController.offsetX == ScrollController.targetX);
        int top = ScrollController.offsetX;
        assertTrue(top > 0);
        // Drag the finger 30 px up: the list follows and snaps back inside its bounds.
        int x = sc.touchX + 5, y = sc.touchY + 40;
        GameHarness.pointer("pointerPressed", x, y);
        GameHarness.frames(10);
        GameHarness.pointer("pointerDragged", x, y - 30);
        GameHarness.frames(10);
        // The drag moves the target by the 30 px, but no further than 5 px past maxX; for example
        // top 200 and maxX 190 gives 195.
        assertEquals(Math.min(top + 30, sc.maxX + 5), ScrollController.targetX);
        GameHarness.pointer("pointerReleased", x, y - 30);
        GameHarness.waitUntil("the snap back", () -> ScrollController.offsetX == ScrollController.targetX
                && ScrollController.targetX <= sc.maxX);
        // A tap (held a moment) on a cell selects it and runs it.
        int row = 1;
        // The first column of the second visible row, two pixels inside its cell.
        GameHarness.pointer("pointerPressed", sc.touchX + 2, sc.touchY + row * sc.cellW + 2);
        GameHarness.frames(10);
        GameHarness.pointer("pointerReleased", sc.touchX + 2, sc.touchY + row * sc.cellW + 2);
        GameHarness.waitUntil("the tapped cell to run", () -> ran[0] == 1);
        // The tapped row is found from the scrolled offset: with targetX 100, cellW 40 and row 1,
        // (100 + 40 + 2) / 40 = 3, so the selection is 3 * cols.
        assertEquals((ScrollController.targetX + row * sc.cellW + 2) / sc.cellW * cols, GameState.selectedIndex);
        key(SOFT_RIGHT); // "Back": ResumeAction
        assertSame(before, GameCanvas.currentScreen);
        // Leaving the list turns off the scroll controller.
        assertFalse(sc.enabled);
    }

    @Test
    public void c3_sizeChangeLaysOutAgainAndClosesTheMenu() throws Exception {
        loggedIn();
        key(SOFT_LEFT); // "Map": the list of maps
        assertTrue(GameCanvas.menuOverlay.open);
        // The panel's y is moved away first so the assertion below shows it was computed again.
        GameCanvas.soundManager.panel.y = 0;
        MenuScreen2 screen = GameCanvas.currentScreen;
        // The same width and height are passed, so only the relayout is tested, not a real resize.
        GameCanvas.instance.sizeChanged(GameCanvas.screenWidth, GameCanvas.screenHeight);
        assertFalse(GameCanvas.menuOverlay.open);
        assertSame(screen, GameCanvas.currentScreen);
        // The panel sits 8 px above the soft key bar.
        assertEquals(GameCanvas.screenHeight - MenuScreen2.softKeyHeight - GameCanvas.soundManager.panel.height - 8,
                GameCanvas.soundManager.panel.y);
    }

    @Test
    public void c4_aNewPlayersWelcomeScrollsAlongTheTop() throws Exception {
        loggedIn();
        // The scrolling news lines are a private static Vector of GameCanvas.
        Vector messages = (Vector) GameHarness.read(GameCanvas.class, "messages");
        // Someone registers on another connection.
        java.net.Socket other = new java.net.Socket("127.0.0.1", GameHarness.server.gamePort());
        java.io.DataOutputStream out = new java.io.DataOutputStream(other.getOutputStream());
        byte[] form = new Frame(3).utf("newcomer").utf("pw").bytes();
        // A frame written by hand: the code byte, the payload length as a short, then the payload.
        out.writeByte(3);
        out.writeShort(form.length);
        out.write(form);
        out.flush();
        GameHarness.waitUntil("the news", () -> messages.size() > 0);
        // Closed only after the news arrived, so the registration reaches the server first.
        other.close();
        Owner line = (Owner) messages.elementAt(0);
        assertEquals("Welcome newcomer, new in the park!", line.text);
        int x = line.x;
        GameHarness.frames(10);
        // The line starts near the screen's right edge and moves left with each frame.
        assertTrue(line.x < x && x <= GameCanvas.screenWidth + 10);
        // A line is removed from the list once it has scrolled to its end.
        GameHarness.waitUntil("the end of the line", () -> messages.isEmpty());
    }

    @Test
    public void c5_floatingTextsRiseAndVanish() throws Exception {
        loggedIn();
        Vector texts = (Vector) GameHarness.read(GameCanvas.class, "floatingTexts");
        // The string text goes first and the number second, matching the order in which the two
        // are read below.
        GameCanvas.addFloatingString("+5", 100, 100, 1, -1);
        GameCanvas.addFloatingText(3, 60, 100);
        unnamed.InventorySlot label = (unnamed.InventorySlot) texts.elementAt(0);
        unnamed.InventorySlot number = (unnamed.InventorySlot) texts.elementAt(1);
        // A number is shown with a leading plus sign.
        assertEquals("+3", number.label);
        // Both were placed at y 100, so any value under 96 shows they rose.
        GameHarness.waitUntil("the texts to rise", () -> label.y < 96 && number.y < 96);
        GameHarness.waitUntil("the texts to vanish", () -> texts.isEmpty());
    }

    @Test
    public void c6_requestsThatNoScreenSendsReachTheServer() throws Exception {
        loggedIn();
        // SendEmptyAction has no public constructor, so it is built by reflection.
        Constructor c = Class.forName("unnamed.SendEmptyAction").getDeclaredConstructor();
        c.setAccessible(true);
        ((Command2) c.newInstance()).execute();
        GameRequests.getInstance().requestCancel();
        GameRequests.getInstance().requestClose();
        GameRequests.getInstance().requestClaim();
        String notice = GameHarness.dialogText(); // until the answer comes
        // The notice may already hold the answer if the server replied before this read.
        assertTrue(notice.equals("Updating date") || notice.startsWith("Up to date: "));
        GameHarness.waitUntil("the answer", () -> String.valueOf(GameHarness.dialogText()).startsWith("Up to date: "));
        key(FIRE);
        // The server's log of received requests; only its last four entries are checked, in the
        // order sent above.
        Vector got = UiPart.current.requests;
        GameHarness.waitUntil("the requests", () -> got.size() >= 4);
        assertEquals("6 uiuser ", got.elementAt(got.size() - 4));
        assertEquals("-40 uiuser", got.elementAt(got.size() - 3));
        assertEquals("-41 uiuser", got.elementAt(got.size() - 2));
        assertEquals("-16 uiuser", got.elementAt(got.size() - 1));
    }

    @Test
    public void d1_aLinkListEntryTakesThePlayerToItsServerArea() throws Exception {
        loggedIn();
        SocialScreen.sendWorldRequest(); // what the square's event tile sends
        // The reply opens a dialog titled "Areas".
        GameHarness.waitUntil("the links", () -> "Areas".equals(GameHarness.dialogText()));
        key(RIGHT);
        key(RIGHT);
        Vector items = (Vector) GameHarness.read(GameCanvas.dialog, "items");
        // Two RIGHT presses from the first entry select index 2, labelled "Area 3 (".
        assertTrue(((MenuItem) items.elementAt(selected())).label.startsWith("Area 3 ("));
        key(FIRE);
        // The label is one-based while the server's area index is zero-based, so "Area 3" is area
        // 2.
        GameHarness.waitUntil("area 3", () -> GameHarness.server.session(GameMidlet.player.id).area == 2);
        GameHarness.waitUntil("the park", () -> GameCanvas.currentScreen == SocialScreen.getInstance());
    }
}
