package unnamed;

/** An animal in the shop: asks for the currency. */
final class AnimalChoiceAction implements Command2 {
	private final AnimalKind animalKind;

	AnimalChoiceAction(Farm farm, AnimalKind animalKind) {
		this.animalKind = animalKind;
	}

	public final void execute() {
		Farm.showInfo(animalKind);
	}
}
