package unnamed;

/**
 * A row of a lobby list: a room or a table, with the server's id for it.
 */
public final class ListItem {
    public final int id;
    public final String label;
    /** Opening it asks for a password. */
    public final boolean locked;

    public ListItem(int id, String label, boolean locked) {
        this.id = id;
        this.label = label;
        this.locked = locked;
    }
}
