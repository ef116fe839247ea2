/*
 * Moves the login form on by one step per press. An empty name does nothing and an empty password
 * moves focus to the password field. After that the city list opens, then a sub-server is picked,
 * and only then is the login sent.
 */
package unnamed;

import main.GameMidlet;

final class LoginSubmitAction implements Command2 {
   private LoginMenu menu;

   LoginSubmitAction(LoginMenu menu) {
      this.menu = menu;
   }

   public final void execute() {
      LoginMenu form;
      // The name is lower-cased and trimmed, while the password is used exactly as typed.
      String name = (form = this.menu).nameField.getText().toLowerCase().trim();
      String password = form.passwordField.getText();
      if (!name.equals("")) {
         if (password.equals("")) {
            form.focusIndex = 1;
            form.nameField.setFocused(false);
            form.passwordField.setFocused(true);
         } else if (!form.cityListOpen) {
            form.cityListOpen = true;
            form.leftCommand = form.updateItem;
            form.rightCommand = form.closeItem;
            form.drawTitle();
            main.GameCanvas.scroller.scrollTo(form.selectedCity);
         } else {
            // A selectedSub of -1 means no sub-server has been picked yet. With more than one
            // entry in serverNames, the pick is MathUtil.random of the selected city's list length
            // minus 1, plus 1; otherwise it is 1.
            if (form.selectedSub == -1) {
               if (GameMidlet.serverNames.length > 1) {
                  form.selectedSub = MathUtil.random(GameMidlet.serverNames[form.selectedCity].length - 1) + 1;
               } else {
                  form.selectedSub = 1;
               }

               form.drawTitle();
               main.GameCanvas.scroller.scrollTo(form.selectedCity + form.selectedSub);
            } else {
               main.GameCanvas.showCancelDialog("portal.example tai sex vang anh , tai hack avatar , game online");
               // A cancelable dialog is shown and the start time is recorded before connecting.
               form.startTime = System.currentTimeMillis();
               if (form.selectedSub < 0) {
                  main.GameCanvas.showMessage("Choice City");
                  return;
               }

               // The login is saved, the network connected and the hotline hash sent before the
               // login request goes out.
               form.saveLogin();
               main.GameCanvas.connectNetwork();
               ConnectionHandler.getInstance().sendClientHash(form.hotline.hashCode());
               ConnectionHandler.getInstance().login(name, form.passwordField.getText(), "1.8.0");
            }
         }
      }
   }
}
