package unnamed;

final class ExitLevelAction implements Command2 {
   public final void execute() {
      main.GameCanvas.showPromo();
      // Level 10 sends message 9 instead of reopening the clothes shop.
      if (Level.currentLevel == 10) {
         Messenger.getInstance().send(9, -1);
      } else {
         ClothesShop.reset();
         ClothesShop.open();
      }
   }
}
