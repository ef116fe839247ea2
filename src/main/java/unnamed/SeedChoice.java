/*
 * Shop entry for the crop at index in Inventory.crops: paints its icon and, when activated, lists
 * its two prices and grow time in the info lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A crop in the shop's seed tab. */
final class SeedChoice extends FarmEntry {
	private final int index;

	SeedChoice(String label, Command2 action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		// Adds half a cell to x and y so the icon is drawn at the cell's centre.
		drawItem(g, Inventory.crops[index].id, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2);
	}

	public final void activate() {
		ItemDef crop = Inventory.crops[index];
		addCost(crop.name, crop.prices[0], crop.prices[1]);
		GameState2.addInfo("Harvest after: " + crop.growDays + "h");
	}
}
