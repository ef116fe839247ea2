package unnamed;

import main.GameCanvas;

/** "Su kien": asks for the events list; the reply closes the loading notice. */
final class EventAction implements Command2 {
    public final void execute() {
        GameCanvas.showPromo();
        SocialScreen.sendWorldRequest();
    }
}
