package unnamed;

/** Uses a stored product on the selected plot. */
final class PlotProductAction implements Command2 {
	private final Farm farm;
	private final Slot stored;

	PlotProductAction(Farm farm, Slot stored) {
		this.farm = farm;
		this.stored = stored;
	}

	public final void execute() {
		farm.useItemOnPlot(stored.id, stored);
	}
}
