/*
 * A warehouse storage entry that keeps only a position in Farm's supplies list. It looks the stack
 * up again on every paint and activation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A supply stack in the warehouse's storage tab. */
final class WarehouseItemEntry extends FarmEntry {
	private final int index;

	WarehouseItemEntry(String label, Command2 action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		// Because the stack is fetched here, the row shows the current stack, but elementAt throws
		// if the list has shrunk below index.
		Slot supply = (Slot) Farm.getSupplies().elementAt(index);
		drawItem(g, supply.id, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2);
	}

	public final void activate() {
		Slot supply = (Slot) Farm.getSupplies().elementAt(index);
		addStock(supply.name, supply.quantity);
	}
}
