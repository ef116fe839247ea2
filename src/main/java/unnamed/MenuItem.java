package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A labelled entry of a menu, a dialog or the softkey bar, with the action it runs.
 */
public class MenuItem {
    public String label;
    public Command2 action;

    public MenuItem(String label, Command2 action) {
        this.label = label;
        this.action = action;
    }

    /**
     * Draws the entry's picture centred on (x, y); plain text entries draw nothing.
     */
    public void paint(Graphics g, int x, int y) {
    }

    /**
     * Called when the entry gets the focus, so it can show information about itself.
     */
    public void activate() {
    }
}
