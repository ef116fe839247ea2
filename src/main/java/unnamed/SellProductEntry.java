/*
 * Sell-list entry for a product stack: paints the product icon at the cell centre and, when
 * activated, shows name, quantity, total earnings and farm money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** A stack of goods in the sell list. */
final class SellProductEntry extends FarmEntry {
	private final ProductInfo product;
	private final Slot stack;

	SellProductEntry(String label, Command2 action, ProductInfo product, int index, Slot stack) {
		super(label, action);
		this.product = product;
		this.stack = stack;
	}

	public final void paint(Graphics g, int x, int y) {
		drawItem(g, product.id, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2);
	}

	public final void activate() {
		addStock(product.name, stack.quantity);
		// Earnings are unit value times stack size, e.g. value 12 and quantity 5 give 60,
		// formatted by GameCanvas.formatThousands.
		GameState2.addInfo("Earnings: " + GameCanvas.formatThousands(product.value * stack.quantity) + "$");
		addFarmMoney();
	}
}
