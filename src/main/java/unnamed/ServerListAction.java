/*
 * Opens an overlay with one entry per name, and choosing an entry runs ItemSelectAction with that
 * entry's index into values.
 */
package unnamed;

import java.util.Vector;

final class ServerListAction implements Command2 {
    /**
     * Package-visible so each ItemSelectAction can read the selected id through its owner.
     */
    final FriendList screen;
    private final String title;
    private final String[] names;
    private final int code;
    private final byte type;
    private final byte[] values;

    ServerListAction(FriendList screen, String title, String[] names, int code, byte type, byte[] values) {
        this.screen = screen;
        this.title = title;
        this.names = names;
        this.code = code;
        this.type = type;
        this.values = values;
    }

    public final void execute() {
        Vector items = new Vector();
        // An extra refresh entry comes first, but only when the screen is not locked and the title
        // equals the update title.
        if (!FriendList.isLocked(this.screen) && this.title.equals(FriendList.updateTitle)) {
            items.addElement(new MenuItem("C?p nh?t", new RefreshScreenAction()));
        }

        for(int i = 0; i < this.names.length; ++i) {
            items.addElement(new MenuItem(this.names[i], new ItemSelectAction(this, this.code, this.type, this.values, i)));
        }

        main.GameCanvas.menuOverlay.show(items, 0);
    }
}
