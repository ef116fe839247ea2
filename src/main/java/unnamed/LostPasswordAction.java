package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/** Asks for the password of the typed nick by a message to the hotline. */
final class LostPasswordAction implements Command2 {
    private final LoginMenu menu;

    LostPasswordAction(LoginMenu menu) {
        this.menu = menu;
    }

    public final void execute() {
        String nick = this.menu.nameField.getText().toLowerCase().trim();
        if (nick.equals("")) {
            GameCanvas.showMessage(Labels.registerErrors[0]);
            return;
        }
        GameMidlet.sendMessage(this.menu.hotline, "MK " + nick, new ShowMessageAction(), null);
    }
}
