/*
 * A command that, when executed, makes the SocialScreen given at construction show its emotes.
 */
package unnamed;

final class GameUpdater implements Command2
{
    private SocialScreen game;
    
    GameUpdater(final SocialScreen game) {
        this.game = game;
    }
    
    public final void execute() {
        this.game.showEmotes();
    }
}
