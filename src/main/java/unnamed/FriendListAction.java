package unnamed;

/** "Ban be": opens the friend list (FriendList); its rows offer a chat, a farm or home visit, a refresh. */
final class FriendListAction implements Command2 {
    public final void execute() {
        FriendList.getInstance().setBlocking(false);
    }
}
