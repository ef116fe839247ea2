package unnamed;

/** "Dig" in the plot menu; a growing crop is confirmed first. */
final class DigAction implements Command2 {
	private final Farm farm;
	private final Player3 plot;

	DigAction(Farm farm, Player3 plot) {
		this.farm = farm;
		this.plot = plot;
	}

	public final void execute() {
		Farm.confirmCultivate(farm, plot);
	}
}
