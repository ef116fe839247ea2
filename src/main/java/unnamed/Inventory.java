package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameMidlet;

/** The farm catalogue the server sends (packets 51, 54, 55, 56). */
public final class Inventory {
	/** Crop definitions, in shop order (the seed tab). */
	public static ItemDef[] crops = new ItemDef[0];
	/** Animal kinds the shop sells (AnimalKind). */
	public static Vector animals = new Vector();
	/** Farm products (ProductInfo). */
	public static Vector productList = new Vector();
	/** Crop frames by tile id, cut from images. */
	public static Tile[] tiles = new Tile[0];
	public static Image[] images = new Image[0];
	/** Catalogue images announced but not received yet. */
	public static int state;
	/** Prices of supplies 101 and up. */
	private static Slot[] supplyPrices = new Slot[0];

	public static ItemDef findItem(int id) {
		for (int i = 0; i < crops.length; i++) {
			if (crops[i].id == id) {
				return crops[i];
			}
		}
		return null;
	}

	public static AnimalKind findAnimal(int kind) {
		for (int i = 0; i < animals.size(); i++) {
			AnimalKind animalKind = (AnimalKind) animals.elementAt(i);
			if (animalKind.kind == kind) {
				return animalKind;
			}
		}
		return null;
	}

	/** A new empty slot for a supply, with its name and shop prices. */
	public static Slot createSlot(int id) {
		Slot slot = new Slot();
		slot.id = id;
		if (id >= 101 && id - 101 < Labels.plantNames.length) {
			slot.name = Labels.plantNames[id - 101];
		}
		for (int i = 0; i < supplyPrices.length; i++) {
			if (supplyPrices[i].id == id) {
				slot.values[0] = supplyPrices[i].values[0];
				slot.values[1] = supplyPrices[i].values[1];
			}
		}
		return slot;
	}

	/** One catalogue image: its index among count images, as PNG bytes. */
	public static void applyBytes(short index, short count, byte[] data) {
		if (index < 0 || index >= count) {
			return;
		}
		if (images.length != count) {
			Image[] grown = new Image[count];
			System.arraycopy(images, 0, grown, 0, Math.min(images.length, count));
			images = grown;
		}
		try {
			images[index] = Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			// Bytes that are no image leave it missing.
		}
		state = 0;
		for (int i = 0; i < images.length; i++) {
			if (images[i] == null) {
				state++;
			}
		}
	}

	public static void setTiles(Tile[] list) {
		tiles = list;
	}

	/** Crop definitions, supply prices, animal kinds and products. */
	public static void loadLevelData(short count, ItemDef[] crops, Slot[] prices, Vector animals,
			Vector products) {
		// A stage lasts growDays * 12 units (Farm.updatePlotState), so growDays must not be 0.
		for (int i = 0; i < count; i++) {
			if (crops[i].growDays < 1) {
				crops[i].growDays = 1;
			}
		}
		Inventory.crops = crops;
		supplyPrices = prices;
		Inventory.animals = animals;
		productList = products;
	}

	/** Adds count items to the farm stocks and sets the player's money[statIndex]. */
	public static void applyChanges(byte count, short[] ids, short[] amounts, int statIndex, int value) {
		GameMidlet.player.money[statIndex] = value;
		for (int i = 0; i < count; i++) {
			Slot slot = new Slot();
			slot.id = ids[i];
			slot.quantity = amounts[i];
			Farm.storeItem(slot, value, (byte) statIndex);
		}
	}

	/** Drops the catalogue, for instance when the connection is lost. */
	public static void clear() {
		crops = new ItemDef[0];
		animals = new Vector();
		productList = new Vector();
		tiles = new Tile[0];
		images = new Image[0];
		supplyPrices = new Slot[0];
		state = 0;
	}
}
