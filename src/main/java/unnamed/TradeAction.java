package unnamed;

import main.GameCanvas;

/** "Giao dich" on a shopkeeper: asks for its goods; the trade menu that answers closes the notice. */
final class TradeAction implements Command2 {
    public final void execute() {
        if (SocialScreen.selectedPlayer == null) {
            return;
        }
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_NPC_TRADE);
        p.writeInt(SocialScreen.selectedPlayer.id);
        GameCanvas.showPromo();
        p.send();
    }
}
