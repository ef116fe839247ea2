/*
 * Holds one slot's position, label and icon; the first constructor formats a signed amount as the
 * label, the second stores plain text with a level.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class InventorySlot {

	// Khai báo biến toàn cục
	public String label;
	public int x;
	public int y;
	public int amount;
	public int slotId;
	public boolean textMode;
	public Image icon;
	public byte kind;
	public byte level;

	public InventorySlot(int x, int y, int amount, Image icon, int slotId) {
		this.label = "";
		this.textMode = false;
		this.level = -1;
		this.slotId = slotId;
		this.kind = -1;
		this.x = x;
		this.y = y;
		// Positive amounts get a plus, negative ones keep their own minus from append, and zero
		// gives an empty label: 3 becomes "+3", -2 becomes "-2".
		if (amount > 0) {
			this.label = "+";
		}
		this.label = new StringBuffer().append(this.label).append(amount)
				.toString();
		if (amount == 0) {
			this.label = "";
		}
		this.icon = icon;
		this.textMode = false;

		this.level = -1;
	}

	public InventorySlot(int x, int y, String text, int level, int slotId) {
		this.label = "";
		this.textMode = false;
		this.level = -1;
		this.slotId = slotId;
		this.kind = -1;
		this.x = x;
		this.y = y;
		this.label = text;
		this.amount = 0;
		this.textMode = true;
		// The level is narrowed to a byte; icon stays null in text mode.
		this.level = (byte) level;
	}
}
