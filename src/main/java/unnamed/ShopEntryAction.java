package unnamed;

/** An entry of a food/shop category: asks whether to buy it. */
final class ShopEntryAction implements Command2 {
    private final Slot entry;

    ShopEntryAction(SocialScreen screen, Slot entry) {
        this.entry = entry;
    }

    public final void execute() {
        SocialScreen.confirmPurchase(entry);
    }
}
