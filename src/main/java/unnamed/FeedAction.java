package unnamed;

/** Throws feed to the hens. */
final class FeedAction implements Command2 {
	FeedAction(Farm farm) {
	}

	public final void execute() {
		Farm.feedAnimal(0);
	}
}
