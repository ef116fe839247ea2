package unnamed;

/** A visitor of the own home: sends them away (-69, which the visitor gets as "chased"). */
final class VisitorAction implements Command2 {
    private final Owner visitor;

    VisitorAction(Owner visitor) {
        this.visitor = visitor;
    }

    public final void execute() {
        GameRequests.getInstance().requestAccept(visitor.ownerId);
    }
}
