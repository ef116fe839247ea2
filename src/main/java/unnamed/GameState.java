/*
 * Keeps three player settings in static fields and shows a scrolling grid of MenuItem cells with
 * text lines drawn beneath it. The settings are read once from the "avsetting" record when the
 * class is initialised and written back by saveSettings. enter() remembers the calling screen,
 * resets the focus and lines, lays out the grid, configures the shared scroller and activates the
 * first cell. A second confirm on the focused cell runs its action, and resume() re-enters the
 * remembered screen.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The player's settings (touch keypad, wifi, sound; kept in the record store "avsetting"), and
 * the map object list: a grid of the current map's objects (MenuItem cells of tileSize) with the
 * focused one's info lines under it. resume() returns to the screen it was opened from.
 */
public class GameState extends MenuScreen2 {
    public static GameState instance;
    public static boolean touchEnabled;
    public static boolean useWifi;
    public static boolean soundOn = true;
    /**
     * layout recomputes this from the current scale each time the screen is entered.
     */
    public static int tileSize = 24 * BaseScreen.scale;
    /** True while the list is up: the focused entry shows its info. */
    public static boolean selecting;
    public static int selectedIndex;
    private static final Vector lines = new Vector();

    static {
        // The fields are read in the order saveSettings writes them, so the two must stay in step.
        // With no record, touch and wifi stay off and sound stays on.
        DataInputStream in = Icons.openRecord("avsetting");
        if (in != null) {
            try {
                touchEnabled = in.readBoolean();
                useWifi = in.readBoolean();
                soundOn = in.readBoolean();
            } catch (Exception e) {
                // An old or damaged record keeps the defaults read so far.
            }
        }
        // This runs even when no record was read, so the default sound setting also sets the
        // volume.
        MidiPlayer.instance.setVolume(soundOn ? 3 : 0);
    }

    public Vector items = new Vector();
    private MenuScreen2 previous;
    private int columns = 1;
    private int gridX;
    private int gridY;
    private int gridH;

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    public GameState() {
        rightCommand = new MenuItem("Back", new ResumeAction());
        menu = rightCommand;
    }

    public static void saveSettings() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            dos.writeBoolean(touchEnabled);
            dos.writeBoolean(useWifi);
            dos.writeBoolean(soundOn);
            dos.flush();
            MathUtil.saveRecord("avsetting", out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearSelection() {
        lines.removeAllElements();
    }

    public static void addLine(String line) {
        lines.addElement(line);
    }

    public void enter() {
        // If the screen is already current, the earlier caller is kept, so resume never returns to
        // this screen itself.
        if (GameCanvas.currentScreen != this) {
            previous = GameCanvas.currentScreen;
        }
        super.enter();
        selecting = true;
        selectedIndex = 0;
        clearSelection();
        layout();
        focus();
    }

    /** Back to the screen the list was opened from. */
    public void resume() {
        selecting = false;
        GameCanvas.scroller.enabled = false;
        if (previous != null && previous != this) {
            previous.enter();
        }
    }

    public void layout() {
        tileSize = 24 * BaseScreen.scale;
        // For example, a 176-pixel-wide screen at scale 1 gives (176 - 8) / 24 = 7 columns and
        // gridX = (176 - 168) / 2 = 4.
        columns = (GameCanvas.screenWidth - 8) / tileSize;
        if (columns < 1) {
            columns = 1;
        }
        gridX = (GameCanvas.screenWidth - columns * tileSize) / 2;
        gridY = GameCanvas.fontBold.getHeight() + 6;
        int infoH = 4 * GameCanvas.fontPlain.getHeight() + 4;
        // Rounds the grid height down to whole rows, leaving room for four info lines, and never
        // less than one row.
        gridH = (GameCanvas.screenHeight - softKeyHeight - infoH - gridY) / tileSize * tileSize;
        if (gridH < tileSize) {
            gridH = tileSize;
        }
        if (GameCanvas.currentScreen == this) {
            // Rounds the row count up: 10 items in 7 columns need 2 rows.
            int rows = (items.size() + columns - 1) / columns;
            GameCanvas.scroller.configure(gridX, gridY, tileSize, tileSize, columns * tileSize, rows * tileSize,
                    columns * tileSize, gridH, items.size());
            GameCanvas.scroller.index = selectedIndex;
            GameCanvas.scroller.enabled = items.size() > 0;
        }
    }

    private void focus() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            ((MenuItem) items.elementAt(selectedIndex)).activate();
        }
    }

    public void selectItem(int index, boolean confirm) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        // This is computed before selectedIndex changes. The first confirm on a cell only focuses
        // it; a second confirm on the same cell runs its action.
        boolean again = index == selectedIndex;
        selectedIndex = index;
        super.selectItem(index, confirm);
        focus();
        if (confirm && again) {
            MenuItem item = (MenuItem) items.elementAt(index);
            if (item.action != null) {
                item.action.execute();
            }
        }
    }

    public void paint(Graphics g) {
        Drawing.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, Drawing.frameColors[1], g);
        GameCanvas.fontBold.drawString(g, "Objects", GameCanvas.centerX, 3, 2);
        g.setClip(gridX, gridY, columns * tileSize, gridH);
        // The scroller's offsetX is used as the vertical scroll here, shifting the rows up inside
        // the clip.
        g.translate(gridX, gridY - ScrollController.offsetX);
        for (int i = 0; i < items.size(); ++i) {
            int x = i % columns * tileSize;
            int y = i / columns * tileSize;
            // The cursor goes under the focused cell before the cell paints, and it is not drawn
            // in touch mode.
            if (i == selectedIndex && !touchMode) {
                Drawing.drawCursor(g, x, y, tileSize, tileSize);
            }
            ((MenuItem) items.elementAt(i)).paint(g, x, y);
        }
        // This drops the grid's clip and translation, so the info lines are drawn in screen
        // coordinates below the grid.
        GameCanvas.resetGraphics(g);
        int y = gridY + gridH + 2;
        for (int i = 0; i < lines.size(); ++i) {
            GameCanvas.fontPlain.drawString(g, (String) lines.elementAt(i), 4, y, 0);
            y += GameCanvas.fontPlain.getHeight();
        }
        super.paint(g);
    }
}
