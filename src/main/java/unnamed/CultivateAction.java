package unnamed;

/** Walks to the selected plot and digs it (action 0). */
final class CultivateAction implements Command2 {
	private final Farm farm;

	CultivateAction(Farm farm) {
		this.farm = farm;
	}

	public final void execute() {
		Farm.startActionAt(farm, (byte) 0, -1);
	}
}
