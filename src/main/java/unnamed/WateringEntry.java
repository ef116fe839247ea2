package unnamed;

import javax.microedition.lcdui.Graphics;

/** "Watering" in the plot menu: tool icon 1. */
final class WateringEntry extends FarmEntry {
	WateringEntry(String label, Command2 action) {
		super(label, action);
	}

	public final void paint(Graphics g, int x, int y) {
		Farm.igsIcon.drawFrame(1, x, y, 0, 3, g);
	}
}
