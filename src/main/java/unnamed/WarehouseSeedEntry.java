/*
 * A warehouse storage entry that keeps only a position in Farm's seeds list. It looks the stack up
 * again on every paint and activation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A seed stack in the warehouse's storage tab. */
final class WarehouseSeedEntry extends FarmEntry {
	private final int index;

	WarehouseSeedEntry(String label, Command2 action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		// Because the stack is fetched here, the row follows the current seeds, but elementAt
		// throws once index is out of range.
		Slot seed = (Slot) Farm.getSeeds().elementAt(index);
		drawItem(g, seed.id, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2);
	}

	public final void activate() {
		Slot seed = (Slot) Farm.getSeeds().elementAt(index);
		addStock(seed.name, seed.quantity);
	}
}
