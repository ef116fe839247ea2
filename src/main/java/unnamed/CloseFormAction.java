package unnamed;

final class CloseFormAction implements Command2 {
   private LoginScreen loginScreen;

   CloseFormAction(LoginScreen loginScreen) {
      this.loginScreen = loginScreen;
   }

   public final void execute() {
      // Closes the login screen captured when this action was created.
      this.loginScreen.close();
   }
}
