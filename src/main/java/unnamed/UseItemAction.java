package unnamed;

import main.GameCanvas;

/** "Su dung" on a chest item: wears it (or sets the pet); the useItem answer closes the notice. */
final class UseItemAction implements Command2 {
    private final ItemRef item;

    UseItemAction(ItemRef item) {
        this.item = item;
    }

    public final void execute() {
        send(item.id);
    }

    static void send(short itemId) {
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_USE_ITEM);
        p.writeShort(itemId);
        GameCanvas.showPromo();
        p.send();
    }
}
