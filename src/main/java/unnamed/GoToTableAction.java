package unnamed;

import main.GameCanvas;

/**
 * Lobby menu "Go to table": asks for a table number, then joins it (ParseNumberAction).
 */
final class GoToTableAction implements Command2 {

    private final MainMenuAction owner;

    GoToTableAction(MainMenuAction owner) {
        this.owner = owner;
    }

    public final void execute() {
        GameCanvas.soundManager.setMessage("Table number: ", new ParseNumberAction(owner.owner), 1);
        GameCanvas.activePopup = GameCanvas.soundManager;
    }
}
