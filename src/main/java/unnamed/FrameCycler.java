/*
 * Sets SocialScreen.menuCursor to the overlay cursor plus three, subtracting six once when the sum
 * passes six, so cursor 4 gives 1.
 */
package unnamed;

import main.GameCanvas;

final class FrameCycler implements Command2
{
    public final void execute() {
        SocialScreen.menuCursor = GameCanvas.menuOverlay.cursor + 3;
        if (SocialScreen.menuCursor > 6) {
            SocialScreen.menuCursor -= 6;
        }
    }
}
