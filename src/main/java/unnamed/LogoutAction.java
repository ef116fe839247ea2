/*
 * Resets the table view, re-requests the current area and city, switches to the area screen,
 * clears the status only in mode 2, then refreshes table data and shows the promo.
 */
package unnamed;

import main.GameCanvas;

final class LogoutAction implements Command2 {

	private BaseTable owner;

	LogoutAction(BaseTable owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.resetView();
		ConnectionHandler.getInstance().sendRequest(BaseTable.areaId, BaseTable.cityId);
		ScreenManager.getInstance().showScreen(BaseTable.areaId);
		if (BaseTable.mode == 2) {
			owner.setStatus("");
		}
		BaseTable.refreshData();
		GameCanvas.showPromo();
	}
}
