package unnamed;

/** Supply 101 + index in the shop: asks for the currency. */
final class SupplyChoiceAction implements Command2 {
	private final Farm farm;
	private final int index;

	SupplyChoiceAction(Farm farm, int index) {
		this.farm = farm;
		this.index = index;
	}

	public final void execute() {
		Farm.showPurchaseDialog(farm, 101 + index, 2);
	}
}
