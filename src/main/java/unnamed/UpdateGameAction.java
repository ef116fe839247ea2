/*
 * Opens the game's update address through the midlet.
 */
package unnamed;

import main.GameMidlet;

final class UpdateGameAction implements Command2 {
    public final void execute() {
        GameMidlet.openUrl(GameMidlet.updateUrl);
    }
}
