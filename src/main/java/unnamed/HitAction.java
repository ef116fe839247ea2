package unnamed;

/**
 * "Danh": pairs up with the selected player. The pairing is shown at once and sent as action 100,
 * which the server passes on to the others in the area.
 */
final class HitAction implements Command2 {
    private final SocialScreen screen;

    HitAction(SocialScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        if (SocialScreen.selectedPlayer == null || SocialScreen.selectedPlayer.actionState != 0) {
            return;
        }
        int targetId = SocialScreen.selectedPlayer.id;
        screen.invitePlayer();
        Messenger.getInstance().sendAction(targetId, 100);
    }
}
