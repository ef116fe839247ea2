package unnamed;

/** The park's left softkey: opens the social menu. */
final class MenuAction implements Command2 {
    private final SocialScreen screen;

    MenuAction(SocialScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        screen.showSocialMenu();
    }
}
