package unnamed;

import main.GameCanvas;

/** Choice of the area picker: back to the opening screen and go to the selected area. */
final class AreaChoiceAction implements Command2 {
    private final AreaScreen screen;

    AreaChoiceAction(AreaScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        GameCanvas.scroller.enabled = false;
        screen.parent.enter();
        ConnectionHandler.getInstance().enterMap(screen.selected);
        GameCanvas.showPromo();
    }
}
