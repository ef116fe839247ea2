package unnamed;

import javax.microedition.lcdui.Graphics;

/** A feed pellet thrown to the hens (Farm.feedAnimal); it lies on the ground until one eats it. */
public final class FoodItem extends SceneObject {
	/** Size in map units. */
	public int frameW;
	public int frameH;
	/** Speed in map units per frame; gravity adds 1 to velY every frame. */
	public int velX;
	public int velY;
	/** Where the pellet lands. */
	public int groundY;
	/** The flight; null once the pellet has landed. */
	public FoodMotion motion;

	public FoodItem(int x, int y) {
		super(x, y);
	}

	public void update() {
		if (motion != null) {
			motion.execute();
		}
	}

	public void render(Graphics g) {
		int s = BaseScreen.scale;
		g.setColor(0xC8A040);
		g.fillRect((x - frameW / 2) * s, (y - frameH) * s, frameW * s, frameH * s);
	}
}
