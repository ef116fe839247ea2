package unnamed;

/** Centre command on a selected plot. */
final class ToggleAction implements Command2 {
	private final Farm farm;

	ToggleAction(Farm farm) {
		this.farm = farm;
	}

	public final void execute() {
		farm.onTileTapped();
	}
}
