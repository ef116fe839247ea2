package unnamed;

/**
 * The home editor's menu key, or its "clear the home" entry (asks first).
 */
final class GameScreenMenuAction implements Command2 {
    private final GameScreen screen;
    private final boolean clear;

    GameScreenMenuAction(GameScreen screen, boolean clear) {
        this.screen = screen;
        this.clear = clear;
    }

    public final void execute() {
        if (clear) {
            screen.askClear();
        } else {
            screen.openMenu();
        }
    }
}
