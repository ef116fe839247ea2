/*
 * Shows a product cell on the shop's item tab: its icon is centred in a grid cell of
 * GameState2.cellSize, and activating the cell shows its name and both prices through addCost.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A product in the shop's item tab. */
final class ProductChoice extends FarmEntry {
	private final ProductInfo product;

	ProductChoice(String label, Command2 action, ProductInfo product, int index) {
		super(label, action);
		this.product = product;
	}

	public final void paint(Graphics g, int x, int y) {
		drawItem(g, product.id, x + GameState2.cellSize / 2, y + GameState2.cellSize / 2);
	}

	public final void activate() {
		addCost(product.name, product.buyPrice, product.sellPrice);
	}
}
