package unnamed;

import main.GameCanvas;

/** Keeps the pose menu's cursor for the next time it opens. */
final class GiftMenuListener implements Command2 {
    public final void execute() {
        SocialScreen.giftCursor = GameCanvas.menuOverlay.cursor;
    }
}
