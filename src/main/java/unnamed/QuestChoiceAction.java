package unnamed;

/** An animal in the shop: asks for the currency. */
final class QuestChoiceAction implements Command2 {
	private final Quest quest;

	QuestChoiceAction(Farm farm, Quest quest) {
		this.quest = quest;
	}

	public final void execute() {
		Farm.showInfo(quest);
	}
}
