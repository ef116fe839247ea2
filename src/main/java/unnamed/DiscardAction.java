package unnamed;

/**
 * The table's "Discard" key: discards the one raised card.
 */
final class DiscardAction implements Command2 {

    public final void execute() {
        AdminScreen.instance.discardSelected();
    }
}
