package unnamed;

/**
 * Opens the store login form of the screen.
 */
final class StoreFormAction implements Command2 {
    private final StoreScreen screen;

    StoreFormAction(StoreScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        screen.showForm();
    }
}
