/*
 * Warehouse entry for the stack at index in Farm.getStoredGoods(); the slot is looked up again on
 * each paint and activate rather than kept.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A stored product stack in the warehouse's storage tab. */
final class StorageEntry extends FarmEntry {
	private final int index;

	StorageEntry(String label, Command2 action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		Slot stored = (Slot) Farm.getStoredGoods().elementAt(index);
		drawItem(g, stored.id, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2);
	}

	public final void activate() {
		Slot stored = (Slot) Farm.getStoredGoods().elementAt(index);
		ProductInfo product = Farm.findProduct(stored.id);
		// Takes the catalogue name when Farm.findProduct knows the id, otherwise the slot's own
		// name.
		addStock(product != null ? product.name : stored.name, stored.quantity);
	}
}
