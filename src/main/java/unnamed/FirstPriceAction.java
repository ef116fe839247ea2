package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/** Pays a gift for the selected player in xu; the server answers with 58 to everyone. */
final class FirstPriceAction implements Command2 {
    private final CatalogueItem item;

    FirstPriceAction(CatalogueItem item) {
        this.item = item;
    }

    public final void execute() {
        give(item, GameMidlet.player.getMoney(), item.prices[0], 1);
    }

    /** Sends the gift, paid in currency 1 (xu) or 2 (luong), when the money covers its price. */
    static void give(CatalogueItem item, int money, int price, int currency) {
        if (SocialScreen.selectedPlayer == null) {
            return;
        }
        if (money < price) {
            GameCanvas.showMessage("B?n kh\u00f4ng ?? ti?n");
            return;
        }
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_GIFT);
        p.writeInt(SocialScreen.selectedPlayer.id);
        p.writeShort(item.id);
        p.writeByte(currency);
        p.send();
    }
}
