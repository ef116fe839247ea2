package unnamed;

/** A stored product in the animal menu. */
final class StoredSellEntry extends PlotProductEntry {
	StoredSellEntry(String label, Command2 action, ProductInfo product) {
		super(label, action, product);
	}
}
