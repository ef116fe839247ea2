package unnamed;

/**
 * "Get": draws a card from the deck instead of eating the last discard.
 */
final class GetCommand implements Command2 {

    private final PhomTable owner;

    GetCommand(PhomTable owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.finishTurn();
    }
}
