package unnamed;

/** The park's centre softkey: opens the menu of actions on the targeted player. */
final class SelectAction implements Command2 {
    private final SocialScreen screen;

    SelectAction(SocialScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        screen.showPlayerActions();
    }
}
