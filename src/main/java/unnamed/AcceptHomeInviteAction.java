package unnamed;

/** Yes to a home invite: the server answers with -68 mode 1, which takes the player there. */
final class AcceptHomeInviteAction implements Command2 {
    private final int inviterId;

    AcceptHomeInviteAction(int inviterId) {
        this.inviterId = inviterId;
    }

    public final void execute() {
        Messenger.getInstance().sendInteraction(1, inviterId);
    }
}
