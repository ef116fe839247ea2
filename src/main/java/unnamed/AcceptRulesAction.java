package unnamed;

import main.GameCanvas;

/** Rules accepted: connects to the chosen server and sends the registration. */
final class AcceptRulesAction implements Command2 {
    private final LoginMenu form;

    AcceptRulesAction(LoginMenu form) {
        this.form = form;
    }

    public final void execute() {
        GameCanvas.showCancelDialog("Registering...");
        GameCanvas.connectNetwork();
        ConnectionHandler.getInstance().register(this.form.nameField.getText().toLowerCase().trim(), this.form.passwordField.getText());
    }
}
