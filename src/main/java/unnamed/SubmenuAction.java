/*
 * Close command for a GameState2 menu: unless the one-shot skip flag is set, which it clears, it
 * disables the scroller, closes the menu, marks it closed and runs backAction.
 */
package unnamed;

import main.GameCanvas;

final class SubmenuAction implements Command2 {

    private GameState2 owner;

    SubmenuAction(GameState2 owner) {
        this.owner = owner;
    }

    public final void execute() {
        if (GameState2.ignoreNextClose) {
            GameState2.ignoreNextClose = false;
            return;
        }
        GameCanvas.scroller.enabled = false;
        GameState2.closeMenu(owner);
        owner.menuOpen = false;
        GameState2.backAction.execute();
    }
}
