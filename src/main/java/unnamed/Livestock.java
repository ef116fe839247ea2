/*
 * Cows and pigs spawn at random in a band right of origin, wander to random pasture points, and
 * once their kind's Animal.unlocked flag is set while done, head for their trough; arriving there
 * reports Farm.consumeFood and drops them back to wandering.
 */
package unnamed;

/** The cows (kind 51) and pigs (kind 52) of a farm: they graze the pasture and walk to their troughs. */
public final class Livestock extends Animal {

	// Khai báo biến toàn cục
	public static int count = 0;
	private static Point origin = new Point(48, 144);
	public static Point firstTarget;
	public static Point secondTarget;
	public static Point anchor;
	public static byte count52 = 0;
	/**
	 * The constructor counts each kind here; nothing shown lowers these counts.
	 */
	public static byte count51 = 0;

	public Livestock() {}

	public Livestock(int id, byte type) {
		// random(42) << 2 moves up to 41 * 4 = 164 pixels right and random(6) << 2 up to 20 pixels
		// down, in steps of 4.
		super(origin.x + (MathUtil.random(42) << 2),
				origin.y + (MathUtil.random(6) << 2), id, type);
		if (type == 51) {
			count51++;
		} else {
			count52++;
		}
	}

	public final void onHit() {
		target = new Point();
		if (!super.active) {
			// The wander area is wider than the spawn band: up to 59 * 4 = 236 pixels right and 44
			// down.
			setTarget(new Point(
					origin.x + (MathUtil.random(60) << 2),
		            origin.y + (MathUtil.random(12) << 2)
			));
			return;
		}
		Animal self = this;
		if (kind == 52) {
			self.setTarget(firstTarget);
		} else {
			self.setTarget(secondTarget);
		}
	}

	public final void onUpdate() {
		if (!super.done || super.active)
			return;
		// Flag 2 serves kind 52 and flag 1 kind 51; MenuResultAction sets them as kind - 50.
		if (kind == 52 && Animal.unlocked[2]
				|| kind == 51 && Animal.unlocked[1]) {
			super.active = true;
		}
	}

	public final void resetMove() {
		super.resetMove();
		// Arrival means within 20 pixels across and 15 down of the kind's trough target.
		if (super.active
				&& ((kind == 52 && MathUtil.abs(firstTarget.x - super.x) < 20 && MathUtil
						.abs(firstTarget.y - super.y) < 15)
				|| (kind == 51
						&& MathUtil.abs(secondTarget.x - super.x) < 20 && MathUtil
						.abs(secondTarget.y - super.y) < 15))) {
			super.active = false;
			super.done = false;
			Farm.getInstance();
			Farm.consumeFood(kind - 50, super.id);
		}
		// The pause grows with the kind: 150 for cows (51), 200 for pigs (52).
		super.delay = 100 + 50 * (kind - 50);
	}

}
