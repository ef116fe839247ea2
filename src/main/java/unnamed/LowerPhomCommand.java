package unnamed;

/**
 * "Lower phom": lays down the grouped cards of the hand (also on timeout, without a choice). The
 * server checks each group and answers with PhomTable.onMeld once per phom.
 */
final class LowerPhomCommand implements Command2 {

    private final PhomTable owner;

    LowerPhomCommand(PhomTable owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.commitDrag();
        owner.clearCommands();
        AdminScreen.clearTimer();
        ScreenManager.getInstance().sendLayDown(AdminScreen.gameId, AdminScreen.playerId, owner.handCards);
    }
}
