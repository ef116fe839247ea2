import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import main.GameCanvas;
import unnamed.LoginScreen;
import unnamed.SocialScreen;

/**
 * P13: the friend list's choice list (ServerListAction), as eve plays it in the park with her
 * friend fay. (P31, the card lobby's "achievement", is TableTest.c31c01Achievements.)
 */
public class ParkListTest {
    static Account eve, fay;

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
        eve = GameHarness.server.register("eve", "pw");
        fay = GameHarness.server.register("fay", "pw");
        // Test setup: eve and fay are friends already (ParkTest makes friends through the menus).
        eve.friends.addElement(new Integer(fay.id));
        fay.friends.addElement(new Integer(eve.id));
        GameHarness.type("eve");
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.type("pw");
        for (int i = 0; i < 3; i++) {
            GameHarness.press(GameHarness.SOFT_RIGHT);
        }
        GameHarness.waitUntil("the world map", () -> GameCanvas.menuOverlay.open);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("the park", () -> GameCanvas.currentScreen == SocialScreen.getInstance());
    }

    @Test
    public void p13RefreshThenUnfriendFromTheChoiceListThenClose() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        ParkTest.choose("B?n b\u00e8");
        GameHarness.waitUntil("friend list", () -> GameCanvas.currentScreen == LoginScreen.getInstance()
                && LoginScreen.findFriend(fay.id) != null && GameCanvas.activePopup == null);
        GameHarness.press(GameHarness.FIRE);
        ParkTest.choose("Xo\u00e1 b\u1ea1n");
        assertEquals("C?p nh?t|Xo\u00e1 fay|", ParkTest.labels());
        final Vector before = LoginScreen.friends;
        ParkTest.choose("C?p nh?t");
        GameHarness.waitUntil("list refreshed", () -> LoginScreen.friends != before && GameCanvas.activePopup == null);
        GameHarness.press(GameHarness.FIRE);
        ParkTest.choose("Xo\u00e1 b\u1ea1n");
        ParkTest.choose("Xo\u00e1 fay");
        GameHarness.waitUntil("fay gone", () -> LoginScreen.friends.size() == 0);
        assertTrue(eve.friends.isEmpty() && fay.friends.isEmpty());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("back in the park", () -> GameCanvas.currentScreen == SocialScreen.getInstance());
    }
}
