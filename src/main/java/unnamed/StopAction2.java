/*
 * Command that calls stop on the game screen it was built with.
 */
package unnamed;

final class StopAction2 implements Command2 {

    private GameScreen owner;

    StopAction2(GameScreen r) {
        owner = r;
    }

    public final void execute() {
        owner.stop();
    }
}
