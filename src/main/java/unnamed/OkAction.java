package unnamed;

import main.GameCanvas;

/** The OK of a message box: closes it. */
public final class OkAction implements Command2 {
    public final void execute() {
        if (GameCanvas.activePopup == GameCanvas.dialog) {
            GameCanvas.closeDialog();
        }
    }
}
