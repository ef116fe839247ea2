package unnamed;

/** "Ket ban": asks the selected player for friendship. */
final class AddFriendAction implements Command2 {
    public final void execute() {
        SocialScreen.inviteFriend(SocialScreen.selectedPlayer);
    }
}
