/*
 * A command that buys values[index] through SocialScreen.buyItem, except when index is 0 and
 * Level.musicId is not -1. It then runs the current GameState2 menu's action whenever a menu
 * exists.
 */
package unnamed;

final class ValueApplier implements Command2
{
    private final int index;
    private final byte[] values;
    
    ValueApplier(final int index, final byte[] values) {
        this.index = index;
        this.values = values;
    }
    
    public final void execute() {
        if (this.index != 0 || Level.musicId == -1) {
            SocialScreen.buyItem(this.values[this.index]);
        }
        if (GameState2.getInstance().menu != null) {
            GameState2.getInstance().menu.action.execute();
        }
    }
}
