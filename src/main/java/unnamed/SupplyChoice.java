/*
 * A shop-tab entry for one supply. It paints the supply's icon centred in a cell and, when
 * activated, passes the supply's name and first two values to addCost.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Supply 101 + index in the shop's item tab. */
final class SupplyChoice extends FarmEntry {
	private final Slot supply;

	SupplyChoice(String label, Command2 action, int index, Slot supply) {
		super(label, action);
		this.supply = supply;
	}

	public final void paint(Graphics g, int x, int y) {
		drawItem(g, supply.id, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2);
	}

	public final void activate() {
		addCost(supply.name, supply.values[0], supply.values[1]);
	}
}
