/*
 * Command that runs the static GameScreen.clear.
 */
package unnamed;

final class ClearAction implements Command2 {

    private GameScreen owner;

    ClearAction(GameScreen r) {
        owner = r;
    }

    public final void execute() {
        GameScreen.clear();
    }
}
