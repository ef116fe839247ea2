package unnamed;

import javax.microedition.lcdui.Graphics;

/** A pose of the "Hanh dong" menu, drawn as its icon; the pose icons follow the menu icons. */
final class GiftIconEntry extends MenuItem {
    private static final int FIRST_POSE_ICON = 23;
    private final int index;

    GiftIconEntry(String label, Command2 action, byte[] poses, int index) {
        super(label, action);
        this.index = index;
    }

    public final void paint(Graphics g, int x, int y) {
        Level.tileSheet.drawFrame(FIRST_POSE_ICON + index, x + 1, y + 1, 0, 3, g);
    }
}
