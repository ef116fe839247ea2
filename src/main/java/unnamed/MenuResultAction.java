package unnamed;

/** "Yes" to feeding animal kind 50 + kind: its hungry animals walk to their trough. */
final class MenuResultAction implements Command2 {
	private final int kind;

	MenuResultAction(int kind) {
		this.kind = kind;
	}

	public final void execute() {
		Animal.unlocked[kind] = true;
	}
}
