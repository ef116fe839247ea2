/*
 * Menu item that shows a catalogue entity and, when activated during a matching selection, writes
 * the entity's details and the player's money to the game state. The constructor's selectedIndex
 * is kept as stage, the value that activate compares with GameState.selectedIndex. Its actionId is
 * kept as index, which decides whether a price line is written.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

final class MapEntityItem extends MenuItem
{
    MapEntityItem(final String text, final Command2 command, final CatalogueItem entity, final int selectedIndex, final int actionId)
    {
        super(text, command);
        this.entity = entity;
        stage = selectedIndex;
        index = actionId;
    }

    public final void paint(final Graphics g, final int x, final int y)
    {
        // Adds half a tile to each coordinate, so the entity is drawn centered within a tile cell
        // whose top-left corner is (x, y).
        entity.draw(g, x + GameState.tileSize / 2, y + GameState.tileSize / 2, 3);
    }

    public final void activate()
    {
        // Does nothing unless a selection is active and this item's stage equals the selected
        // index; the selection is cleared before any lines are added.
        if(GameState.selecting && stage == GameState.selectedIndex)
        {
            GameState.clearSelection();
            GameState.addLine(entity.name);
            // An index of -1 adds the formatted price from the first two entries of entity.prices.
            if(index == -1)
                GameState.addLine(GameCanvas.formatPrice(entity.prices[0], entity.prices[1], false));
            GameState.addLine((new StringBuffer(String.valueOf(Labels.labels[0]))).append(entity.name).toString());
            GameState.addLine((new StringBuffer("Ti?n: ")).append(GameMidlet.player.getMoney()).toString());
        }
    }

    private final CatalogueItem entity;
    private final int stage;
    private final int index;
}
