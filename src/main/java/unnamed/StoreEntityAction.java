package unnamed;

final class StoreEntityAction implements Command2 {
    private final Entity entity;

    StoreEntityAction(Entity entity) {
        this.entity = entity;
    }

    public final void execute() {
        // The sale state is cleared before the store request is sent.
        SaleState.reset();
        // The loading box goes up first: an answer that comes back at once closes it.
        main.GameCanvas.showPromo();
        GameRequests.getInstance().requestStore(this.entity);
    }
}
