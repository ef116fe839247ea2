package unnamed;

/** A crop in the shop's seed tab: asks for the currency. */
final class SeedChoiceAction implements Command2 {
	private final Farm farm;
	private final int index;

	SeedChoiceAction(Farm farm, int index) {
		this.farm = farm;
		this.index = index;
	}

	public final void execute() {
		Farm.showPurchaseDialog(farm, Inventory.crops[index].id, 0);
	}
}
