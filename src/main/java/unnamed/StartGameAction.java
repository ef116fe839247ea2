/*
 * Resets the farm state and then closes the open dialog.
 */
package unnamed;

import main.GameCanvas;

final class StartGameAction implements Command2 {

	public final void execute() {
		Farm.getInstance().reset();
		GameCanvas.closeDialog();
	}
}
