/*
 * Command that sends a cancel message, then shows the promo screen.
 */
package unnamed;

import main.GameCanvas;

final class ResetAction2 implements Command2 {

    public final void execute() {
        Messenger.createMessage().sendCancel();
        GameCanvas.showPromo();
    }
}
