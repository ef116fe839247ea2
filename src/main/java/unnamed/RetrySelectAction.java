/*
 * Centre command set by GameScreenOpenAction. It saves the current cursor cell so the next open
 * restores it, then shows the items for the stored code and text.
 */
package unnamed;

final class RetrySelectAction implements Command2 {
    private GameScreenOpenAction owner;
    private final int code;
    private final String text;

    RetrySelectAction(GameScreenOpenAction owner, int code, String text) {
        this.owner = owner;
        this.code = code;
        this.text = text;
    }

    public final void execute() {
        GameScreen.setSavedX(this.owner.screen, GameScreen.getCursorX(this.owner.screen));
        GameScreen.setSavedY(this.owner.screen, GameScreen.getCursorY(this.owner.screen));
        GameScreen.showItems(this.owner.screen, this.code, this.text);
    }
}
