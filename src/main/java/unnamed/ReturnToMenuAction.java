package unnamed;

import main.GameCanvas;

final class ReturnToMenuAction implements Command2 {

	public final void execute() {
		GameCanvas.openCommunity();
		ScreenManager.getInstance().showScreen(BaseTable.areaId);
	}
}
