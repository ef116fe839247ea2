package unnamed;

/** "Hon": sends action 101 to the selected player. */
final class KissAction implements Command2 {
    public final void execute() {
        SocialScreen.sendAck();
    }
}
