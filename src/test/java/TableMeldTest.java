import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.GameCanvas;
import main.GameMidlet;
import unnamed.AdminScreen;
import unnamed.Card;

/**
 * C17: a drawn card that fits the player's laid phom joins it, in a round against the stand-in's bots;
 * C6: the owner of a private room in the card room (level index 61) sets its number of players.
 * Runs in name order (C6 in the card room's lobby first).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableMeldTest {
    static TablePart part;

    @BeforeClass
    public static void start() throws Exception {
        TableTest.login();
        part = TableTest.tables;
    }

    @Test
    public void c06SetPlayerInTheCardRoom() throws Exception {
        // Out of the hall to the world map and the square, whose events list leads to the card room (index 61).
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("the world map", () -> GameCanvas.currentScreen == unnamed.WorldMap.getInstance() && GameCanvas.menuOverlay.open);
        TableTest.choose("Area 11");
        GameHarness.waitUntil("the events list", () -> "Areas".equals(GameHarness.dialogText()));
        for (int i = 0; i < 20 && !TableTest.labels().elementAt((Integer) GameHarness.read(GameCanvas.dialog, "selected")).toString().startsWith("Card room 2"); i++) {
            GameHarness.press(GameHarness.LEFT);
        }
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("the card room", () -> unnamed.Level.currentLevel == 61);
        GameHarness.frames(20);
        GameCanvas.closeDialog();
        // Test setup: the avatar stands below the room's first mini-game door (4, 1) and walks up into it.
        GameMidlet.player.setPosition(4 * TableTest.CELL + TableTest.CELL / 2, 2 * TableTest.CELL + TableTest.CELL / 2);
        GameHarness.frames(5);
        GameCanvas.instance.keyPressed(GameHarness.UP);
        GameHarness.waitUntil("the lobby", () -> GameCanvas.currentScreen == unnamed.Board.instance);
        GameCanvas.instance.keyReleased(GameHarness.UP);
        TableTest.waitForList("Phom hall 3");
        for (int i = 0; i < 3; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        TableTest.waitForList("Private room");
        GameHarness.press(GameHarness.SOFT_LEFT);
        TableTest.choose("Admin");
        assertEquals("[Set money, Set player, Set password]", TableTest.labels().toString());
        TableTest.choose("Set player");
        assertEquals("[2 players, 3 players, 4 players]", TableTest.labels().toString());
        TableTest.choose("3 players");
        GameHarness.waitUntil("three players", () -> "Stake 100 xu, 3 players".equals(GameHarness.read(unnamed.Board.instance, "status")));
        assertEquals("Table 1  0/3", TableTest.row(0));
        GameHarness.press(GameHarness.SOFT_RIGHT);
        TableTest.waitForList("Phom hall 3");
    }

    @Test
    public void c17ADrawnCardJoinsTheLaidPhom() throws Exception {
        for (int i = 0; i < 4 && unnamed.Board.instance.selectedIndex != 0; i++) {
            GameHarness.press(GameHarness.UP);
        }
        GameHarness.press(GameHarness.FIRE);
        TableTest.waitForList("Room 1");
        GameHarness.press(GameHarness.SOFT_LEFT);
        TableTest.choose("Auto Find ");
        GameHarness.waitUntil("the table", () -> GameCanvas.currentScreen == TableTest.table() && AdminScreen.roundActive);
        int joined = -1, rounds = 0;
        long end = System.currentTimeMillis() + 200000;
        while (joined == -1) {
            assertTrue("no draw after a lay-down in " + rounds + " rounds", System.currentTimeMillis() < end);
            GameHarness.frames(5);
            TableTest.settle();
            String left = TableTest.left();
            Card[] h = TableTest.hand();
            TablePart.Table t = (TablePart.Table) part.tableOf.get(GameHarness.server.session(GameMidlet.player.id));
            TablePart.Seat me = t.seats[TablePart.seatOf(t, GameMidlet.player.id)];
            if (TableTest.flag("showingResult")) {
                rounds++;
                GameHarness.waitUntil("the next round", () -> !TableTest.flag("showingResult") && AdminScreen.roundActive);
                continue;
            } else if ("EAT".equals(left) && me.hasLaid && me.laid.size() > 0) {
                // Test setup: the card on top of the deck fits the first laid phom (taken from a bot's hand or further down).
                int[] g = (int[]) me.laid.elementAt(0);
                int fit = g[0] / 4 == g[1] / 4 ? (g[0] / 4) * 4 + 6 - g[0] % 4 - g[1] % 4 - g[2] % 4 : g[2] + 4;
                fit = fit < 52 && move(t, fit, t.deck, (Integer) t.deck.elementAt(0)) ? fit : g[0] - 4;
                assertTrue(move(t, fit, t.deck, (Integer) t.deck.elementAt(0)));
                GameHarness.press(GameHarness.SOFT_RIGHT);
                joined = fit;
            } else if ("EAT".equals(left)) {
                int pending = ((Integer) GameHarness.read(TableTest.table(), "pendingCard")).intValue(), a = -1, b = -1;
                for (int i = 0; i < 10; i++) {
                    for (int k = i + 1; k < 10; k++) {
                        if (h[i].value != -1 && h[k].value != -1 && h[i].state == 0 && h[k].state == 0 && TableTest.phom(h[i].value, h[k].value, pending)) {
                            a = i;
                            b = k;
                        }
                    }
                }
                if (a != -1) {
                    TableTest.raise(a);
                    TableTest.raise(b);
                }
                GameHarness.press(a != -1 ? GameHarness.SOFT_LEFT : GameHarness.SOFT_RIGHT);
            } else if ("Discard".equals(left)) {
                int pick = TableTest.discardPick(h);
                int my = TablePart.seatOf(t, me.id);
                TablePart.Seat bot = t.seats[t.next(my)];
                if (me.laid.size() > 0 && me.rowSize == 3 && bot != me && bot.eaten < 3) {
                    // Test setup: the next bot holds two cards that make a phom with this discard, so it eats it,
                    // and the player, the first to lay down, is the one who gives a discard (so none comes back).
                    t.giver = my;
                    int x = h[pick].value, r = x / 4 * 4;
                    int[][] pairs = { { r + (x + 1) % 4, r + (x + 2) % 4 }, { r + (x + 1) % 4, r + (x + 3) % 4 }, { r + (x + 2) % 4, r + (x + 3) % 4 },
                            { x - 8, x - 4 }, { x - 4, x + 4 }, { x + 4, x + 8 } };
                    for (int i = 0; i < pairs.length; i++) {
                        int[] free = TablePart.freeCards(bot);
                        if (pairs[i][0] >= 0 && pairs[i][1] < 52 && where(t, pairs[i][0]) != null && where(t, pairs[i][1]) != null) {
                            int k = 0;
                            for (int c = 0; c < 2; c++, k++) {
                                k += free[k] == pairs[i][0] || free[k] == pairs[i][1] ? 1 : 0;
                                k += free[k] == pairs[i][0] || free[k] == pairs[i][1] ? 1 : 0;
                                assertTrue(move(t, pairs[i][c], bot.hand, new Integer(free[k])));
                            }
                            break;
                        }
                    }
                }
                TableTest.raise(pick);
                GameHarness.press(GameHarness.SOFT_LEFT);
            } else if ("Lower phom".equals(left)) {
                GameHarness.press(GameHarness.SOFT_LEFT);
            } else {
                continue;
            }
            GameHarness.frames(15);
        }
        // The client sends the laid phom with the drawn card; the server's reply moves it into the phom on screen.
        final int card = joined;
        TablePart.Table t = (TablePart.Table) part.tableOf.get(GameHarness.server.session(GameMidlet.player.id));
        TablePart.Seat me = t.seats[TablePart.seatOf(t, GameMidlet.player.id)];
        GameHarness.waitUntil("the card in the laid phom", () -> TablePart.has((int[]) me.laid.elementAt(0), card)
                && TablePart.has(((int[][]) GameHarness.read(TableTest.table(), "melds"))[AdminScreen.mySeat], card));
        assertEquals(4, ((int[]) me.laid.elementAt(0)).length);
        for (int i = 0; i < 10; i++) {
            assertTrue(TableTest.hand()[i].value != card);
        }
    }

    static Vector where(TablePart.Table t, int card) {
        Vector from = t.deck.contains(new Integer(card)) ? t.deck : null;
        for (int i = 0; i < 4; i++) {
            from = t.seats[i].bot() && t.seats[i].hand.contains(new Integer(card)) && !TablePart.lockedCard(t.seats[i], card) ? t.seats[i].hand : from;
        }
        return from;
    }

    /** Test setup: swaps card (in the deck or a bot's hand, not in a phom with an eaten card) with out in the list to. */
    static boolean move(TablePart.Table t, int card, Vector to, Integer out) {
        synchronized (GameHarness.server) {
            Vector from = where(t, card);
            if (from == null) {
                return false;
            }
            int at = from.indexOf(new Integer(card)), where = to.indexOf(out);
            from.setElementAt(out, at);
            to.setElementAt(new Integer(card), where);
            return true;
        }
    }
}
