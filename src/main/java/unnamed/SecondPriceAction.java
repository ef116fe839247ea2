package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/** Pays a gift for the selected player in luong; the server answers with 58 to everyone. */
final class SecondPriceAction implements Command2 {
    private final Entity2 item;

    SecondPriceAction(Entity2 item) {
        this.item = item;
    }

    public final void execute() {
        if (SocialScreen.selectedPlayer == null) {
            return;
        }
        if (GameMidlet.player.money[2] < ((Entity2) item).prices[1]) {
            GameCanvas.showMessage("B?n kh\u00f4ng ?? ti?n");
            return;
        }
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_GIFT);
        p.writeInt(SocialScreen.selectedPlayer.id);
        p.writeShort(((Entity2) item).id);
        p.writeByte(2);
        p.send();
    }
}
