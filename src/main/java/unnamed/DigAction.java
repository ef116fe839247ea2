package unnamed;

/** "Dig" in the plot menu; a growing crop is confirmed first. */
final class DigAction implements Command2 {
	private final Farm farm;
	private final Plot plot;

	DigAction(Farm farm, Plot plot) {
		this.farm = farm;
		this.plot = plot;
	}

	public final void execute() {
		Farm.confirmCultivate(farm, plot);
	}
}
