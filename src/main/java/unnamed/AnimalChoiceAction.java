package unnamed;

/** An animal in the shop: asks for the currency. */
final class AnimalChoiceAction implements Command2 {
	private final AnimalKind quest;

	AnimalChoiceAction(Farm farm, AnimalKind quest) {
		this.quest = quest;
	}

	public final void execute() {
		Farm.showInfo(quest);
	}
}
