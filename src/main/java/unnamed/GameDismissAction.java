/*
 * Dismisses the given game screen through GameScreen's static dismiss helper.
 */
package unnamed;

final class GameDismissAction implements Command2 {
    private GameScreen screen;

    GameDismissAction(GameScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        GameScreen.dismiss(this.screen);
    }
}
