/*
 * Menu entry drawn as the farm coin image, centred on x and y (anchor 3 is HCENTER | VCENTER).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** "Sell" in the animal menu. */
final class SellEntry extends FarmEntry {
	SellEntry(String label, Command2 action) {
		super(label, action);
	}

	public final void paint(Graphics g, int x, int y) {
		g.drawImage(Farm.coinImage, x, y, 3);
	}
}
