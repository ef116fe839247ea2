package unnamed;

/** "Giao dich" in the social menu: lists the server's trade entries. */
final class TradeMenuAction implements Command2 {
    private final SocialScreen screen;

    TradeMenuAction(SocialScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        screen.showNearby();
    }
}
