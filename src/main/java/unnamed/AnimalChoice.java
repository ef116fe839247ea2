/*
 * Draws one animal kind as a shop entry: its grown-up icon from the farm's loaded sheets, or its
 * name when no icon is loaded; activating it records the two prices and shows the kind's text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** An animal in the shop's seed tab. */
final class AnimalChoice extends FarmEntry {
	private final AnimalKind animalKind;

	AnimalChoice(String label, Command2 action, int index, AnimalKind animalKind) {
		super(label, action);
		this.animalKind = animalKind;
	}

	public final void paint(Graphics g, int x, int y) {
		int cx = x + GameState2.cellSize / 2;
		int cy = y + GameState2.cellSize / 2;
		// Animal kinds start at 50, so kind 52 gives k 2; only 0 to 3 index the sheets.
		int k = animalKind.kind - 50;
		// The grown-up sheet once the farm has loaded it, else the name.
		if (Farm.cropIcons != null && k >= 0 && k < 4 && Farm.cropIcons[k] != null
				&& Farm.cropIcons[k][Farm.cropIcons[k].length - 1] != null) {
			Farm.cropIcons[k][Farm.cropIcons[k].length - 1].drawFrame(0, cx, cy, 0, 3, g);
		} else {
			GameCanvas.fontPlain.drawString(g, animalKind.name, cx, cy - GameCanvas.fontPlain.getHeight() / 2, 2);
		}
	}

	public final void activate() {
		addCost(animalKind.name, animalKind.costs[0], animalKind.costs[1]);
		if (animalKind.text != null) {
			GameState2.addInfo(animalKind.text);
		}
	}
}
