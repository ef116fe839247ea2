/*
 * Clears the Trade listener, re-enters the login screen, then closes the dialog.
 */
package unnamed;

import main.GameCanvas;

final class ReturnToLoginAction implements Command2 {

    public final void execute() {
        Trade.getInstance().listener = null;
        LoginMenu.getInstance().enter();
        GameCanvas.closeDialog();
    }
}
