/*
 * Closes the city list and returns the login form to its first state, with the menu item as the
 * left command and focus on the name field.
 */
package unnamed;

final class CancelLoginAction implements Command2 {
   private LoginMenu menu;

   CancelLoginAction(LoginMenu menu) {
      this.menu = menu;
   }

   public final void execute() {
      this.menu.cityListOpen = false;
      this.menu.leftCommand = this.menu.menuItem;
      this.menu.focusIndex = 0;
      this.menu.nameField.setFocused(true);
      this.menu.passwordField.setFocused(false);
   }
}
