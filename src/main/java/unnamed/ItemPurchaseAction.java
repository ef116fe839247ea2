package unnamed;

/** Buys one seed, supply or product in currency 0 (xu) or 1 (luong); the server answers 62. */
final class ItemPurchaseAction implements Command2 {
	private final int itemId;
	private final int money;
	private final int price;
	private final int currency;

	ItemPurchaseAction(int itemId, int money, int price, int currency) {
		this.itemId = itemId;
		this.money = money;
		this.price = price;
		this.currency = currency;
	}

	public final void execute() {
		if (money < price) {
			GameState2.showNoMoney();
			return;
		}
		FarmServer.getInstance().sendBuy(itemId, currency);
	}
}
