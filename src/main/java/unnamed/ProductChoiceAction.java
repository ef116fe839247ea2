package unnamed;

/** A product in the shop: asks for the currency. */
final class ProductChoiceAction implements Command2 {
	private final Farm farm;
	private final ProductInfo product;

	ProductChoiceAction(Farm farm, ProductInfo product) {
		this.farm = farm;
		this.product = product;
	}

	public final void execute() {
		Farm.showPurchaseDialog(farm, product.id, 4);
	}
}
