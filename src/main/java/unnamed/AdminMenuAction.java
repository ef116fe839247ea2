/*
 * Builds and shows the admin popup menu, whose entries each call a BaseTable admin routine; the
 * player entry is added only on one level.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class AdminMenuAction implements Command2 {

	final BaseTable owner;

	AdminMenuAction(BaseTable owner) {
		this.owner = owner;
	}

	// Mở menu admin: đặt tiền, người chơi và mật khẩu
	public final void execute() {
		Vector items = new Vector();
		MenuItem genItem = new MenuItem("Set money", new SetMoneyAction(this));
		MenuItem playerItem = new MenuItem("Set player", new SetPlayerAction(
				this));
		MenuItem setAdminItem = new MenuItem("Set password",
				new SetPasswordAction(this));

		items.addElement(genItem);
		// The player entry sits between the other two, so on level 61 the menu has three items,
		// otherwise two.
		if (Level.currentLevel == 61) {
			items.addElement(playerItem);
		}
		items.addElement(setAdminItem);
		GameCanvas.menuOverlay.show(items, 0);
	}
}
