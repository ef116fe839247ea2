package unnamed;

/**
 * A farm product (ids from 111) from packet 56. Products of kind 0 are used on plots, kind 1 on
 * animals; category is the action animation (0 to 4, 4 = on an animal). Only available products
 * are sold in the shop.
 */
public final class ProductInfo {
	public int id;
	public String name;
	public int kind;
	public byte category;
	public boolean available;
	/** Shop price in xu. */
	public int buyPrice;
	/** Shop price in luong. */
	public int sellPrice;
	/** What the farm pays for one unit when it is sold. */
	public int value;
}
