package unnamed;

/** Uses a supply (101 to 103) on the selected plot. */
final class PlotItemAction implements Command2 {
	private final Farm farm;
	private final Slot supply;

	PlotItemAction(Farm farm, Slot supply, int index) {
		this.farm = farm;
		this.supply = supply;
	}

	public final void execute() {
		farm.useItemOnPlot(supply.id, null);
	}
}
