/*
 * Quits the game: closes the server socket, then ends the MIDlet.
 */
package unnamed;

import main.GameMidlet;

final class ExitGameAction implements Command2 {
    public final void execute() {
        GameConnection.getInstance().close();
        GameMidlet.midlet.notifyDestroyed();
    }
}
