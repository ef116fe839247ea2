package unnamed;

import javax.microedition.lcdui.Graphics;

/** "Dig" in the plot menu: tool icon 0. */
final class DigEntry extends FarmEntry {
	DigEntry(String label, Command2 action) {
		super(label, action);
	}

	public final void paint(Graphics g, int x, int y) {
		Farm.igsIcon.drawFrame(0, x, y, 0, 3, g);
	}
}
