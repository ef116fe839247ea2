package unnamed;

import main.GameCanvas;

/** Yes to "buy this?" for a shop entry; the server answers with -38, which closes the notice. */
final class ConfirmPurchaseAction implements Command2 {
    private final Slot entry;

    ConfirmPurchaseAction(Slot entry) {
        this.entry = entry;
    }

    public final void execute() {
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_BUY_ENTRY);
        p.writeShort(entry.id);
        GameCanvas.showPromo();
        p.send();
    }
}
