package unnamed;

/** "Thoat": leaves the park for the map. */
final class ExitAction implements Command2 {
    public final void execute() {
        SocialScreen.goBack();
    }
}
