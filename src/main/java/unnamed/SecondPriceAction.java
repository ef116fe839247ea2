package unnamed;

import main.GameMidlet;

/** Pays a gift for the selected player in luong; the server answers with 58 to everyone. */
final class SecondPriceAction implements Command2 {
    private final CatalogueItem item;

    SecondPriceAction(CatalogueItem item) {
        this.item = item;
    }

    public final void execute() {
        FirstPriceAction.give(item, GameMidlet.player.money[2], item.prices[1], 2);
    }
}
