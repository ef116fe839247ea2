package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/** "Ban than": the own profile and chest; the chest is asked for once and kept until it changes. */
final class BestFriendAction implements Command2 {
    public final void execute() {
        if (GameMidlet.inventory != null) {
            SocialScreen.getInstance().setPlayerList(GameMidlet.inventory);
            return;
        }
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_INVENTORY);
        GameCanvas.showPromo();
        p.send();
    }
}
