package unnamed;

/** Buys an animal with luong. */
final class ConfirmDenyAction extends ConfirmBuyAction {
	ConfirmDenyAction(Quest quest) {
		super(quest, 1);
	}
}
