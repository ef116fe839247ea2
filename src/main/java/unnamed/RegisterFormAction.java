/*
 * Hides the repeat-password field. If focus was beyond index 1, it moves focus back onto the
 * password field.
 */
package unnamed;

/** Back from the register form to the login form. */
final class RegisterFormAction implements Command2 {
    private final LoginMenu menu;

    RegisterFormAction(LoginMenu menu) {
        this.menu = menu;
    }

    public final void execute() {
        this.menu.showRepeatPassword = false;
        if (this.menu.focusIndex > 1) {
            this.menu.focusIndex = 1;
            this.menu.repeatPasswordField.setFocused(false);
            this.menu.passwordField.setFocused(true);
        }
    }
}
