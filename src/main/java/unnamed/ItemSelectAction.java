/*
 * Sends the choice made in a list built by ServerListAction. It passes the code, the type, the
 * owner screen's selected id and the byte at this item's index in values.
 */
package unnamed;

final class ItemSelectAction implements Command2 {
    private ServerListAction owner;
    private final int code;
    private final byte type;
    private final byte[] values;
    /**
     * Index into values; it matches this item's position among the names.
     */
    private final int index;

    ItemSelectAction(ServerListAction owner, int code, byte type, byte[] values, int index) {
        this.owner = owner;
        this.code = code;
        this.type = type;
        this.values = values;
        this.index = index;
    }

    public final void execute() {
        ConnectionHandler.getInstance().sendSelection(this.code, this.type, this.owner.screen.selectedId, this.values[this.index]);
    }
}
