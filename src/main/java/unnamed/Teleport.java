package unnamed;

/**
 * Where the player comes back to a map after a visit: leaving a building for a home sets the
 * spot in front of the building, and SocialScreen.enterArea walks the player there (33 units
 * above destination) on the next entry to that level. One use only.
 */
public final class Teleport {
    public static boolean active;
    public static Point destination;
    /** The 1-based level of the destination. */
    private static int level;
    private static boolean arrived;

    /** Remembers the spot in front of map cell (col, row) of the current level. */
    public static void set(int col, int row) {
        destination = new Point(col * Level.cellSize + Level.cellSize / 2, (row + 1) * Level.cellSize + Level.cellSize / 2 + 33);
        level = Level.currentLevel + 1;
        active = true;
        arrived = false;
    }

    /** Level.loadLevel: the load after the arrival ends the teleport. */
    public static void onLoad(int newLevel) {
        if (active && arrived) {
            active = false;
        } else if (active && newLevel == level) {
            arrived = true;
        }
    }
}
