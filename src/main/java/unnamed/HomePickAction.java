package unnamed;

/**
 * Picks the placed item under the home editor's cursor, to sell it.
 */
final class HomePickAction implements Command2 {
    private final GameScreen screen;

    HomePickAction(GameScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        screen.pickAtCursor();
    }
}
