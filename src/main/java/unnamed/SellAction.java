package unnamed;

/** Sells the targeted animal; the server answers 73. */
final class SellAction implements Command2 {
	public final void execute() {
		if (Level.targetActor instanceof Animal) {
			FarmServer.getInstance().sendSellAnimal(Farm.currentFarmId, ((Animal) Level.targetActor).id);
		}
	}
}
