package unnamed;

/**
 * A fish of the farm (kind 53, fed with "Fish feed", item 110). Like Livestock's kinds it walks to
 * its trough to eat once it is hungry and its food has been put out (Animal.unlocked[3]). Also
 * holds the theft state of a farm visit.
 */
public final class FarmFish extends Animal {
	/** Kind-53 animals on the farm; Level shows their trough only when there are some. */
	public static int count;
	/** Their trough; Level sets it. */
	public static Point target;
	/** Something was taken on this visit; the farm menu then hides Cancel. */
	public static boolean theft;
	/** While positive, thefts are queued and sent when the farm is left. */
	public static int theftCount;
	public static boolean inFarm;
	private static final Point origin = new Point(336, 240);

	public FarmFish(int id) {
		super(origin.x + (MathUtil.random(20) << 2), origin.y + (MathUtil.random(6) << 2), id, (byte) 53);
		count++;
	}

	public final void onHit() {
		if (active && target != null) {
			setTarget(target);
		} else {
			setTarget(new Point(origin.x + (MathUtil.random(30) << 2), origin.y + (MathUtil.random(12) << 2)));
		}
	}

	public final void onUpdate() {
		if (done && !active && Animal.unlocked[3]) {
			active = true;
		}
	}

	/** At its trough a hungry animal eats one ration (item 110). */
	public final void resetMove() {
		super.resetMove();
		if (active && target != null && MathUtil.abs(target.x - x) < 20 && MathUtil.abs(target.y - y) < 15) {
			active = false;
			done = false;
			Farm.consumeFood(3, id);
		}
		delay = 250;
	}
}
