package unnamed;

import main.GameMidlet;

/** "Di chuyen" on a worn item: the own item goes back to the chest; others' items only show. */
final class WornItemAction implements Command2 {
    private final int ownerId;
    private final CatalogueItem item;
    private final ItemRef worn;

    WornItemAction(int ownerId, CatalogueItem item, ItemRef worn) {
        this.ownerId = ownerId;
        this.item = item;
        this.worn = worn;
    }

    public final void execute() {
        if (ownerId == GameMidlet.player.id && !Icons.isFixedType(item.type)) {
            UseItemAction.send(worn.id);
        }
    }
}
