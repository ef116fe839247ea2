/*
 * Shows the promo and then switches to the current area's screen.
 */
package unnamed;

import main.GameCanvas;

final class ReturnToMenuAction implements Command2 {

	public final void execute() {
		GameCanvas.showPromo();
		ScreenManager.getInstance().showScreen(BaseTable.areaId);
	}
}
