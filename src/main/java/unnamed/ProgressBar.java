/*
 * Draws a 4-pixel-wide vertical bar whose length and offset show how much of a longer content fits
 * in total and where the view sits; reset must run before update for the sizes to mean anything.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar {

	private static ProgressBar instance;

	private int remaining = 0;

	private int total;

	private int offset;

	private int percent = 100;

	private int step;

	private static boolean disabled = false;

	private static boolean ready = false;

	public static ProgressBar getInstance() {
		if (instance == null) {
			instance = new ProgressBar();
		}
		return instance;
	}

	public final void reset(int total, int max, int amount) {

		this.total = total;
		percent = 100;
		remaining = max - total;
		if (max > total) {
			// Example: total 100 and max 400 give 25 percent; amount 150 over remaining 300 gives
			// step 50 and offset 50 * 75 / 100 = 37.
			percent = total * 100 / max;
			if (percent < 2)
				percent = 2;
			step = amount * 100 / remaining;
			offset = step * (total - total * percent / 100) / 100;
		}
		// Apart from overflow this is true when max is below total, which hides the bar.
		disabled = (remaining + total < total);
		ready = true;
	}

	public final void update(int current, int loaded) {
		if (disabled || remaining == 0)
			return;
		if (loaded < 0)
			loaded = 0;
		step = current * 100 / remaining;
		offset = step * (total - total * percent / 100) / 100;
		// Keeps the bar from starting within 3 pixels of the bottom.
		if (offset > total - 3)
			offset = total - 3;
		if (current != loaded) {
			ready = true;
		} else {
			ready = false;
		}
	}

	public final void paint(Graphics graphics, int x) {
		if (disabled || !ready)
			return;
		graphics.setClip(x, 0, 4, total);
		Drawing.fillRect(x,
				1 + offset,
				4,
				total * percent / 100 - 2,
				6201499, graphics);
	}

}
