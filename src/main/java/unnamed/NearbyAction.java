package unnamed;

/** An entry of the trade list: sends its id, with the selected player (or -1), like a shortcut. */
final class NearbyAction implements Command2 {
    private final int index;

    NearbyAction(int index) {
        this.index = index;
    }

    public final void execute() {
        if (SocialScreen.nearbyItems == null || index >= SocialScreen.nearbyItems.size()) {
            return;
        }
        Owner entry = (Owner) SocialScreen.nearbyItems.elementAt(index);
        ConnectionHandler.getInstance().sendRequest(entry.ownerId,
                SocialScreen.selectedPlayer != null ? SocialScreen.selectedPlayer.id : -1);
    }
}
