package unnamed;

import main.GameCanvas;

/** Keeps the player menu's cursor for the next time it opens. */
final class PlayerMenuListener implements Command2 {
    public final void execute() {
        SocialScreen.friendCursor = GameCanvas.menuOverlay.cursor;
    }
}
