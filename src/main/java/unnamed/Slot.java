package unnamed;

import java.util.Vector;

/** A stack of one farm item (seeds, supplies, harvest, goods), or an entry of the park's food shop. */
public final class Slot {
	public int id;
	public int quantity;
	public String name;
	/** Prices per unit: [0] in xu, [1] in luong. Harvest keeps its sale value in [0]. */
	public int[] values = new int[2];
	/** Counter of the park's food shop it is sold at (Icons.shopEntries). */
	public int category;

	/** The first slot of the list with this id, or null. */
	public static Slot findById(Vector slots, int id) {
		for (int i = 0; i < slots.size(); i++) {
			Slot slot = (Slot) slots.elementAt(i);
			if (slot.id == id) {
				return slot;
			}
		}
		return null;
	}
}
