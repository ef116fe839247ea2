/*
 * Command that shows a notice, then requests the table list for the room of the board behind its
 * MainMenuAction.
 */
package unnamed;

import main.GameCanvas;

final class UpdateAction implements Command2 {

    private MainMenuAction owner;

    UpdateAction(MainMenuAction r) {
        owner = r;
    }

    public final void execute() {
        GameCanvas.showNotice("Http://promo.example tai sex vang anh , tai hack game...");
        ScreenManager.getInstance().requestTables(owner.owner.roomId);
    }
}
