/*
 * Sends the stored action byte to the farm server for the current farm.
 */
package unnamed;

final class FarmAction implements Command2 {
    private final byte action;

    FarmAction(byte action) {
        this.action = action;
    }

    public final void execute() {
        FarmServer.getInstance().sendAction(Farm.currentFarmId, this.action);
    }
}
