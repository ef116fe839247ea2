/*
 * Command that opens the input panel with a password prompt submitted through
 * PasswordSubmitAction, and makes it the active popup.
 */
package unnamed;

import main.GameCanvas;

final class PasswordAction implements Command2 {

    public final void execute() {
        GameCanvas.soundManager.setMessage("Password: ", new PasswordSubmitAction(), 2);
        GameCanvas.activePopup = GameCanvas.soundManager;
    }
}
