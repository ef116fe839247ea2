package unnamed;

/** OK on "chased by the owner": leaves the home for the map. */
final class DismissAction implements Command2 {
    public final void execute() {
        SocialScreen.goBack();
    }
}
