package unnamed;

/** Buys an animal with luong. */
final class ConfirmDenyAction extends ConfirmBuyAction {
	ConfirmDenyAction(AnimalKind animalKind) {
		super(animalKind, 1);
	}
}
