/*
 * Asks a yes/no question before selling; a yes runs a store action on the same entity.
 */
package unnamed;

final class ConfirmSellAction implements Command2 {
    private final Entity entity;

    ConfirmSellAction(Entity entity) {
        this.entity = entity;
    }

    public final void execute() {
        main.GameCanvas.showYesNo("Do you want to sell?", new StoreEntityAction(this.entity));
    }
}
