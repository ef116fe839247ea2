package unnamed;

/**
 * Makes the screen given at construction current again.
 */
final class ScreenBackAction implements Command2 {
    private final MenuScreen2 target;

    ScreenBackAction(MenuScreen2 target) {
        this.target = target;
    }

    public final void execute() {
        if (target != null) {
            target.enter();
        }
    }
}
