package unnamed;

/** "Tu choi" to a friend request; the asker gets the answer. */
final class RefuseFriendAction implements Command2 {
    private final Player2 asker;

    RefuseFriendAction(Player2 asker) {
        this.asker = asker;
    }

    public final void execute() {
        AcceptFriendAction.answer(asker.id, false);
    }
}
