package unnamed;

import main.GameCanvas;

/**
 * "EAT": takes the last discard into a phom with the raised hand cards. The raised cards and the
 * discard must make a run or a set; the server answers with PhomTable.onTake.
 */
final class EatCommand implements Command2 {

    private final PhomTable owner;

    EatCommand(PhomTable owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.commitDrag();
        int[] cards = new int[10];
        int n = 0;
        for (int i = 0; i < 10; i++) {
            cards[i] = -1;
        }
        for (int i = 0; i < 10; i++) {
            if (owner.selectedFlags[i] != 0 || owner.handCards[i].value == -1) {
                continue;
            }
            if (n == owner.takenIds.length) {
                GameCanvas.showMessage("incorrect Phom");
                return;
            }
            owner.takenIds[n] = owner.handCards[i].value;
            cards[n++] = owner.handCards[i].value;
        }
        if (n < 2) {
            GameCanvas.showMessage("You have not selected cards");
            return;
        }
        cards[n] = owner.pendingCard;
        int[] copy = new int[10];
        System.arraycopy(cards, 0, copy, 0, 10);
        // isRun and isSet sort their argument, so each gets its own array.
        if (!owner.isRun(cards) && !owner.isSet(copy)) {
            GameCanvas.showMessage("incorrect Phom");
            return;
        }
        owner.clearCommands();
        AdminScreen.clearTimer();
        ScreenManager.getInstance().sendEat(AdminScreen.gameId, AdminScreen.playerId, owner.takenIds, n);
    }
}
