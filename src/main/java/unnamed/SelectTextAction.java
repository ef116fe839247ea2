/*
 * Finishes the given game screen with the stored text, through GameScreen's static helper.
 */
package unnamed;

final class SelectTextAction implements Command2 {
    private GameScreen screen;
    private final String text;

    SelectTextAction(GameScreen screen, String text) {
        this.screen = screen;
        this.text = text;
    }

    public final void execute() {
        GameScreen.finishWith(this.screen, this.text);
    }
}
