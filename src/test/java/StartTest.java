/*
 * Starts the client once through GameHarness, then checks that the login form is the current
 * screen over map 26 with a "Menu" left command, and that keys typed into it reach the focused
 * name field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import main.GameCanvas;
import unnamed.Level;
import unnamed.LoginMenu;

/** S1: the client starts in MicroEmulator and shows the login form over map 26. */
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the class, so every test here shares the one running client.
        GameHarness.start();
    }

    @Test
    public void startShowsTheLoginFormOverMap26AndTypedKeysReachTheNameField() throws Exception {
        LoginMenu menu = LoginMenu.getInstance();
        assertSame(menu, GameCanvas.currentScreen);
        // Level.currentLevel counts from zero, so map 26 is index 25.
        assertEquals(26, Level.currentLevel + 1);
        assertNotNull(menu.leftCommand);
        assertEquals("Menu", menu.leftCommand.label);
        assertTrue(menu.nameField.isFocused());
        GameHarness.type("abc");
        // Sixty frames give the client time to take in the typed keys before the field is read.
        GameHarness.frames(60);
        assertEquals("abc", menu.nameField.getText());
    }
}
