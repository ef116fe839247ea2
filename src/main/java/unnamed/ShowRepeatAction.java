/*
 * Sets the login menu's flag that shows the repeat-password field; BuildMenuAction reads this flag
 * to choose its first entry.
 */
package unnamed;

final class ShowRepeatAction implements Command2 {
    private LoginMenu menu;

    ShowRepeatAction(LoginMenu menu) {
        this.menu = menu;
    }

    public final void execute() {
        this.menu.showRepeatPassword = true;
    }
}
