package unnamed;

final class SendRequestAction implements Command2 {
    private LoginScreen loginScreen;
    private final int code;
    private final byte type;

    SendRequestAction(LoginScreen loginScreen, int code, byte type) {
        this.loginScreen = loginScreen;
        this.code = code;
        this.type = type;
    }

    public final void execute() {
        // The screen's selected id is read when the action runs. The value slot is always -1 here.
        ConnectionHandler.getInstance().sendSelection(this.code, this.type, this.loginScreen.selectedId, (byte) -1);
    }
}
