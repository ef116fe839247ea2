package unnamed;

/** Plants the seed at this index of the seed list on the selected plot. */
final class SeedPlantAction implements Command2 {
	private final Farm farm;
	private final int seedIndex;

	SeedPlantAction(Farm farm, int seedIndex) {
		this.farm = farm;
		this.seedIndex = seedIndex;
	}

	public final void execute() {
		Farm.plantFromSeed(farm, seedIndex);
	}
}
