/*
 * Menu command that shows the promo screen, then starts the screen manager's auto-find.
 */
package unnamed;

import main.GameCanvas;

final class AutoFindAction implements Command2 {

    public final void execute() {
        GameCanvas.showPromo();
        ScreenManager.getInstance().autoFind();
    }
}
