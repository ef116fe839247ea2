package unnamed;

import main.GameMidlet;

/** "Bo" on a worn item: it is thrown away, the avatar redrawn and the profile shown again. */
final class RemoveWornItemAction implements Command2 {
    private final SocialScreen screen;
    private final ItemRef worn;

    RemoveWornItemAction(SocialScreen screen, CatalogueItem item, ItemRef worn) {
        this.screen = screen;
        this.worn = worn;
    }

    public final void execute() {
        ItemRef own = Icons.findById(GameMidlet.player.wornItems, worn.id);
        if (own != null) {
            GameMidlet.player.wornItems.removeElement(own);
            GameMidlet.player.refreshLook();
        }
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_REMOVE_WORN);
        p.writeShort(worn.id);
        p.send();
        screen.showPlayerDetail(GameMidlet.player, GameMidlet.playerStats);
    }
}
