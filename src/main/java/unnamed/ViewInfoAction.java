package unnamed;

/** "Xem thong tin": asks for the selected player's profile. */
final class ViewInfoAction implements Command2 {
    public final void execute() {
        if (SocialScreen.selectedPlayer != null) {
            SocialScreen.sayHello();
        }
    }
}
