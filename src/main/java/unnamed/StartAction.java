/*
 * Command that calls start on the game screen it was built with.
 */
package unnamed;

final class StartAction implements Command2 {

    private GameScreen owner;

    StartAction(GameScreen r) {
        owner = r;
    }

    public final void execute() {
        owner.start();
    }
}
