package unnamed;

/**
 * A soft key of the clothes shop: buy the focused item, or leave the shop.
 */
final class ItemShopAction implements Command2 {
    private final ClothesShop screen;
    private final boolean leave;

    ItemShopAction(ClothesShop screen, boolean leave) {
        this.screen = screen;
        this.leave = leave;
    }

    public final void execute() {
        if (leave) {
            screen.leave();
        } else {
            screen.buyFocused();
        }
    }
}
