package unnamed;

/** Centre command on a targeted animal: its menu. */
final class ActionTileAction implements Command2 {
	private final Farm farm;

	ActionTileAction(Farm farm) {
		this.farm = farm;
	}

	public final void execute() {
		Farm.showFeedMenu(farm);
	}
}
