/*
 * Reads a number from the text panel and sends it with the current area and city ids.
 */
package unnamed;

import main.GameCanvas;

final class ConfirmAmountAction implements Command2 {

	public final void execute() {
		try {
			int value;
			// Negative or non-numeric input leaves the dialog open and sends nothing; the parse
			// exception is swallowed below.
			if ((value = Integer
					.parseInt(GameCanvas.soundManager.panel.getText())) < 0)
				return;
			GameCanvas.closeDialog();
			ConnectionHandler.getInstance().sendRequest(BaseTable.areaId,
					BaseTable.cityId, value);
		} catch (Exception ignored) {
		}
	}
}
