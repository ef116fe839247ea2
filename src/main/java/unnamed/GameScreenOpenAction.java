/*
 * Gets the game screen ready for picking an item. It restores a saved cursor cell if there is one,
 * moves the player and the camera there, then puts the screen into a busy selecting state at the
 * given index. The soft keys are replaced by one centre command that retries with the same code
 * and text.
 */
package unnamed;

import main.GameMidlet;

final class GameScreenOpenAction implements Command2 {
    /**
     * Package-visible so RetrySelectAction can reach the screen through its owner.
     */
    final GameScreen screen;
    private final int code;
    private final String text;

    GameScreenOpenAction(GameScreen screen, int code, String text) {
        this.screen = screen;
        this.code = code;
        this.text = text;
    }

    public final void execute() {
        GameScreen.prepare(this.screen);
        // A saved X of -1 means no cell is saved. A saved cell of (2, 4) puts the player at pixel
        // (48, 96), and the camera centres on that position multiplied by the scale.
        if (GameScreen.getSavedX(this.screen) != -1) {
            GameScreen.setCursorX(this.screen, GameScreen.getSavedX(this.screen));
            GameScreen.setCursorY(this.screen, GameScreen.getSavedY(this.screen));
            GameMidlet.player.x = GameScreen.getSavedX(this.screen) * 24;
            GameMidlet.player.y = GameScreen.getSavedY(this.screen) * 24;
            GameMidlet.player.setPosition(GameMidlet.player.x, GameMidlet.player.y);
            CameraView.centerOn(GameMidlet.player.x * BaseScreen.scale,
                         GameMidlet.player.y * BaseScreen.scale);
        }

        GameScreen.setSelecting(this.screen, true);
        GameScreen.setBusy(this.screen, true);
        GameScreen.selectIndex(this.screen, this.code);
        this.screen.centerCommand = new MenuItem("...",
                new RetrySelectAction(this, this.code, this.text));
        // The left and right commands are cleared so that only the centre command is offered.
        this.screen.leftCommand = null;
        this.screen.rightCommand = null;
    }
}
