package unnamed;

final class ReturnToItemScreenAction implements Command2 {
    public final void execute() {
        main.GameCanvas.showPromo();
        // The item screen is reset before it is opened again.
        ItemScreen.reset();
        ItemScreen.open();
    }
}
