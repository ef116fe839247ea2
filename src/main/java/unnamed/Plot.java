package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One plot of a farm, indexed block * 12 + cell. It sits in Level.spriteList at the bottom centre
 * of its cell and draws its crop and marks over the ground tile (tileImage) that Level shows.
 */
public final class Plot extends MapSprite {
	/** The crop (an ItemDef id), -1 for none. */
	public int cropId = -1;
	/** Minutes since planting. */
	public int growth;
	public long wateredTime;
	/** 0 to 100, raised by fertiliser (101). */
	public int distribution;
	/** 20 once this visitor has stolen from it, 100 once the owner has harvested it. */
	public int stolen;
	/** Dry: the plot needs water. */
	public boolean watered;
	public boolean hasWorms;
	public boolean hasGrass;
	/** Growth stage 0 to 5 (5 = ripe), 6 = spent. */
	public int stage;
	public byte tileImage;
	public int tileX;
	public int tileY;

	public void render(Graphics g) {
		int s = BaseScreen.scale;
		int px = x * s;
		int py = y * s;
		int anchor = Graphics.BOTTOM | Graphics.HCENTER;
		if (cropId != -1) {
			ItemDef crop = Inventory.findItem(cropId);
			if (crop != null) {
				crop.draw(g, stage, px, py, anchor);
			}
		}
		if (Farm.plotImages != null) {
			if (hasGrass) {
				g.drawImage(Farm.plotImages[1], px - 6 * s, py, anchor);
			}
			if (hasWorms) {
				g.drawImage(Farm.plotImages[0], px + 6 * s, py - 4 * s, anchor);
			}
		}
		if (watered && cropId != -1 && stage < 6 && Farm.wgIcon != null) {
			Farm.wgIcon.drawFrame(0, px, py - 22 * s, 0, anchor, g);
		}
	}
}
