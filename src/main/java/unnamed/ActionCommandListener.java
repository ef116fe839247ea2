/*
 * Command that sends a request from the owner's id to the player picked on the social screen, or
 * to -1 when no player is picked.
 */
package unnamed;

final class ActionCommandListener
    implements Command2
{
    ActionCommandListener(final Owner owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        if(SocialScreen.selectedPlayer != null)
            ConnectionHandler.getInstance().sendRequest(owner.ownerId, SocialScreen.selectedPlayer.id);
        else
            ConnectionHandler.getInstance().sendRequest(owner.ownerId, -1);
    }

    private final Owner owner;
}
