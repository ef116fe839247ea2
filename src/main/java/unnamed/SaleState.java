package unnamed;

/**
 * The placed home item picked on the home screen for selling or storing, and where it stood.
 */
public final class SaleState {
    public static Entity selected;
    public static int tileX = -1;
    public static int tileY = -1;

    public static void pick(Entity entity) {
        selected = entity;
        tileX = entity.x / 24;
        tileY = entity.y / 24;
    }

    /** Drops the pick, before the store request goes out or when the home screen closes. */
    public static void reset() {
        selected = null;
        tileX = -1;
        tileY = -1;
    }
}
