package unnamed;

/** Buys an animal with luong. */
final class ConfirmDenyAction extends ConfirmBuyAction {
	ConfirmDenyAction(AnimalKind quest) {
		super(quest, 1);
	}
}
