package unnamed;

import main.GameCanvas;

/** Close of the area picker: back to the screen that opened it. */
final class CloseAction2 implements Command2 {
    private final AreaScreen screen;

    CloseAction2(AreaScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        GameCanvas.scroller.enabled = false;
        screen.parent.enter();
    }
}
