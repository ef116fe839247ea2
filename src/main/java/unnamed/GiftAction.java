package unnamed;

/** "Tang qua": opens the gift shop for the selected player. */
final class GiftAction implements Command2 {
    private final SocialScreen screen;

    GiftAction(SocialScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        screen.showShop();
    }
}
