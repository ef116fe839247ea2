package unnamed;

import javax.microedition.lcdui.Graphics;

/** A stored product in the plot or animal menu. */
class PlotProductEntry extends FarmEntry {
	private final ProductInfo product;

	PlotProductEntry(String label, Command2 action, ProductInfo product) {
		super(label, action);
		this.product = product;
	}

	public final void paint(Graphics g, int x, int y) {
		drawItem(g, product.id, x, y);
	}
}
