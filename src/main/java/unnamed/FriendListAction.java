package unnamed;

/** "Ban be": opens the chat screen with the friends and the unread messages. */
final class FriendListAction implements Command2 {
    public final void execute() {
        SocialScreen.restoreScreen();
    }
}
