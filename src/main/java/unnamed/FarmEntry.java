package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/** Base of the farm's menu and shop entries: the item icons and info lines they share. */
class FarmEntry extends MenuItem {
	FarmEntry(String label, Command2 action) {
		super(label, action);
	}

	/** Crops use their icon frame (7); supplies and products one "vp" frame per id from 101. */
	static void drawItem(Graphics g, int id, int x, int y) {
		if (id >= 101) {
			if (Farm.vpIcon != null) {
				Farm.vpIcon.drawFrame(id - 101, x, y, 0, 3, g);
			}
		} else {
			ItemDef crop = Inventory.findItem(id);
			if (crop != null) {
				crop.draw(g, 7, x, y, 3);
			}
		}
	}

	static void addStock(String name, int quantity) {
		GameState2.addInfo(name);
		GameState2.addInfo("Number of: " + quantity);
	}

	static void addCost(String name, int xu, int luong) {
		GameState2.addInfo(name);
		GameState2.addInfo("Cost: " + GameCanvas.formatPrice(xu, luong, true));
		addFarmMoney();
	}

	static void addFarmMoney() {
		GameState2.addInfo("Farm money: " + GameCanvas.formatThousands(GameMidlet.player.money[1]) + "$");
	}
}
