/*
 * Sends the chosen answer as a REQ_CHOICE packet: the request id and the target id as ints, then
 * the choice as one byte, in that order.
 */
package unnamed;

/** One answer of a request marker's question (showOptions). */
final class ChoiceAction implements Command2 {
    private final int requestId;
    private final int targetId;
    private final int choice;

    ChoiceAction(int requestId, int targetId, int choice) {
        this.requestId = requestId;
        this.targetId = targetId;
        this.choice = choice;
    }

    public final void execute() {
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_CHOICE);
        p.writeInt(requestId);
        p.writeInt(targetId);
        p.writeByte(choice);
        p.send();
    }
}
