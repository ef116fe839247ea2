package unnamed;

/**
 * Where the player comes back to a map after a visit: leaving a building for a home sets the
 * spot in front of the building, and SocialScreen.enterArea walks the player there (33 units
 * above destination) on the next entry to that level. One use only.
 */
public final class Teleport {
    public static boolean active;
    public static Point destination;
    /** The 1-based level of the destination; 0 once used. */
    private static int level;

    /** Remembers the spot in front of map cell (col, row) of the current level. */
    public static void set(int col, int row) {
        destination = new Point(col * Level.cellSize + Level.cellSize / 2, (row + 1) * Level.cellSize + Level.cellSize / 2 + 33);
        level = Level.currentLevel + 1;
    }

    /** Level.loadLevel: the spot applies on the load of its own level, and only once. */
    public static void onLoad(int newLevel) {
        active = newLevel == level;
        if (active) {
            level = 0;
        }
    }
}
