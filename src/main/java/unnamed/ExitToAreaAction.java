package unnamed;

import main.GameCanvas;

/** The yes of an exit tile's "leave?" question: goes to the area behind that exit. */
final class ExitToAreaAction implements Command2 {
    private final int area;

    ExitToAreaAction(int area) {
        this.area = area;
    }

    public final void execute() {
        GameCanvas.showPromo();
        SocialScreen.clearState();
        Messenger.getInstance().send(area, -1);
    }
}
