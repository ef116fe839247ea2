/*
 * Picks a tile index on the game screen after restoring any saved cursor cell, then sets the
 * screen's mode according to whether there is room for more items.
 */
package unnamed;

import main.GameMidlet;

final class TileSelectAction implements Command2 {
    private GameScreen screen;
    private final int index;

    TileSelectAction(GameScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    public final void execute() {
        // A saved X of -1 means no cell is saved. Cells are 24 pixels wide, and the camera centres
        // on the player's position multiplied by the scale.
        if (GameScreen.getSavedX(this.screen) != -1) {
            GameScreen.setCursorX(this.screen, GameScreen.getSavedX(this.screen));
            GameScreen.setCursorY(this.screen, GameScreen.getSavedY(this.screen));
            GameMidlet.player.x = GameScreen.getSavedX(this.screen) * 24;
            GameMidlet.player.y = GameScreen.getSavedY(this.screen) * 24;
            GameMidlet.player.setPosition(GameMidlet.player.x, GameMidlet.player.y);
            CameraView.centerOn(GameMidlet.player.x * BaseScreen.scale, GameMidlet.player.y * BaseScreen.scale);
        }

        GameScreen.selectIndex(this.screen, this.index);
        // The mode is 1 while the item count is below the maximum and 0 once the count reaches it.
        if (GameScreen.getItemCount(this.screen) < GameScreen.getMaxItems()) {
            GameScreen.setMode(this.screen, 1);
        } else {
            GameScreen.setMode(this.screen, 0);
        }
    }
}
