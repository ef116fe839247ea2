package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/** Pays a gift for the selected player in xu; the server answers with 58 to everyone. */
final class FirstPriceAction implements Command2 {
    private final Entity2 item;

    FirstPriceAction(Entity2 item) {
        this.item = item;
    }

    public final void execute() {
        if (SocialScreen.selectedPlayer == null) {
            return;
        }
        if (GameMidlet.player.getMoney() < ((Entity2) item).prices[0]) {
            GameCanvas.showMessage("B?n kh\u00f4ng ?? ti?n");
            return;
        }
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_GIFT);
        p.writeInt(SocialScreen.selectedPlayer.id);
        p.writeShort(((Entity2) item).id);
        p.writeByte(1);
        p.send();
    }
}
