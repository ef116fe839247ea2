/*
 * Command that reads a table number from the input panel into the board, then moves to that table.
 */
package unnamed;

import main.GameCanvas;

final class ParseNumberAction implements Command2 {

    private Board owner;

    ParseNumberAction(Board r) {
        owner = r;
    }

    public final void execute() {
        try {
            owner.tableNumber = Integer.parseInt(GameCanvas.soundManager.panel.getText());
        } catch (Exception exception) {
            return;
        }
        owner.goToTable();
    }
}
