package unnamed;

/** A harvest stack in the sell list: asks to sell it. */
final class SellItemAction implements Command2 {
	private final Slot item;

	SellItemAction(Farm farm, Slot item) {
		this.item = item;
	}

	public final void execute() {
		Farm.showSellDialog((short) item.id);
	}
}
