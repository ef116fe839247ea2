/*
 * Hides the admin screen, sets its selection to -1 and reopens the screen recorded as the return
 * target, with the recorded argument.
 */
package unnamed;

final class ExitScreenAction implements Command2 {
   private AdminScreen screen;

   ExitScreenAction(AdminScreen screen) {
      this.screen = screen;
   }

   public final void execute() {
      this.screen.selectedIndex = -1;
      this.screen.visible = false;
      ScreenManager.getInstance().open(AdminScreen.returnScreenId, AdminScreen.returnScreenArg);
   }
}
