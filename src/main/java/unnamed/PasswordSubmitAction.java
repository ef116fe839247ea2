/*
 * Reads the text typed in the input panel and closes the dialog. Unless the text is empty, it then
 * shows the promo and sends the text as a PASSWORD command.
 */
package unnamed;

import main.GameCanvas;

/** Sends the password typed in the input popup. */
final class PasswordSubmitAction implements Command2 {
    public final void execute() {
        String password = GameCanvas.soundManager.panel.getText();
        GameCanvas.closeDialog();
        // Empty text only closes the box.
        if (!password.equals("")) {
            GameCanvas.showPromo();
            ConnectionHandler.getInstance().sendCommand(ConnectionHandler.PASSWORD, password);
        }
    }
}
