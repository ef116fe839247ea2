package unnamed;

import main.GameCanvas;

/**
 * The OK of a building's dialog (Level tile type 42): visits the home the building stands for;
 * the way back leads to the front of the building (Teleport).
 */
final class ZoneEnterAction implements Command2 {
    private final Zone zone;

    ZoneEnterAction(Zone zone) {
        this.zone = zone;
    }

    public final void execute() {
        GameCanvas.closeDialog();
        GameCanvas.showPromo();
        SocialScreen.clearState();
        for (int i = 0; i < zone.cells.size(); ++i) {
            Point cell = (Point) zone.cells.elementAt(i);
            if (cell.index == Level.currentLevel + 1) {
                Teleport.set(cell.x, cell.y);
                break;
            }
        }
        Messenger.getInstance().send(zone.id);
    }
}
