/*
 * Checks the registration form in order: name, password, repeat password, then that the two
 * passwords match. It shows the message for the first check that fails; otherwise it asks the user
 * to accept the rules.
 */
package unnamed;

import java.util.Vector;

final class RegisterAction implements Command2 {
    private LoginMenu menu;

    RegisterAction(LoginMenu menu) {
        this.menu = menu;
    }

    public final void execute() {
        LoginMenu form;
        // Only the first empty or mismatched field is reported, each with its own message at index
        // 0 to 3.
        if ((form = this.menu).nameField.getText().equals("")) {
            main.GameCanvas.showMessage(Labels.registerErrors[0]);
        } else if (form.passwordField.getText().equals("")) {
            main.GameCanvas.showMessage(Labels.registerErrors[1]);
        } else if (form.repeatPasswordField.getText().equals("")) {
            main.GameCanvas.showMessage(Labels.registerErrors[2]);
        } else if (!form.passwordField.getText().equals(form.repeatPasswordField.getText())) {
            main.GameCanvas.showMessage(Labels.registerErrors[3]);
        } else {
            // On success the dialog closes, the start time is recorded and a prompt offers Accept,
            // Disagree and a rules link.
            main.GameCanvas.closeDialog();
            form.startTime = System.currentTimeMillis();
            Vector options = new Vector();
            options.addElement(new MenuItem("Accept", new AcceptRulesAction(form)));
            options.addElement(new MenuItem("Disagree", new DisagreeRulesAction()));
            options.addElement(new MenuItem("Rules", new TermsLink()));
            main.GameCanvas.showOptions("Do you accept the rules?", options);
        }
    }
}
