package unnamed;

import main.GameCanvas;

/** Keeps the emote menu's cursor for the next time it opens. */
final class EmoteMenuListener implements Command2 {
    public final void execute() {
        SocialScreen.emoteCursor = GameCanvas.menuOverlay.cursor;
    }
}
