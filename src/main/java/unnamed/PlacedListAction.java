package unnamed;

/**
 * The home editor's "placed items" entry: the map object list (GameState) of the furniture on this
 * map, one MapEntityItem each; choosing one shows it on the map (ShowEntityCommand).
 */
final class PlacedListAction implements Command2 {
    public final void execute() {
        GameState list = GameState.getInstance();
        list.items.removeAllElements();
        for (int i = 0; i < Level.spriteList.size(); ++i) {
            Object o = Level.spriteList.elementAt(i);
            CatalogueItem def = o instanceof Entity ? Icons.getItem(((Entity) o).id) : null;
            if (def != null) {
                list.items.addElement(new MapEntityItem(def.name, new ShowEntityCommand((Entity) o), def, list.items.size(), -1));
            }
        }
        list.enter();
    }
}
