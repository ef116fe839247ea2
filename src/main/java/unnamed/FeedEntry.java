package unnamed;

import javax.microedition.lcdui.Graphics;

/** "Feeding" in a hen's menu: the hen feed (107). */
final class FeedEntry extends FarmEntry {
	FeedEntry(String label, Command2 action) {
		super(label, action);
	}

	public final void paint(Graphics g, int x, int y) {
		drawItem(g, 107, x, y);
	}
}
