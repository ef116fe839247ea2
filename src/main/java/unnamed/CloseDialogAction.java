/*
 * Closes the canvas dialog and clears the pending dialog reference.
 */
package unnamed;

final class CloseDialogAction implements Command2 {
    public final void execute() {
        main.GameCanvas.closeDialog();
        PendingDialog.current = null;
    }
}
