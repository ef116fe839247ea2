/*
 * Command that leaves the current table. Unless the player's state is 2 or 13, it resets the
 * social screen; it then sends a message with code 82, shows the promo screen and clears the
 * scene's popup.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class LeaveTableAction implements Command2 {

    private Scene owner;

    LeaveTableAction(Scene s) {
        owner = s;
    }

    public final void execute() {
        if (GameMidlet.player.state != 2 && GameMidlet.player.state != 13) {
            SocialScreen.getInstance().reset();
        }
        PacketBuilder message = Messenger.createMessage();
        message.begin((byte) 82);
        message.send();
        GameCanvas.showPromo();
        owner.popup = null;
    }
}
