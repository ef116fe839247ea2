package unnamed;

final class StoreEntityAction implements Command2 {
    private final Entity entity;

    StoreEntityAction(Entity entity) {
        this.entity = entity;
    }

    public final void execute() {
        // The sale state is cleared before the store request is sent.
        SaleState.reset();
        GameRequests.getInstance().requestStore(this.entity);
        main.GameCanvas.showPromo();
    }
}
