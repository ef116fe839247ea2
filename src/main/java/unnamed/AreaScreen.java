/*
 * Draws a scrollable five-column grid of tile frames in a centred box on top of a parent screen,
 * with a cursor on the selected cell and the selected index shown as "Area n". The singleton is
 * reused: show records the parent and resets the selection, and update and paint go to that parent
 * first, so show must run before either. The tiles array must be assigned before the first paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class AreaScreen extends MenuScreen2 {

	// Khai báo thuộc tính của Đối tượng
	private static AreaScreen instance;
	public int[] tiles;

	MenuScreen2 parent;

	int columns = 5;

	int cellSize;

	public static AreaScreen getInstance() {
		if (instance == null) {
			instance = new AreaScreen();
		}
		return instance;
	}

	public final void show(MenuScreen2 parent) {
		super.enter();
		this.parent = parent;
		this.selected = 0;
	}

	public AreaScreen() {
		super();

		this.leftCommand = new MenuItem("Close", new CloseAction2(this));
		this.rightCommand = new MenuItem("Choice", new AreaChoiceAction(this));

		// Example: scale 1 gives 20-pixel cells, so the box is 110 by 140 pixels; screens narrower
		// than 176 use 15-pixel cells.
		this.cellSize = 20 * BaseScreen.scale;
		if (GameCanvas.screenWidth < 176) {
			this.cellSize = 15;
		}
	}

	public final void selectItem(int index, boolean fromKeyboard) {

		// A keyboard select on the already selected cell acts like the Choice command.
		if (fromKeyboard && this.selected == index && this.rightCommand != null) {
			this.rightCommand.action.execute();
		}

		super.selectItem(index, fromKeyboard);
	}

	public final void handleInput() {
		super.handleInput();
	}

	public final void update() {
		this.parent.update();
	}

	public final void paint(Graphics g) {
		g.translate(0, 0);
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		this.parent.paint(g);
		Drawing.drawBox(g, GameCanvas.centerX - (cellSize * columns + 10) / 2,
				GameCanvas.centerY - cellSize * 7 / 2, cellSize * columns + 10,
				cellSize * 7);
		GameCanvas.fontLarge.drawString(g, new StringBuffer().append("Area ")
				.append(this.selected).toString(), GameCanvas.centerX,
				GameCanvas.centerY + cellSize * 7 / 2 - 20, 2);
		drawGrid(g);
		super.paint(g);
	}

	private void drawGrid(Graphics g) {
		g.translate(GameCanvas.centerX - (cellSize * columns + 10) / 2 + 4,
				GameCanvas.centerY - cellSize * 7 / 2 + 4);
		g.setClip(0, 3, cellSize * columns + 2, cellSize * 7 - 32);
		g.translate(1, -ScrollController.offsetX);

		if (!this.touchMode) {
			Drawing.drawCursor(g, this.selected % columns * cellSize,
					this.selected / columns * cellSize, cellSize, cellSize);
		}
		// Only visible rows are drawn: with 20-pixel cells and a scroll of 45, start is row 2,
		// index 10, and stop adds eight rows, index 50, clamped to the tile count.
		int start = ScrollController.offsetX / cellSize * columns;
		int stop = start + cellSize * 7 / cellSize * columns + columns;
		if (stop > this.tiles.length)
			stop = this.tiles.length;
		int i = start;
		for (; i < stop; i++) {
			MissionScreen.sprites.drawFrame(this.tiles[i], i % columns * cellSize
					+ cellSize / 2, i / columns * cellSize + cellSize / 2, 0,
					3, g);
		}

	}
}
