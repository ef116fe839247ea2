/*
 * Command that closes its scene, then sends a cancel message built by Messenger.
 */
package unnamed;

final class CloseAction implements Command2 {

    private Scene owner;

    CloseAction(Scene r) {
        owner = r;
    }

    public final void execute() {
        owner.close();
        Messenger.createMessage().sendCancel();
    }
}
