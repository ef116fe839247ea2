package unnamed;

import javax.microedition.lcdui.Graphics;

/** Supply 104 + index (supplement or medicine) in the animal menu. */
final class FoodEntry extends FarmEntry {
	private final int index;

	FoodEntry(String label, Command2 action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y) {
		drawItem(g, 104 + index, x, y);
	}
}
