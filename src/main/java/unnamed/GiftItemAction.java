package unnamed;

/** A gift in the gift shop: asks how to pay for it. */
final class GiftItemAction implements Command2 {
    private final CatalogueItem item;

    GiftItemAction(CatalogueItem item) {
        this.item = item;
    }

    public final void execute() {
        SocialScreen.openConfirm(item.id);
    }
}
