/*
 * Opens the screen for the selected list item, passing its id and the panel text, then closes the
 * dialog.
 */
package unnamed;

import main.GameCanvas;

final class SelectItemAction implements Command2 {

	private Board list;

	SelectItemAction(Board list) {
		this.list = list;
	}

	public final void execute() {
		ListItem item = (ListItem) this.list.items.elementAt(this.list.selectedIndex);
		ScreenManager.getInstance().showScreen(this.list.screenId, item.id,
				GameCanvas.soundManager.panel.getText());
		GameCanvas.closeDialog();
	}
}
