package unnamed;

import main.GameMidlet;

/** "Bo" on a chest item: it is thrown away and the chest shown again. */
final class RemoveInventoryItemAction implements Command2 {
    private final SocialScreen screen;
    private final ItemRef stored;

    RemoveInventoryItemAction(SocialScreen screen, CatalogueItem item, ItemRef stored) {
        this.screen = screen;
        this.stored = stored;
    }

    public final void execute() {
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_DISCARD);
        p.writeShort(stored.id);
        p.send();
        if (GameMidlet.inventory != null) {
            GameMidlet.inventory.removeElement(stored);
            screen.setPlayerList(GameMidlet.inventory);
        }
    }
}
