/*
 * Checks the store login fields. If both are filled, it shows the loading box, sends the store
 * login with the account and then runs the form's left command.
 */
package unnamed;

final class StoreLoginAction implements Command2 {
    private StoreScreen screen;
    private final String account;

    StoreLoginAction(StoreScreen screen, String account) {
        this.screen = screen;
        this.account = account;
    }

    public final void execute() {
        StoreScreen form = this.screen;
        String account = this.account;
        // An empty user or password field shows the matching error and stops before any request is
        // sent.
        if (form.userField.getText().equals("")) {
            main.GameCanvas.showMessage(Labels.storeLoginErrors[0]);
            return;
        }
        if (form.passwordField.getText().equals("")) {
            main.GameCanvas.showMessage(Labels.storeLoginErrors[1]);
            return;
        }
        // The loading box goes up first: an answer that comes back at once closes it.
        main.GameCanvas.showPromo();
        ConnectionHandler.getInstance().storeLogin(account, form.userField.getText(), form.passwordField.getText());
        // The left command's action runs after the request and is called directly.
        form.leftCommand.action.execute();
    }
}
