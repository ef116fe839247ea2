package unnamed;

/**
 * Command for menu items that do nothing when chosen.
 */
final class NoOpAction implements Command2 {

    public final void execute() {
    }
}
