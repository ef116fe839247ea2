/*
 * Tests the card lobby, a Phom table and the room admin by pressing keys on the running client
 * through GameHarness, and by reading client and server state, often private fields through
 * GameHarness.read. login runs once for the class and, through reflection, seeds the server's
 * TablePart random, so that deals repeat from run to run. The tests run in name order and share
 * one client: each starts on the screen the one before left, and the counts asserted in c13 hold
 * only for this seed and this order. The helpers cover menus (labels, choose), waiting
 * (waitForList, waitForMessage, settle) and an automatic player (playRound).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import unnamed.AdminScreen;
import unnamed.BaseTable;
import unnamed.Board;
import unnamed.Card;
import unnamed.Level;
import unnamed.ListItem;
import unnamed.LoginMenu;
import unnamed.MenuItem;
import unnamed.PhomTable;
import unnamed.Player2;
import unnamed.WorldMap;

/**
 * C1-C20: the card lobby, a Phom table against the stand-in's bots, and the room admin, as a
 * logged-in player in the square's mini-game hall. Runs in name order (one round after another).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableTest {
    /**
     * Size of a map cell in pixels: col * CELL + CELL / 2 puts the avatar at the centre of a cell,
     * e.g. cell (2, 8) gives (60, 204).
     */
    static final int CELL = 24;
    static final long SEED = 14;
    /**
     * Set by login and read by TableMeldTest, which calls login itself and reuses this server
     * part.
     */
    static TablePart tables;

    @BeforeClass
    public static void login() throws Exception {
        // Everything below runs against the client and server that GameHarness has started.
        GameHarness.start();
        // Test setup: a seeded deck, so that the rounds below go the same way each run.
        java.lang.reflect.Field parts = GameServer.class.getDeclaredField("parts");
        // setAccessible lets the read succeed whatever access the field has.
        parts.setAccessible(true);
        // Each TablePart found is seeded; if there were more than one, tables would keep the last.
        for (Object part : (Vector) parts.get(GameHarness.server)) {
            if (part instanceof TablePart) {
                tables = (TablePart) part;
                // Seeding has to come before any deal, so it happens before the login.
                tables.random.setSeed(SEED);
            }
        }
        // Creates the account on the server, so the login below can be accepted.
        GameHarness.server.register("carder", "pw");
        LoginMenu.getInstance();
        GameHarness.type("carder");
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.type("pw");
        // Sends the form up to six times, with 20 frames after each, and stops once the player's
        // id turns positive, that is, once the login has taken.
        for (int i = 0; i < 6 && GameMidlet.player.id < 1; i++) {
            GameHarness.press(GameHarness.SOFT_RIGHT);
            GameHarness.frames(20);
        }
        GameHarness.waitUntil("the world map", () -> GameCanvas.currentScreen == WorldMap.getInstance() && GameCanvas.menuOverlay.open);
        choose("Area 11");
        // Both the client's level index and the server's session area must reach 10, the index for
        // "Area 11", so the two sides agree before the avatar moves.
        GameHarness.waitUntil("the square", () -> Level.currentLevel == 10
                && GameHarness.server.session(GameMidlet.player.id).area == 10);
        GameHarness.frames(20);
        // Closes whatever dialog arrival has left open, so that the key below moves the avatar.
        GameCanvas.closeDialog();
        GameHarness.frames(5);
        // Test setup: the avatar stands above the square's mini-game door (2, 9) and walks down onto it.
        GameMidlet.player.setPosition(2 * CELL + CELL / 2, 8 * CELL + CELL / 2);
        GameHarness.frames(5);
        // DOWN stays held until the lobby shows, so the avatar keeps walking onto the door; it is
        // released only afterwards.
        GameCanvas.instance.keyPressed(GameHarness.DOWN);
        GameHarness.waitUntil("the lobby", () -> GameCanvas.currentScreen == Board.instance && Board.instance != null);
        GameCanvas.instance.keyReleased(GameHarness.DOWN);
        GameHarness.frames(5);
    }

    /** Labels of the menu overlay or dialog that is up. */
    static Vector labels() throws Exception {
        // Reads the private items of the menu overlay when it is open, and of the dialog
        // otherwise.
        Vector items = (Vector) GameHarness.read(GameCanvas.menuOverlay.open ? GameCanvas.menuOverlay : GameCanvas.dialog, "items");
        Vector v = new Vector();
        for (int i = 0; i < items.size(); i++) {
            // Keeps only the labels, so tests can compare a whole menu as one string, such as
            // "[Set money, Set password]".
            v.addElement(((MenuItem) items.elementAt(i)).label);
        }
        return v;
    }

    /** Picks the menu entry with this label by keys. */
    static void choose(String label) throws Exception {
        int at = labels().indexOf(label);
        assertTrue("no entry " + label + " in " + labels(), at >= 0);
        // Presses DOWN once for each row between the overlay's cursor and the entry, e.g. cursor 0
        // and entry 2 give two presses before FIRE.
        int cursor = ((Integer) GameHarness.read(GameCanvas.menuOverlay, "cursor")).intValue();
        for (; cursor < at; cursor++) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        // Ten frames let the chosen entry act before the caller goes on.
        GameHarness.frames(10);
    }


    static PhomTable table() {
        return PhomTable.getInstance();
    }

    static Card[] hand() throws Exception {
        // Ten slots: a value of -1 marks an empty slot, and state 0 a free card outside any group.
        return (Card[]) GameHarness.read(table(), "handCards");
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) GameHarness.read(table(), name)).booleanValue();
    }

    static String left() {
        // Null when there is no left command, so callers compare with "EAT".equals(left).
        return table().leftCommand == null ? null : table().leftCommand.label;
    }

    /** Waits until no card is flying. */
    static void settle() throws Exception {
        // All three animation flags must be false before hand or cursor state is read.
        GameHarness.waitUntil("the cards to land", () -> !flag("dragging") && !flag("animatingDrop") && !flag("animatingTake"));
    }

    /** Test setup: the turn's clock starts again, so that a slow machine's pauses cannot run the timer out for the player (c21 tests the timer). */
    static void restartClock() {
        // startTime is counted in seconds, so the clock is set from milliseconds divided by 1000.
        AdminScreen.startTime = System.currentTimeMillis() / 1000;
    }

    /** Moves the cursor to slot i (keys 4/6). */
    static void cursorTo(int i) throws Exception {
        // Steps right while the cursor is below i and left while it is above, and stops after 12
        // presses in any case.
        for (int n = 0; table().selectedIndex != i && n < 12; n++) {
            GameHarness.press(table().selectedIndex < i ? GameHarness.RIGHT : GameHarness.LEFT);
        }
    }

    /** Moves the cursor to slot i and raises that card (key 2). */
    static void raise(int i) throws Exception {
        cursorTo(i);
        GameHarness.press(GameHarness.UP);
    }

    static boolean phom(int a, int b, int c) {
        int[] x = { a, b, c };
        java.util.Arrays.sort(x);
        // After sorting, true when the first and last card share card / 4, or when all three share
        // card % 4 and have consecutive values of card / 4; e.g. 8, 9, 10 all give 2, and 1, 5, 9
        // all leave 1 with quotients 0, 1, 2.
        return x[0] / 4 == x[2] / 4 || x[0] % 4 == x[2] % 4 && x[1] % 4 == x[0] % 4 && x[1] / 4 == x[0] / 4 + 1 && x[2] / 4 == x[1] / 4 + 1;
    }

    static int[][] rows() throws Exception {
        // One row per seat; a slot holding -1 is empty.
        return (int[][]) GameHarness.read(table(), "discards");
    }

    static int rowOf(int seat) throws Exception {
        int n = 0;
        // Counts the filled slots from the start, at most four; e.g. {31, -1, -1, -1} gives 1.
        while (n < 4 && rows()[seat][n] != -1) {
            n++;
        }
        return n;
    }

    /**
     * Plays as a player until the results show: eats when two free hand cards make a phom with
     * the discard, else draws; discards the highest free card; lays down when offered.
     * Returns {eats, draws, discards, lay-downs}.
     */
    static int[] playRound() throws Exception {
        int[] done = new int[4];
        // A round that runs past 150 seconds fails the test.
        long end = System.currentTimeMillis() + 150000;
        while (!flag("showingResult")) {
            assertTrue("the round did not end", System.currentTimeMillis() < end);
            GameHarness.frames(5);
            settle();
            // Restarts the turn clock on each pass, so the player is never timed out here.
            restartClock();
            String left = left();
            Card[] h = hand();
            if ("EAT".equals(left)) {
                // The card offered to eat, which must make a phom with two free hand cards.
                int pending = ((Integer) GameHarness.read(table(), "pendingCard")).intValue();
                int a = -1, b = -1;
                // Each matching pair overwrites the one before, so the last pair found, the one
                // with the highest indices, is used.
                for (int i = 0; i < 10; i++) {
                    for (int k = i + 1; k < 10; k++) {
                        if (h[i].value != -1 && h[k].value != -1 && h[i].state == 0 && h[k].state == 0 && phom(h[i].value, h[k].value, pending)) {
                            a = i;
                            b = k;
                        }
                    }
                }
                // Eats at most three times a round; any later offer is drawn instead.
                if (a != -1 && done[0] < 3) {
                    raise(a);
                    raise(b);
                    GameHarness.press(GameHarness.SOFT_LEFT);
                    done[0]++;
                } else {
                    GameHarness.press(GameHarness.SOFT_RIGHT);
                    done[1]++;
                }
            } else if ("Discard".equals(left)) {
                int pick = discardPick(h);
                raise(pick);
                GameHarness.press(GameHarness.SOFT_LEFT);
                done[2]++;
            } else if ("Lower phom".equals(left)) {
                GameHarness.press(GameHarness.SOFT_LEFT);
                done[3]++;
            } else {
                // Skips the 15-frame wait and polls again when no known command is up.
                continue;
            }
            GameHarness.frames(15);
        }
        return done;
    }

    /** Types into the input box and presses OK. */
    static void input(String text) throws Exception {
        // The input box counts as shown once activePopup is GameCanvas.soundManager.
        GameHarness.waitUntil("the input", () -> GameCanvas.activePopup == GameCanvas.soundManager);
        GameHarness.type(text);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.frames(10);
    }

    static void waitForMessage(String text) throws Exception {
        GameHarness.waitUntil("the message " + text, () -> text.equals(GameHarness.dialogText()));
        // The dialog is closed only after its text matched, so the next key reaches the screen
        // beneath it.
        GameCanvas.closeDialog();
        GameHarness.frames(3);
    }

    static void waitForList(String title) throws Exception {
        // All four must hold: the lobby is current, its title matches, no request is pending and
        // no dialog is up.
        GameHarness.waitUntil("the list " + title, () -> GameCanvas.currentScreen == Board.instance
                && title.equals(GameHarness.read(Board.instance, "title")) && !BaseTable.pending && GameHarness.dialogText() == null);
        GameHarness.frames(5);
    }

    /** The highest free card of the hand, else a card of a group. */
    static int discardPick(Card[] h) {
        int pick = -1;
        for (int i = 0; i < 10; i++) {
            // Compares card / 4 only, so on a tie the earlier slot stays chosen.
            if (h[i].value != -1 && h[i].state == 0 && (pick == -1 || h[i].value / 4 > h[pick].value / 4)) {
                pick = i;
            }
        }
        // Used only when no free card exists; it takes the first card with state above 3, or
        // leaves -1 when there is none.
        for (int i = 0; i < 10 && pick == -1; i++) {
            pick = h[i].value != -1 && h[i].state > 3 ? i : -1;
        }
        return pick;
    }

    static String row(int i) {
        return ((ListItem) Board.instance.items.elementAt(i)).label;
    }

    static String status(int seat) throws Exception {
        // The statuses are static on AdminScreen and indexed by seat.
        return ((String[]) GameHarness.read(AdminScreen.class, "statuses"))[seat];
    }

    /**
     * Begins in the Phom hall 1 lobby that login reached, and ends on the Room 1 list.
     */
    @Test
    public void c01c03c05TheLobbyMenuOnATableListAndItsUpdate() throws Exception {
        Board board = Board.instance;
        assertEquals("Phom hall 1", GameHarness.read(board, "title"));
        assertEquals("Private room  100 xu", row(3));
        GameHarness.press(GameHarness.FIRE);
        waitForList("Room 1");
        assertEquals(6, board.items.size());
        assertEquals("Table 1  0/4", row(0));
        GameHarness.press(GameHarness.UP);
        // With six rows, UP from row 0 goes to row 5.
        assertEquals("up wraps to the last row", 5, board.selectedIndex);
        GameHarness.press(GameHarness.SOFT_LEFT);
        Vector labels = labels();
        assertEquals("Auto Find ", labels.elementAt(0));
        assertEquals("Update", labels.elementAt(1));
        assertEquals("Go to table: ", labels.elementAt(2));
        assertEquals("achievement", labels.elementAt(4));
        choose("Update");
        waitForList("Room 1");
        // Update reloads the list and sets this status line.
        assertEquals("Stake 100 xu, 4 players", GameHarness.read(board, "status"));
    }

    /**
     * Seats the player with Auto Find and leaves the round dealt with the player to discard.
     */
    @Test
    public void c02c08c09AutoFindSeatsThePlayerAndTheRoundIsDealt() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("Auto Find ");
        GameHarness.waitUntil("the table", () -> GameCanvas.currentScreen == table() && AdminScreen.roundActive);
        assertEquals(0, AdminScreen.mySeat);
        assertEquals("carder", ((Player2) AdminScreen.players.elementAt(0)).name);
        assertEquals("Bot 2", ((Player2) AdminScreen.players.elementAt(1)).name);
        // The first round starts at the first seat: ten cards, sorted, and the discard key.
        Card[] h = hand();
        for (int i = 0; i < 10; i++) {
            assertTrue(h[i].value != -1);
            assertTrue(i == 0 || h[i - 1].value < h[i].value);
        }
        assertEquals("Discard", left());
        // The turn deadline in seconds, which c21 waits out.
        assertEquals(20, AdminScreen.deadline);
    }

    @Test
    public void c10c11c12PickRaiseRearrangeAndDiscard() throws Exception {
        settle();
        restartClock();
        // Raising slot 0 and then pressing DOWN lowers it again, so LEFT moves the cursor from
        // slot 0 to slot 9.
        raise(0);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.LEFT);
        assertEquals("the cursor wraps", 9, table().selectedIndex);
        // With nothing raised, the discard is refused with a message.
        GameHarness.press(GameHarness.SOFT_LEFT);
        waitForMessage("You have not selected cards");
        // Two raised cards are refused as a discard as well.
        raise(8);
        raise(9);
        GameHarness.press(GameHarness.SOFT_LEFT);
        waitForMessage("You just hit a leaf.");
        GameHarness.press(GameHarness.DOWN);
        // Read after DOWN on slot 9, which is no longer raised, while slot 8 still is.
        int[] flags = (int[]) GameHarness.read(table(), "selectedFlags");
        assertEquals(-1, flags[9]);
        assertEquals(0, flags[8]);
        // Key 8 on a lowered card lifts it, 4 carries it left, 2 puts it down there.
        int moved = hand()[9].value;
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.LEFT);
        GameHarness.press(GameHarness.UP);
        assertEquals(moved, hand()[8].value);
        int card = hand()[8].value;
        raise(8);
        GameHarness.press(GameHarness.SOFT_LEFT);
        // The discard lands in seat 0's first slot, and the card must leave the hand.
        GameHarness.waitUntil("the discard", () -> rowOf(0) == 1);
        assertEquals(card, rows()[0][0]);
        settle();
        for (int i = 0; i < 10; i++) {
            assertTrue(hand()[i].value != card);
        }
    }

    @Test
    public void c13c14c15c16c19c07PlayTheRoundToItsResultsAndGoBack() throws Exception {
        int[] done = playRound();
        // With this deck the player eats once, draws three times and lays down once.
        assertEquals("[1, 3, 4, 1]", java.util.Arrays.toString(done));
        // The first card the player took, so the eat counted by playRound shows on the table.
        int mine = ((int[][]) GameHarness.read(table(), "takenCards"))[0][0];
        assertTrue(mine != -1);
        int[] results = (int[]) GameHarness.read(table(), "results");
        int wins = 0;
        for (int i = 0; i < 4; i++) {
            // A result of -2 must show "FIRE"; any other result shows a win or a loss.
            assertTrue(status(i), results[i] == -2 ? "FIRE".equals(status(i)) : "WIN!!!".equals(status(i)) || "LOSE!!! ".equals(status(i)));
            wins += "WIN!!!".equals(status(i)) ? 1 : 0;
        }
        assertTrue(wins <= 1);
        assertEquals("Back", left());
        Vector summary = (Vector) GameHarness.read(AdminScreen.class, "summary");
        // The summary fills in later than the results, so the test waits for it.
        GameHarness.waitUntil("the round's end", () -> summary.size() > 0);
        // The second-to-last summary line must show the server's money[0] for this session,
        // formatted with formatThousands.
        assertEquals("Money: " + GameCanvas.formatThousands(GameHarness.server.session(GameMidlet.player.id).money[0]),
                summary.elementAt(summary.size() - 2));
        GameHarness.press(GameHarness.SOFT_RIGHT);
        waitForList("Room 1");
        assertFalse(table().visible);
    }

    @Test
    public void c20c04GoToATableByNumberAndPassword() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("Go to table: ");
        // Table 9 is not listed, so the client then asks for a password.
        input("9");
        // An unlisted table asks for its password; the server knows no table 9.
        input("x");
        waitForMessage("There is no table 9.");
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("Go to table: ");
        // Table 2 asks for no password and opens at once.
        input("2");
        GameHarness.waitUntil("table 2", () -> GameCanvas.currentScreen == table() && AdminScreen.roundActive);
        assertEquals("Room 1", GameHarness.read(Board.instance, "title"));
        assertEquals(1, AdminScreen.returnScreenArg);
    }

    @Test
    public void c21c18TheTimerDiscardsThenTheRoundIsPlayedOut() throws Exception {
        settle();
        assertEquals("Discard", left());
        int top = -1;
        for (int i = 0; i < 10; i++) {
            // Picks the highest free card by its whole value, not by value / 4.
            top = hand()[i].state == 0 && (top == -1 || hand()[i].value > hand()[top].value) ? i : top;
        }
        int highest = hand()[top].value;
        // The highest card is still lifted when the time runs out.
        cursorTo(top);
        // DOWN on the lowered card lifts it for dragging, so it is held when time runs out.
        GameHarness.press(GameHarness.DOWN);
        assertEquals(highest, ((Card) GameHarness.read(table(), "dragCard")).value);
        GameHarness.waitUntil("a countdown", () -> AdminScreen.elapsedSeconds >= 2);
        // Once two seconds have passed, sleeping deadline * 1000 - 1000 ms, 19000 ms for a
        // deadline of 20, brings the turn to at least 21 seconds, past the deadline.
        Thread.sleep(AdminScreen.deadline * 1000 - 1000);
        GameHarness.waitUntil("the timed-out discard", () -> rowOf(0) == 1);
        assertEquals(highest, rows()[0][0]);
        GameHarness.frames(30);
        // Thirty more frames still show one discard, so the timeout discarded only once.
        assertEquals(1, rowOf(0));
        assertEquals(null, GameHarness.dialogText());
        // The rest of the round must offer at least one lay-down.
        assertTrue(playRound()[3] >= 1);
        GameHarness.press(GameHarness.SOFT_LEFT);
        waitForList("Room 1");
    }

    /** Writes one frame of a second, bare client (int8 code, uint16 length, payload). */
    static void send(java.io.DataOutputStream out, int code, java.io.ByteArrayOutputStream payload) throws Exception {
        out.writeByte(code);
        // The length takes two bytes, written high byte first by DataOutputStream.
        out.writeShort(payload.size());
        payload.writeTo(out);
        out.flush();
    }

    @Test
    public void c30c20WatchARunningGame() throws Exception {
        // Another player, on a bare connection, sits at table 1 of room 3 (three players) and is dealt.
        GameHarness.server.register("other", "pw");
        // A second client on the loopback address, at the server's game port.
        java.net.Socket other = new java.net.Socket("127.0.0.1", GameHarness.server.gamePort());
        java.io.DataOutputStream out = new java.io.DataOutputStream(other.getOutputStream());
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream p = new java.io.DataOutputStream(b);
        // The login frame, code 1, holds three UTF strings: name, password and version.
        p.writeUTF("other");
        p.writeUTF("pw");
        p.writeUTF("1.8.0");
        send(out, 1, b);
        GameHarness.waitUntil("the other login", () -> GameHarness.server.session(GameHarness.server.account("other").id) != null);
        // p writes through to b, so reset empties the payload before each new frame.
        b.reset();
        p.writeInt(3);
        p.writeByte(1);
        p.writeUTF("");
        send(out, 101, b);
        // Gives the server time to seat the other player and deal before the lobby is read.
        Thread.sleep(2500);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        waitForList("Phom hall 1");
        // Two DOWNs move the cursor from row 0 to the Room 3 row.
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        waitForList("Room 3");
        assertEquals("Table 1  1/3 playing", row(0));
        GameHarness.press(GameHarness.FIRE);
        // paused marks the player as a watcher of the running round.
        GameHarness.waitUntil("the running game", () -> GameCanvas.currentScreen == table() && AdminScreen.paused);
        assertTrue(AdminScreen.roundActive);
        assertEquals("other", ((Player2) AdminScreen.players.elementAt(0)).name);
        assertEquals("Bot 2", ((Player2) AdminScreen.players.elementAt(1)).name);
        assertEquals(3, AdminScreen.mySeat);
        // Keys do nothing while watching; the other's discard comes in; Back stays and leaves the table.
        GameHarness.press(GameHarness.SOFT_LEFT);
        assertEquals(null, GameHarness.dialogText());
        int otherId = GameHarness.server.account("other").id;
        // The other player's first hand card, read from the server's table, so the discard below
        // is a legal one.
        int card = (Integer) ((TablePart.Table) tables.tableOf.get(GameHarness.server.session(otherId))).seats[0].hand.elementAt(0);
        b.reset();
        // Frame 103 holds the game id, the player id and the card as one byte.
        p.writeInt(AdminScreen.gameId);
        p.writeInt(otherId);
        p.writeByte(card);
        send(out, 103, b);
        GameHarness.waitUntil("the other's discard", () -> rows()[0][0] == card);
        // While watching, the right soft key is Back, and it leads to the Room 3 list.
        assertSame(AdminScreen.backCommand, table().rightCommand);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        waitForList("Room 3");
        other.close();
    }

    @Test
    public void c31c01Achievements() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("achievement");
        GameHarness.waitUntil("the achievements", () -> GameCanvas.currentScreen == unnamed.MissionScreen.instance);
        // The first achievement's progress after the rounds played above.
        assertEquals("2/10", ((String[]) GameHarness.read(unnamed.MissionScreen.instance, "progress"))[0]);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        waitForList("Room 3");
    }

    @Test
    public void c40c06TheOwnerOfThePrivateRoomSetsStakeAndPassword() throws Exception {
        GameHarness.press(GameHarness.SOFT_RIGHT);
        waitForList("Phom hall 1");
        for (int i = 0; i < 3; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        waitForList("Private room");
        // Mode 2 is the mode the client takes in the private room.
        assertEquals(2, BaseTable.mode);
        GameHarness.press(GameHarness.SOFT_LEFT);
        // Here the Admin menu offers no Set player, unlike the card room in TableMeldTest.
        assertEquals("[Admin, Logout, Update, Reset, Rooms]", labels().toString());
        choose("Admin");
        assertEquals("[Set money, Set password]", labels().toString());
        choose("Set money");
        input("99999");
        // A stake beyond the player's money is refused with this message.
        waitForMessage("You do not have 99999 xu.");
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("Admin");
        choose("Set money");
        // The stake of 200 shows later in the hall list as "Private room  200 xu".
        input("200");
        GameHarness.waitUntil("the new stake", () -> "Stake set".equals(GameHarness.read(Board.instance, "status")));
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("Admin");
        choose("Set password");
        input("77");
        GameHarness.waitUntil("the password", () -> "Password set".equals(GameHarness.read(Board.instance, "status")));
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("Reset");
        // Reset empties the list and leaves no row selected.
        assertEquals(-1, Board.instance.selectedIndex);
        assertEquals(0, Board.instance.items.size());
        // Logout gives the room up: its password now locks it.
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("Logout");
        waitForList("Phom hall 1");
        assertEquals("Private room  200 xu", row(3));
        assertTrue(((ListItem) Board.instance.items.elementAt(3)).locked);
        for (int i = 0; i < 3; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        // A wrong password brings a message; afterwards pending must be false, so the next FIRE
        // sends a new request.
        input("1");
        waitForMessage("Wrong password.");
        assertFalse(BaseTable.pending);
        GameHarness.press(GameHarness.FIRE);
        // The password set above opens the room again in mode 2.
        input("77");
        waitForList("Private room");
        assertEquals(2, BaseTable.mode);
    }
}
