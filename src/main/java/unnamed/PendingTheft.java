package unnamed;

/** A theft from a plot, sent when the visitor leaves the farm. */
final class PendingTheft implements Command2 {
	private final int plot;

	PendingTheft(int plot) {
		this.plot = plot;
	}

	public final void execute() {
		FarmServer.getInstance().sendSteal(Farm.currentFarmId, plot);
	}
}
