import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.GameCanvas;
import main.GameMidlet;
import unnamed.FishingLine;
import unnamed.GameState2;
import unnamed.InventorySlot;
import unnamed.Level;
import unnamed.MenuItem;
import unnamed.Scene;
import unnamed.SocialScreen;
import unnamed.WorldMap;

/**
 * X1-X9: fishing on the fishing map (level index 12) as a player, with a second angler ("bot", a
 * plain socket client) at the spot in column 4. The tests are steps of one visit and run in name
 * order (NAME_ASCENDING).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FishingTest {
    static Socket bot;
    static int botId;
    /** The fishing view; the game makes it at the first fishing spot. */
    static Scene scene;

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
        GameHarness.server.register("angler", "pw");
        botId = GameHarness.server.register("bot", "pw").id;
        GameHarness.type("angler");
        GameHarness.press(GameHarness.DOWN);
        GameHarness.type("pw");
        for (int i = 0; i < 3; i++) {
            GameHarness.press(GameHarness.SOFT_RIGHT);
            GameHarness.frames(20);
        }
        // The world map's area list: "Area 1"; its exit tile at (11, 7) leads to the fishing map.
        GameHarness.waitUntil("the world map", () -> GameCanvas.currentScreen instanceof WorldMap);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("area 1", () -> Level.currentLevel == 0 && GameCanvas.currentScreen == SocialScreen.getInstance());
        holdUntil(GameHarness.RIGHT, () -> GameMidlet.player.x >= 266);
        holdUntil(GameHarness.DOWN, () -> "Do you want to Cancel?".equals(GameHarness.dialogText()));
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitUntil("the fishing map", () -> Level.currentLevel == 12 && Level.findActor(GameMidlet.player.id) != null);
        GameHarness.frames(10);
        // The bot comes in next to the angler (x 120) and takes the nearest spot, column 4.
        bot = new Socket("127.0.0.1", GameHarness.server.gamePort());
        drain(bot.getInputStream());
        send(1, utf("bot", "pw", "1.8.0"));
        GameHarness.waitUntil("the bot online", () -> GameHarness.server.session(botId) != null);
        send(13, bytes(12, -1));
        GameHarness.waitUntil("the bot on the map", () -> Level.findActor(botId) != null);
        send(86, new byte[0]);
        GameHarness.frames(10);
    }

    @Test
    public void s1X1SitDownAtAFishingSpotATakenSpotIsRefused() throws Exception {
        // Down from column 4 runs into the bot's spot: the server refuses, OK goes back to the park.
        holdUntil(GameHarness.DOWN, () -> GameHarness.dialogText() != null && GameHarness.dialogText().startsWith("bot"));
        scene = Scene.getInstance();
        assertEquals("bot is fishing at this spot.", GameHarness.dialogText());
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitUntil("the park", () -> GameCanvas.currentScreen == SocialScreen.getInstance());
        assertEquals(0, GameMidlet.player.state);
        // Up, right to column 8, down onto the free spot: the fishing view, facing the water.
        holdUntil(GameHarness.UP, () -> GameMidlet.player.y < 120);
        holdUntil(GameHarness.RIGHT, () -> GameMidlet.player.x >= 200);
        holdUntil(GameHarness.DOWN, () -> GameCanvas.currentScreen == scene && GameHarness.dialogText() == null
                && "C\u00e2u".equals(label(scene.leftCommand)));
        assertEquals(0, GameMidlet.player.facing);
        assertEquals(2, GameMidlet.player.state);
        assertEquals("C\u00e2u", scene.leftCommand.label);
        assertEquals("Tho\u00e1t", scene.rightCommand.label);
    }

    @Test
    public void s2X2CastTheLine() throws Exception {
        cast();
        assertSame(GameMidlet.player, scene.focus.owner);
        assertTrue(SocialScreen.effects.contains(scene.focus));
        assertEquals(1, scene.focus.castState);
        GameHarness.waitUntil("the pull-in key", () -> "K\u00e9o l\u00ean".equals(label(scene.leftCommand)));
    }

    @Test
    public void s3X3BiteAndReelIn() throws Exception {
        GameHarness.waitUntil("a bite", () -> scene.focus.done);
        assertTrue("BITE!!!! floats over the angler", floating("BITE!!!!"));
        assertTrue("pulls " + scene.shakeCount, scene.shakeCount >= 2);
        GameHarness.waitUntil("the reel game", () -> scene.leftCommand == null && scene.rightCommand == null);
        // Fire while the marker is in the middle zone, until the fish is in.
        pullUntil(true);
    }

    @Test
    public void s4X4CatchResultAndX9Refresh() throws Exception {
        GameHarness.waitUntil("the catch", () -> scene.focus.caught);
        assertTrue("caught " + scene.focus.value, scene.focus.value >= 13);
        GameHarness.waitUntil("OK", () -> "OK".equals(label(scene.rightCommand)));
        // X9: OK takes the caught line in at once; a new cast can start.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertTrue(!SocialScreen.effects.contains(scene.focus));
        GameHarness.waitUntil("the cast key", () -> "C\u00e2u".equals(label(scene.leftCommand)));
        assertEquals("Tho\u00e1t", scene.rightCommand.label);
    }

    @Test
    public void s5X5FishingEndsWithTheCatchFloatingUp() throws Exception {
        cast();
        GameHarness.waitUntil("a bite", () -> scene.focus.done);
        pullUntil(true);
        GameHarness.waitUntil("the catch", () -> scene.focus.caught);
        FishingLine line = scene.focus;
        GameHarness.waitUntil("the end", () -> !SocialScreen.effects.contains(line));
        boolean icon = false;
        Vector v = (Vector) GameHarness.read(GameCanvas.class, "floatingTexts");
        for (int i = 0; i < v.size(); i++) {
            icon |= ((InventorySlot) v.elementAt(i)).icon != null;
        }
        assertTrue(icon);
        GameHarness.waitUntil("the cast key", () -> "C\u00e2u".equals(label(scene.leftCommand)));
    }

    @Test
    public void s6AFishThatGetsAwayShowsDisorder() throws Exception {
        // Pulling while the marker is outside the zone jerks it further out, until the fish is lost.
        cast();
        GameHarness.waitUntil("a bite", () -> scene.focus.done);
        pullUntil(false);
        GameHarness.waitUntil("the result", () -> scene.focus.caught);
        assertEquals(-1, scene.focus.value);
        assertTrue(floating("disorder"));
        GameHarness.waitUntil("the end", () -> "C\u00e2u".equals(label(scene.leftCommand)));
    }

    @Test
    public void s7X6SeeOthersFishingAndX8PullIn() throws Exception {
        // X6: the bot casts; its line shows here and bites.
        send(82, new byte[0]);
        GameHarness.waitUntil("the bot's line", () -> Scene.findSprite(botId) != null && Scene.findSprite(botId).castState == 1);
        GameHarness.waitUntil("the bot's bite", () -> Scene.findSprite(botId).done);
        // X8 (ResetAction2): the own line goes out and is taken in before a bite.
        cast();
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitUntil("the line in", () -> !SocialScreen.effects.contains(scene.focus));
        GameHarness.waitUntil("the dialog closed", () -> GameHarness.dialogText() == null && "C\u00e2u".equals(label(scene.leftCommand)));
        assertSame(scene, GameCanvas.currentScreen);
    }

    @Test
    public void s8X8StopFishingShowsTheProfileX7() throws Exception {
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("the profile", () -> GameCanvas.currentScreen == GameState2.getInstance());
        assertEquals(0, GameMidlet.player.state);
        assertEquals("Propertise", GameState2.getInstance().titles[0]);
        MenuItem info = (MenuItem) GameState2.getInstance().pages.elementAt(0);
        assertEquals(2, ((Integer) GameHarness.read(info, "fishCount")).intValue());
        assertEquals((short) 1, ((Short) GameHarness.read(info, "achievementId")).shortValue());
    }

    @Test
    public void s9X6ANewcomerSeesTheLinesOut() throws Exception {
        // The angler goes to area 1 and comes back while the bot's fish is biting: 82 then 87.
        GameHarness.server.enterArea(GameHarness.server.session(GameMidlet.player.id), 0);
        GameHarness.waitUntil("area 1", () -> Level.currentLevel == 0 && Level.findActor(GameMidlet.player.id) != null);
        GameHarness.frames(20);
        GameHarness.server.enterArea(GameHarness.server.session(GameMidlet.player.id), 12);
        GameHarness.waitUntil("the bot's line", () -> Scene.findSprite(botId) != null && Scene.findSprite(botId).done);
        GameHarness.frames(20);
        int lines = 0;
        for (int i = 0; i < SocialScreen.effects.size(); i++) {
            lines += ((FishingLine) SocialScreen.effects.elementAt(i)).owner.id == botId ? 1 : 0;
        }
        assertEquals(1, lines);
        assertEquals(2, Level.findActor(botId).state);
    }

    // ---- driving ----

    /** "Câu": a new own line. */
    static void cast() throws Exception {
        FishingLine old = scene.focus;
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitUntil("the own line", () -> scene.focus != old && SocialScreen.effects.contains(scene.focus));
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void holdUntil(int key, Check until) throws Exception {
        GameCanvas.instance.keyPressed(key);
        try {
            GameHarness.waitUntil("a walk", () -> until.ok());
        } catch (AssertionError e) {
            throw new AssertionError("key " + key + " at " + GameMidlet.player.x + "," + GameMidlet.player.y + " screen " + GameCanvas.currentScreen + " dialog " + GameHarness.dialogText() + " popup " + GameCanvas.activePopup + " state " + GameMidlet.player.state);
        } finally {
            GameCanvas.instance.keyReleased(key);
            GameHarness.frames(3);
        }
    }

    /**
     * Fire in time (inside the middle zone, with room for one step of the marker) or out of time, until the outcome is sent; out of
     * time the fish is lost at an end of the bar or when the fight lasts too long (15 s).
     */
    static void pullUntil(boolean inTime) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        int frame = GameCanvas.frameCount;
        while (!scene.flag && System.currentTimeMillis() < end) {
            int off = scene.centerX - scene.viewWidth / 2;
            int zone = scene.viewWidth / 6;
            if (inTime ? off < zone - 5 && off > 5 - zone : off >= zone || off <= -zone) {
                GameHarness.press(GameHarness.FIRE);
            } else {
                GameHarness.frames(1);
            }
        }
        assertTrue("no outcome: marker " + scene.centerX + " pulls " + scene.shakeCount + " frames " + (GameCanvas.frameCount - frame), scene.flag);
    }

    static boolean floating(String text) throws Exception {
        Vector v = (Vector) GameHarness.read(GameCanvas.class, "floatingTexts");
        for (int i = 0; i < v.size(); i++) {
            if (text.equals(((InventorySlot) v.elementAt(i)).label)) {
                return true;
            }
        }
        return false;
    }

    static String label(MenuItem item) {
        return item == null ? null : item.label;
    }

    // ---- the bot: a bare client of the stand-in ----

    static void send(int code, byte[] payload) throws Exception {
        DataOutputStream out = new DataOutputStream(bot.getOutputStream());
        out.writeByte(code);
        out.writeShort(payload.length);
        out.write(payload);
        out.flush();
    }

    static byte[] utf(String... texts) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        for (String t : texts) {
            out.writeUTF(t);
        }
        return b.toByteArray();
    }

    static byte[] bytes(int area, int arg) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeByte(area);
        out.writeInt(arg);
        return b.toByteArray();
    }

    static void drain(InputStream in) {
        Thread t = new Thread(() -> {
            try {
                while (in.read() >= 0) {
                    // the bot reads nothing
                }
            } catch (Exception e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
