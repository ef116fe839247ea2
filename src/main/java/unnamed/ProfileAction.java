package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/** The profile page's command: the chest's details, or for an own player without one, its upgrade. */
final class ProfileAction implements Command2 {
    private final Player2 player;

    ProfileAction(Player2 player) {
        this.player = player;
    }

    public final void execute() {
        if (player.chestId != -1) {
            CatalogueItem chest = Icons.getItem((short) player.chestId);
            if (chest != null) {
                GameCanvas.showMessage(chest.name);
            }
        } else if (player.id == GameMidlet.player.id) {
            // The profile closes, so that its balance does not stay shown once the upgrade is paid.
            GameState2.getInstance().rightCommand.action.execute();
            PacketBuilder p = Messenger.getInstance();
            p.begin(SocialScreen.REQ_CHEST_UPGRADE);
            p.send();
        }
    }
}
