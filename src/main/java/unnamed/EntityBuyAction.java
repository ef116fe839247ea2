/*
 * Places a new home item of the chosen type at the screen's cursor cell, then finishes the screen
 * with the stored text.
 */
package unnamed;

final class EntityBuyAction implements Command2 {
    private GameScreen screen;
    private final EntityDescriptor entry;
    private final String text;

    EntityBuyAction(GameScreen screen, EntityDescriptor entry, String text) {
        this.screen = screen;
        this.entry = entry;
        this.text = text;
    }

    public final void execute() {
        // Cursor cells become pixel positions at 24 pixels per cell, so cell (3, 5) becomes (72,
        // 120).
        Entity entity = new Entity(GameScreen.HOME_ITEM,
                          GameScreen.getCursorX(this.screen) * 24,
                          GameScreen.getCursorY(this.screen) * 24,
                          1, this.entry.typeId);
        GameRequests.getInstance().requestPlace(entity);
        GameScreen.finishWith(this.screen, this.text);
    }
}
