package unnamed;

import main.GameApp;

final class ShowEntityCommand
    implements Command
{

    ShowEntityCommand(final Entity entity)
    {
        this.entity = entity;
    }

    /**
     * Runs the current screen's menu command first, then navigates to this entity's id.
     */
    public final void execute()
    {
        ((BaseScreen)GameState.getInstance()).menu.command.execute();
        Navigator.getInstance().navigate(GameApp.currentScreen, entity.id);
    }

    private final Entity entity;
}
