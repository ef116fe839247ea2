/*
 * Hides the store login form, drops its user and password fields, refreshes the screen and puts
 * back the default right command.
 */
package unnamed;

final class ResetStoreAction implements Command2 {
    private StoreScreen screen;

    ResetStoreAction(StoreScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        StoreScreen form;
        (form = this.screen).formVisible = false;
        form.userField = null;
        form.passwordField = null;
        form.refresh();
        form.rightCommand = form.defaultRightCommand;
    }
}
