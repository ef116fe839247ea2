/*
 * Shows a list of achievement rows sent by the server, each with an icon, a name and a progress
 * line. show reads the payload, resets the selection and the first visible row, closes any dialog
 * and enters the screen. handleInput moves the selection in a loop and moves top so that the
 * selection stays within the rows that fit, which layout computes from the icon size and the font.
 * paint draws only the rows from top to top + rows. The icon sheet is loaded once, in the static
 * initializer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The player's achievements (reply to ScreenManager.requestAchievements): an icon, a name and
 * the progress per row. "Back" asks for the lobby list that was showing.
 */
public final class MissionScreen extends MenuScreen2 {
    public static MissionScreen instance;
    /** Achievement icons; the area picker draws its tiles from the same sheet. */
    public static SpriteSheet sprites;
    private String title = "";
    private String[] names = new String[0];
    private String[] progress = new String[0];
    private byte[] icons = new byte[0];
    private int top, rows, rowHeight;

    static {
        // Each frame of the sheet is 16 units square, multiplied by the display scale.
        sprites = new SpriteSheet(AdminScreen.loadArt("/main.av", "mission", null), 16 * BaseScreen.scale, 16 * BaseScreen.scale);
    }

    public static MissionScreen getInstance() {
        if (instance == null) {
            instance = new MissionScreen();
        }
        return instance;
    }

    private MissionScreen() {
        this.rightCommand = new MenuItem("Back", new RefreshScreenAction());
        layout();
    }

    public void layout() {
        // A row fits either the icon or two text lines (the name and the progress line), plus 4;
        // for example, a 32-pixel icon and a 14-pixel font give max(32, 28) + 4 = 36.
        this.rowHeight = Math.max(sprites.height, 2 * GameCanvas.fontPlain.getHeight()) + 4;
        // The base class's rowHeight is reserved for the title band at the top.
        this.rows = (GameCanvas.screenHeight - MenuScreen2.softKeyHeight - MenuScreen2.rowHeight) / this.rowHeight;
        if (this.rows < 1) {
            this.rows = 1;
        }
    }

    /** [UTF title][byte n] n x [byte icon][UTF name][UTF progress]. */
    public void show(DataInputStream in) throws IOException {
        this.title = in.readUTF();
        int n = in.readByte();
        this.names = new String[n];
        this.progress = new String[n];
        this.icons = new byte[n];
        for (int i = 0; i < n; i++) {
            this.icons[i] = in.readByte();
            this.names[i] = in.readUTF();
            this.progress[i] = in.readUTF();
        }
        // Each new payload starts again at the first row.
        this.selected = 0;
        this.top = 0;
        GameCanvas.closeDialog();
        enter();
    }

    public void handleInput() {
        // Soft keys are handled by the base class first; the list keys are handled below.
        super.handleInput();
        int n = this.names.length;
        // With no rows there is nothing to select or scroll.
        if (n == 0) {
            return;
        }
        if (GameCanvas.consumeKey(2)) {
            // Adding n before taking the remainder keeps the result non-negative, so moving up
            // from row 0 wraps to row n-1.
            this.selected = (this.selected + n - 1) % n;
        } else if (GameCanvas.consumeKey(8)) {
            this.selected = (this.selected + 1) % n;
        }
        // For example, with 5 rows visible and top 0, wrapping to row 9 sets top to 9 - 5 + 1 = 5.
        if (this.selected < this.top) {
            this.top = this.selected;
        } else if (this.selected >= this.top + this.rows) {
            this.top = this.selected - this.rows + 1;
        }
    }

    public void paint(Graphics g) {
        GameCanvas.resetGraphics(g);
        g.setColor(0x1A2A3A);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.fontBold.drawString(g, this.title, GameCanvas.centerX, 3, 2);
        // The text column starts after the cursor and a margin on each side of it.
        int x = 2 * BaseScreen.margin + EventScreen.cursor.width;
        for (int i = this.top; i < this.names.length && i < this.top + this.rows; i++) {
            int y = MenuScreen2.rowHeight + (i - this.top) * this.rowHeight;
            if (i == this.selected) {
                EventScreen.cursor.drawFrame(0, BaseScreen.margin, y + this.rowHeight / 2, 6, 6, g);
            }
            sprites.draw(this.icons[i], x, y + 2, 0, g);
            GameCanvas.fontPlain.drawString(g, this.names[i], x + sprites.width + 4, y + 2, 0);
            GameCanvas.fontGold.drawString(g, this.progress[i], x + sprites.width + 4, y + 2 + GameCanvas.fontPlain.getHeight(), 0);
        }
        super.paint(g);
    }
}
