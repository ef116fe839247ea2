package unnamed;

/** A stack of goods in the sell list: asks to sell it. */
final class SellProductAction implements Command2 {
	private final ProductInfo product;

	SellProductAction(Farm farm, ProductInfo product) {
		this.product = product;
	}

	public final void execute() {
		Farm.showSellDialog((short) product.id);
	}
}
