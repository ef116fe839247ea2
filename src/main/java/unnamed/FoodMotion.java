package unnamed;

/** One frame of a thrown pellet's flight; it ends when the pellet reaches the ground. */
final class FoodMotion implements Command2 {
	private final FoodItem food;

	FoodMotion(FoodItem food) {
		this.food = food;
	}

	public final void execute() {
		food.x += food.velX;
		food.y += food.velY;
		++food.velY;
		if (food.velY > 0 && food.y >= food.groundY) {
			food.y = food.groundY;
			food.motion = null;
		}
	}
}
