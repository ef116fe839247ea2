package unnamed;

/** Uses a supply (104 to 106) or a stored product on the targeted animal. */
final class FoodAction implements Command2 {
	private final Farm farm;
	private final Slot item;

	FoodAction(Farm farm, Slot item) {
		this.farm = farm;
		this.item = item;
	}

	public final void execute() {
		farm.useItem(item);
	}
}
