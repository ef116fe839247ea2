package unnamed;

import main.GameMidlet;

final class GameScreenOpenAction implements Command2 {
    final GameScreen screen;
    private final int code;
    private final String text;

    GameScreenOpenAction(GameScreen screen, int code, String text) {
        this.screen = screen;
        this.code = code;
        this.text = text;
    }

    public final void execute() {
        // Prepare runs first. Then any saved position is restored before selection starts.
        GameScreen.prepare(this.screen);
        if (GameScreen.getSavedX(this.screen) != -1) {
            GameScreen.setCursorX(this.screen, GameScreen.getSavedX(this.screen));
            GameScreen.setCursorY(this.screen, GameScreen.getSavedY(this.screen));
            ((TextEntity) GameMidlet.player).x = GameScreen.getSavedX(this.screen) * 24;
            ((TextEntity) GameMidlet.player).y = GameScreen.getSavedY(this.screen) * 24;
            GameMidlet.player.setPosition(GameMidlet.player.x, GameMidlet.player.y);
            CameraView.centerOn(((TextEntity) GameMidlet.player).x * BaseScreen.scale,
                         ((TextEntity) GameMidlet.player).y * BaseScreen.scale);
        }

        // The screen is marked selecting and busy before the index is chosen.
        GameScreen.setSelecting(this.screen, true);
        GameScreen.setBusy(this.screen, true);
        GameScreen.selectIndex(this.screen, this.code);
        ((BaseScreen) this.screen).centerCommand = new MenuItem("...",
                new RetrySelectAction(this, this.code, this.text));
        // Only the centre "..." command remains, and it retries with the same code and text. The
        // left and right commands are removed.
        this.screen.leftCommand = null;
        ((BaseScreen) this.screen).rightCommand = null;
    }
}
