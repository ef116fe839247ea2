/*
 * Toggles the login menu's save-password setting.
 */
package unnamed;

final class ToggleSavePasswordAction implements Command2 {
   private LoginMenu menu;

   ToggleSavePasswordAction(LoginMenu menu) {
      this.menu = menu;
   }

   public final void execute() {
      this.menu.toggleSavePassword();
   }
}
