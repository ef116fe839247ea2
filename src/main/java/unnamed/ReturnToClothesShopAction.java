package unnamed;

final class ReturnToClothesShopAction implements Command2 {
    public final void execute() {
        main.GameCanvas.showPromo();
        // The clothes shop is reset before it is opened again.
        ClothesShop.reset();
        ClothesShop.open();
    }
}
