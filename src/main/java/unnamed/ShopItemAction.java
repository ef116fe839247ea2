package unnamed;

import main.GameCanvas;

/**
 * "Mua" (or "Quay so" in category 99) on a shopkeeper's item. Where the shop sent a caption for the
 * item, it is asked first; the purchase is answered with -24.
 */
final class ShopItemAction implements Command2 {
    private final int category;
    private final int shopId;
    private final CatalogueItem item;
    private final String[] captions;
    private final int index;
    private boolean confirmed;

    ShopItemAction(int category, int shopId, CatalogueItem item, String[] captions, int index) {
        this.category = category;
        this.shopId = shopId;
        this.item = item;
        this.captions = captions;
        this.index = index;
    }

    public final void execute() {
        if (!confirmed && captions != null && index < captions.length && captions[index] != null
                && captions[index].length() > 0) {
            ShopItemAction yes = new ShopItemAction(category, shopId, item, captions, index);
            yes.confirmed = true;
            GameCanvas.showYesNo(captions[index], yes);
            return;
        }
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_SHOP_ITEM);
        p.writeInt(shopId);
        p.writeShort(item.id);
        p.writeByte(category);
        p.send();
    }
}
