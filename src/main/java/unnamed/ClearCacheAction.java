/*
 * Empties the Icons cache, then tells the player it is cleared.
 */
package unnamed;

final class ClearCacheAction implements Command2 {
    public final void execute() {
        Icons.clear();
        main.GameCanvas.showMessage("The cache is cleared");
    }
}
