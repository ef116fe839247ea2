/*
 * Clears the given game screen through GameScreen's static clear helper.
 */
package unnamed;

final class GameClearAction implements Command2 {
    private GameScreen screen;

    GameClearAction(GameScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        GameScreen.clear(this.screen);
    }
}
