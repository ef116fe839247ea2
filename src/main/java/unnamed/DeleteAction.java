/*
 * Menu command whose execute calls GameState2.deleteItem on the stored state.
 */
package unnamed;

final class DeleteAction implements Command2 {

    private GameState2 owner;

    DeleteAction(GameState2 owner) {
        this.owner = owner;
    }

    public final void execute() {
        GameState2.deleteItem(owner);
    }
}
