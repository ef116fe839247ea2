package unnamed;

/** "Moi den nha": invites the selected player home. */
final class HomeInviteAction implements Command2 {
    public final void execute() {
        SocialScreen.sendGreeting();
    }
}
