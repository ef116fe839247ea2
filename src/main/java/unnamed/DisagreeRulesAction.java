package unnamed;

/** Rules refused: no account is made. */
final class DisagreeRulesAction implements Command2 {
    public final void execute() {
        main.GameCanvas.closeDialog();
    }
}
