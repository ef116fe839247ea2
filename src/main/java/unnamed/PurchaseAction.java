/*
 * If the money check for the catalogue item's first price passes, a move request is sent for its
 * id with argument 1.
 */
package unnamed;

final class PurchaseAction implements Command2 {
    private final CatalogueItem entity;

    PurchaseAction(CatalogueItem entity) {
        this.entity = entity;
    }

    public final void execute() {
        if (!main.GameCanvas.hasEnoughMoney(0, this.entity.prices[0])) {
            return;
        }

        // Use GameRequests to send the request
        GameRequests.getInstance().requestMove(this.entity.id, 1);
    }
}
