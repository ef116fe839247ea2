package unnamed;

/** One option of a shopkeeper's menu (trade menu mode other than 0): sends the option's code. */
final class ShopOptionAction implements Command2 {
    private final String[] codes;
    private final int index;
    private final int shopId;
    private final int category;

    ShopOptionAction(String[] codes, int index, int shopId, int category) {
        this.codes = codes;
        this.index = index;
        this.shopId = shopId;
        this.category = category;
    }

    public final void execute() {
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_SHOP_OPTION);
        p.writeInt(shopId);
        p.writeByte(category);
        p.writeUTF(codes != null && index < codes.length ? codes[index] : "");
        p.send();
    }
}
