package unnamed;

/** OK on "the area is full": back to the map to choose again. */
final class AreaFullAction implements Command2 {
    public final void execute() {
        SocialScreen.goBack();
    }
}
