/*
 * Seed-menu entry that paints its seed slot's icon, passing x and y to drawItem without a
 * half-cell offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A seed in the seed menu. */
final class SeedEntry extends FarmEntry {
	private final Slot seed;

	SeedEntry(String label, Command2 action, Slot seed) {
		super(label, action);
		this.seed = seed;
	}

	public final void paint(Graphics g, int x, int y) {
		drawItem(g, seed.id, x, y);
	}
}
