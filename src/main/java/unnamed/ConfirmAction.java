/*
 * Command that joins the owner board's room and table, passing the input panel's text along, then
 * closes the dialog.
 */
package unnamed;

import main.GameCanvas;

final class ConfirmAction implements Command2 {

    private Board owner;

    ConfirmAction(Board r) {
        owner = r;
    }

    public final void execute() {
        ScreenManager.getInstance().joinTable(owner.roomId, (byte) owner.tableNumber, GameCanvas.soundManager.panel.getText());
        GameCanvas.closeDialog();
    }
}
