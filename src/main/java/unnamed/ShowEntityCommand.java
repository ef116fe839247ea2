/*
 * Command that first runs the current game menu's action, then navigates from the current screen
 * to the wrapped entity's id.
 */
package unnamed;

import main.GameCanvas;

final class ShowEntityCommand
    implements Command2
{

    ShowEntityCommand(final Entity entity)
    {
        this.entity = entity;
    }

    public final void execute()
    {
        (GameState.getInstance()).menu.action.execute();
        Navigator.getInstance().navigate(GameCanvas.currentScreen, entity.id);
    }

    private final Entity entity;
}
