package unnamed;

/** Walks to the selected plot and waters it (action 1). */
final class WateringAction implements Command2 {
	private final Farm farm;

	WateringAction(Farm farm) {
		this.farm = farm;
	}

	public final void execute() {
		Farm.startActionAt(farm, (byte) 1, -1);
	}
}
