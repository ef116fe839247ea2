package unnamed;

/** The farm's "Menu" soft key. */
final class MenuOpenAction implements Command2 {
	private final Farm farm;

	MenuOpenAction(Farm farm) {
		this.farm = farm;
	}

	public final void execute() {
		farm.showCancelMenu();
	}
}
