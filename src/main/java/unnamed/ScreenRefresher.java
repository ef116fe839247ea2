/*
 * A command that, when executed, makes the SocialScreen given at construction show its gifts.
 */
package unnamed;

final class ScreenRefresher implements Command2
{
    private SocialScreen game;
    
    ScreenRefresher(final SocialScreen game) {
        this.game = game;
    }
    
    public final void execute() {
        this.game.showGifts();
    }
}
