package unnamed;

import main.GameCanvas;

/** Cancel of the connecting dialog: closes it and gives up the connection being made, back to the form. */
public final class CancelAction implements Command2 {
    public final void execute() {
        GameCanvas.closeDialog();
        if (GameConnection.getInstance().isConnected()) {
            GameConnection.getInstance().close();
            LoginMenu.getInstance().closeItem.action.execute();
        }
    }
}
