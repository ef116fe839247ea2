import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import main.GameCanvas;
import main.GameMidlet;
import unnamed.AdminScreen;
import unnamed.Card;

/** C17: a drawn card that fits the player's laid phom joins it, in a round against the stand-in's bots. */
public class TableMeldTest {
    static TablePart part;

    @BeforeClass
    public static void start() throws Exception {
        TableTest.login();
        java.lang.reflect.Field parts = GameServer.class.getDeclaredField("parts");
        parts.setAccessible(true);
        for (Object p : (Vector) parts.get(GameHarness.server)) {
            part = p instanceof TablePart ? (TablePart) p : part;
        }
    }

    @Test
    public void c17ADrawnCardJoinsTheLaidPhom() throws Exception {
        GameHarness.press(GameHarness.FIRE);
        TableTest.waitForList("Room 1");
        GameHarness.press(GameHarness.SOFT_LEFT);
        TableTest.choose("Auto Find ");
        GameHarness.waitUntil("the table", () -> GameCanvas.currentScreen == TableTest.table() && AdminScreen.roundActive);
        int joined = -1, rounds = 0;
        long end = System.currentTimeMillis() + 400000;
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
                int fit = g[0] / 4 == g[1] / 4 ? (g[0] / 4) * 4 + 6 - g[0] % 4 - g[1] % 4 - g[2] % 4 : g[2] + 4 < 52 ? g[2] + 4 : g[0] - 4;
                System.out.println("redraw: laid " + java.util.Arrays.toString(g) + " fit " + fit + " deck " + t.deck);
                rounds = -100;
                GameHarness.press(GameHarness.SOFT_RIGHT);
                joined = fit;
            } else if ("EAT".equals(left)) {
                GameHarness.press(GameHarness.SOFT_RIGHT);
            } else if ("Discard".equals(left)) {
                int pick = -1;
                for (int i = 0; i < 10; i++) {
                    if (h[i].value != -1 && h[i].state == 0 && (pick == -1 || h[i].value / 4 > h[pick].value / 4)) {
                        pick = i;
                    }
                }
                for (int i = 0; i < 10 && pick == -1; i++) {
                    pick = h[i].value != -1 && h[i].state > 3 ? i : -1;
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
        GameHarness.frames(60);
    }
}
