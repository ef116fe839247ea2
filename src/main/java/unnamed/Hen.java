package unnamed;

/** A hen (kind 50): it wanders by the egg pickup and eats the feed pellets thrown to it. */
public final class Hen extends Animal {
	/** Hens on the farm; Level shows the egg pickup only when there are some. */
	public static int count;
	/** 1 while eggs wait at the pickup (Farm.collectProducts(0) takes them). */
	public static int pending;
	/** Packet position of the last hen. */
	public static int lastIndex;
	/** The egg pickup; Level sets it. */
	public static Point target;
	private static final Point origin = new Point(240, 144);

	public Hen(int id) {
		super(origin.x + (MathUtil.random(30) << 2), origin.y + (MathUtil.random(6) << 2), id, (byte) 50);
		count++;
	}

	/** Heads for the nearest pellet on the ground, else wanders near the pickup. */
	public final void onHit() {
		FoodItem food = nearestFood();
		if (food != null) {
			setTarget(new Point(food.x, food.y));
			return;
		}
		Point home = target != null ? target : origin;
		setTarget(new Point(home.x - 60 + (MathUtil.random(30) << 2), home.y - 40 + (MathUtil.random(12) << 2)));
	}

	/** At the end of a walk, eats a pellet within reach. */
	public final void resetMove() {
		super.resetMove();
		FoodItem food = nearestFood();
		if (food != null && MathUtil.abs(food.x - x) < 12 && MathUtil.abs(food.y - y) < 10) {
			Farm.pendingFood.removeElement(food);
			Level.sceneObjects.removeElement(food);
			Farm.consumeFood(0, id);
		}
		delay = nearestFood() != null ? 2 : 30 + MathUtil.random(40);
	}

	private FoodItem nearestFood() {
		FoodItem best = null;
		int bestDistance = 0;
		for (int i = 0; i < Farm.pendingFood.size(); i++) {
			FoodItem food = (FoodItem) Farm.pendingFood.elementAt(i);
			// A pellet still in the air has its motion.
			if (food.motion == null) {
				int d = MathUtil.distance(x, y, food.x, food.y);
				if (best == null || d < bestDistance) {
					best = food;
					bestDistance = d;
				}
			}
		}
		return best;
	}
}
