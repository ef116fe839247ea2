package unnamed;

/** Buys an animal with xu; the server answers 71 and the animal comes with the next 61. */
class ConfirmBuyAction implements Command2 {
	private final AnimalKind quest;
	private final int currency;

	ConfirmBuyAction(AnimalKind quest) {
		this(quest, 0);
	}

	ConfirmBuyAction(AnimalKind quest, int currency) {
		this.quest = quest;
		this.currency = currency;
	}

	public final void execute() {
		FarmServer.getInstance().sendBuyAnimal(quest.kind, currency);
	}
}
