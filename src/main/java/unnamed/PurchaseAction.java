package unnamed;

final class PurchaseAction implements Command2 {
    private final Entity2 entity;

    PurchaseAction(Entity2 entity) {
        this.entity = entity;
    }

    public final void execute() {
        // Only the first price is checked. Without enough money nothing is sent.
        if (!main.GameCanvas.hasEnoughMoney(0, ((Entity2) this.entity).prices[0])) {
            return;
        }

        // Use GameRequests to send the request
        GameRequests.getInstance().requestMove(this.entity.id, 1);
    }
}
