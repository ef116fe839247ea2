package unnamed;

/**
 * An item that a player wears or keeps in the chest, by item id (see Icons.getItem).
 */
public class ItemRef {
    public short id;

    public ItemRef(short id) {
        this.id = id;
    }
}
