package unnamed;

/** "Nhan tin rieng": opens the chat screen with the selected player as the addressee. */
final class PrivateMessageAction implements Command2 {
    private final SocialScreen screen;

    PrivateMessageAction(SocialScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        if (SocialScreen.selectedPlayer != null) {
            screen.showChat();
        }
    }
}
