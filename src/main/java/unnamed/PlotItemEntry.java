/*
 * Draws a plot-menu entry's icon as supply id 101 plus index: index 0 gives 101, and index 2 gives
 * 103.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Supply 101 + index in the plot menu. */
final class PlotItemEntry extends FarmEntry {
	private final int index;

	PlotItemEntry(String label, Command2 action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		drawItem(g, 101 + index, x, y);
	}
}
