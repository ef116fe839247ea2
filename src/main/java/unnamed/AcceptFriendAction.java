package unnamed;

/** "Dong y" to a friend request; the asker gets the answer. */
final class AcceptFriendAction implements Command2 {
    private final Player2 asker;

    AcceptFriendAction(Player2 asker) {
        this.asker = asker;
    }

    public final void execute() {
        answer(asker.id, true);
        FriendList.friends = null;
    }

    static void answer(int askerId, boolean accepted) {
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_FRIEND_ANSWER);
        p.writeInt(askerId);
        p.writeByte(accepted ? 1 : 0);
        p.send();
    }
}
