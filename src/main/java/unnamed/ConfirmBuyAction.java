package unnamed;

/** Buys an animal with xu; the server answers 71 and the animal comes with the next 61. */
class ConfirmBuyAction implements Command2 {
	private final AnimalKind animalKind;
	private final int currency;

	ConfirmBuyAction(AnimalKind animalKind) {
		this(animalKind, 0);
	}

	ConfirmBuyAction(AnimalKind animalKind, int currency) {
		this.animalKind = animalKind;
		this.currency = currency;
	}

	public final void execute() {
		FarmServer.getInstance().sendBuyAnimal(animalKind.kind, currency);
	}
}
