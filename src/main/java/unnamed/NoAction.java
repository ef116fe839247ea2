package unnamed;

import main.GameCanvas;

/** The "No" of a question: closes the dialog and does nothing else. */
public final class NoAction implements Command2 {
    public final void execute() {
        if (GameCanvas.activePopup == GameCanvas.dialog) {
            GameCanvas.closeDialog();
        }
    }
}
