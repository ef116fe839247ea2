import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import main.GameCanvas;

/**
 * Starts the stand-in server on free loopback ports and the real GameMidlet in MicroEmulator's
 * Headless mode, in this JVM (surefire gives each test class its own JVM), and drives the game as
 * a player does: keys, taps and the frames that the game's own loop runs.
 */
public final class GameHarness {
    public static GameServer server;

    /** MicroEmulator's codes for the default device's keys. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private GameHarness() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = new GameServer(0);
        server.start();
        String jad = new String(Files.readAllBytes(Paths.get("game.jad")), StandardCharsets.UTF_8)
                .replace(":19129/", ":" + server.httpPort() + "/")
                .replace("Server-Port: 19128", "Server-Port: " + server.gamePort());
        File file = File.createTempFile("game", ".jad");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            out.write(jad);
        }
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--propertiesjad", file.getPath(),
                "--appclassloader", "system", "main.GameMidlet" });
        waitUntil("the first screen", () -> GameCanvas.currentScreen != null);
    }

    /** Waits (at most 30 s, for a loaded machine) until the condition holds while the game loop runs. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets the game loop run n whole frames (counted by its own frame counter, so that a loaded machine only slows them). */
    public static void frames(int n) throws InterruptedException {
        for (int i = 0; i <= n; i++) {
            int frame = GameCanvas.frameCount;
            for (int wait = 0; wait < 250 && GameCanvas.frameCount == frame; wait++) {
                Thread.sleep(2);
            }
        }
    }

    /** One key press and release, as the device sends them. */
    public static void press(int keyCode) throws Exception {
        GameCanvas.instance.keyPressed(keyCode);
        frames(3);
        GameCanvas.instance.keyReleased(keyCode);
        frames(3);
    }

    /** Types text into the focused field, one character code per key. */
    public static void type(String text) throws Exception {
        for (int i = 0; i < text.length(); i++) {
            press(text.charAt(i));
        }
    }

    /** A finger tap at (x, y). */
    public static void tap(int x, int y) throws Exception {
        pointer("pointerPressed", x, y);
        frames(3);
        pointer("pointerReleased", x, y);
        frames(3);
    }

    public static void pointer(String method, int x, int y) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(method, int.class, int.class);
        m.setAccessible(true);
        m.invoke(GameCanvas.instance, x, y);
    }

    /** A private field of the object (or of a class, for a static one), as the player would read it on screen. */
    public static Object read(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        for (; type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The text of the dialog that is up, or null. */
    public static String dialogText() throws Exception {
        return GameCanvas.activePopup == GameCanvas.dialog && GameCanvas.dialog != null
                ? (String) read(GameCanvas.dialog, "message") : null;
    }
}
