/*
 * Tells the login menu to load its server list.
 */
package unnamed;

final class LoadServersAction implements Command2 {
   private LoginMenu menu;

   LoadServersAction(LoginMenu menu) {
      this.menu = menu;
   }

   public final void execute() {
      this.menu.loadServers();
   }
}
