/*
 * Asks the screen manager to refresh.
 */
package unnamed;

final class RefreshScreenAction implements Command2 {
    public final void execute() {
        ScreenManager.getInstance().refresh();
    }
}
