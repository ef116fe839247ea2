/*
 * Shows the login menu's hotline in a message when the support entry is chosen.
 */
package unnamed;

final class SupportAction implements Command2 {
    private final LoginMenu menu;

    SupportAction(LoginMenu menu) {
        this.menu = menu;
    }

    public final void execute() {
        main.GameCanvas.showMessage("Hotline: " + this.menu.hotline);
    }
}
