package unnamed;

/** A world map entry: travels to map, or (-1) opens the list of maps again. */
final class WorldMapAction implements Command2 {
    private final int map;

    WorldMapAction(int map) {
        this.map = map;
    }

    public final void execute() {
        if (map == -1) {
            WorldMap.openList();
        } else {
            WorldMap.go(map);
        }
    }
}
