package unnamed;

final class RefreshLoginAction implements Command2 {
   private LoginScreen loginScreen;

   RefreshLoginAction(LoginScreen loginScreen) {
      this.loginScreen = loginScreen;
   }

   public final void execute() {
      // Refreshes through LoginScreen's static helper for the captured screen.
      LoginScreen.refresh(this.loginScreen);
   }
}
