package unnamed;

/** Sells the whole stack; the server answers 63. */
final class SellAgriAction implements Command2 {
	private final short itemId;

	SellAgriAction(short itemId) {
		this.itemId = itemId;
	}

	public final void execute() {
		FarmServer.getInstance().sendSell(itemId);
	}
}
