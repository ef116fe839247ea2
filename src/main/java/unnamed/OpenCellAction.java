package unnamed;

/**
 * The fire key of the tab screen: opens the focused cell.
 */
final class OpenCellAction implements Command2 {
    private final GameState2 screen;

    OpenCellAction(GameState2 screen) {
        this.screen = screen;
    }

    public final void execute() {
        screen.openFocused();
    }
}
