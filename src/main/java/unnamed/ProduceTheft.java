package unnamed;

/** Eggs or milk taken on someone else's farm, sent when the visitor leaves. */
final class ProduceTheft implements Command2 {
	private final Animal animal;

	ProduceTheft(Animal animal) {
		this.animal = animal;
	}

	public final void execute() {
		FarmServer.getInstance().sendRemove(Farm.currentFarmId, animal.id);
	}
}
