/*
 * Sends the reply to a trade offer, made through the Accept or Refuse entry that Trade.readOffer
 * builds.
 */
package unnamed;

final class TradeAnswerAction implements Command2 {
    private final int partnerId;
    private final boolean accepted;

    TradeAnswerAction(int partnerId, boolean accepted) {
        this.partnerId = partnerId;
        this.accepted = accepted;
    }

    public final void execute() {
        Trade.getInstance().answer(this.partnerId, this.accepted);
        // Only an accept shows the notice, and Trade.readResponse closes that dialog.
        if (this.accepted) {
            main.GameCanvas.showPromo();
        }
    }
}
