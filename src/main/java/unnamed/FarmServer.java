package unnamed;

/**
 * The farm's requests. Each uses the code of its reply; the farm id comes first where the reply
 * names a farm.
 */
public final class FarmServer extends PacketBuilder {
	public static final byte BUY_ITEM = 62;
	public static final byte SELL_PRODUCE = 63;
	public static final byte PLANT = 64;
	public static final byte USE_ITEM = 65;
	public static final byte HARVEST = 66;
	public static final byte REFRESH = 61;
	public static final byte BUY_LAND = 70;
	public static final byte BUY_ANIMAL = 71;
	public static final byte ANSWER = 72;
	public static final byte SELL_ANIMAL = 73;
	public static final byte COLLECT = 74;
	public static final byte TRANSFER = 75;

	private static FarmServer instance;

	public static FarmServer getInstance() {
		if (instance == null) {
			instance = new FarmServer();
		}
		return instance;
	}

	/** Asks for a farm's plots and animals (reply 61). */
	public final void sendRefresh(int farmId) {
		begin(REFRESH);
		writeInt(farmId);
		send();
	}

	/** Plants seedId on a plot (reply 64); -1 clears the crop and needs no reply. */
	public final void sendAction(int farmId, int plot, int seedId) {
		begin(PLANT);
		writeInt(farmId);
		writeByte(plot);
		writeByte(seedId);
		send();
	}

	/** Moves farm money into currency 0 (xu) or 1 (luong) (reply 75). */
	public final void sendAction(int farmId, byte choice) {
		begin(TRANSFER);
		writeInt(farmId);
		writeByte(choice);
		send();
	}

	/** Uses an item on a plot or an animal (reply 65); item 100 is watering. */
	public final void sendItemAction(int farmId, int target, int itemId) {
		begin(USE_ITEM);
		writeInt(farmId);
		writeByte(target);
		writeByte(itemId);
		send();
	}

	/** Harvests a ripe plot, or steals from it on someone else's farm (reply 66, or 67). */
	public final void sendSteal(int farmId, int plot) {
		begin(HARVEST);
		writeInt(farmId);
		writeByte(plot);
		send();
	}

	/** Buys the next plot (reply 70, then 61). */
	public final void sendBuyLand(int farmId) {
		begin(BUY_LAND);
		writeInt(farmId);
		send();
	}

	/** Collects an animal's produce (reply 74, then 79). */
	public final void sendRemove(int farmId, int animalId) {
		begin(COLLECT);
		writeInt(farmId);
		writeByte(animalId);
		send();
	}

	/** Buys one seed, supply or product in currency 0 (xu) or 1 (luong) (reply 62). */
	public final void sendBuy(int itemId, int currency) {
		begin(BUY_ITEM);
		writeByte(itemId);
		writeByte(currency);
		send();
	}

	/** Buys an animal of this kind (reply 71). */
	public final void sendBuyAnimal(int kind, int currency) {
		begin(BUY_ANIMAL);
		writeByte(kind);
		writeByte(currency);
		send();
	}

	/** Sells the whole stack of a harvest or goods item (reply 63). */
	public final void sendSell(int itemId) {
		begin(SELL_PRODUCE);
		writeShort(itemId);
		send();
	}

	/** Sells an animal of the farm (reply 73). */
	public final void sendSellAnimal(int farmId, int animalId) {
		begin(SELL_ANIMAL);
		writeInt(farmId);
		writeByte(animalId);
		send();
	}

	/** Answers yes to the server's question of this type (packet 72). */
	public final void sendAnswer(byte type) {
		begin(ANSWER);
		writeByte(type);
		send();
	}
}
