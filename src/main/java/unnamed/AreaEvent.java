package unnamed;

/**
 * The square (level 10) is where the events are announced: entering it asks for the events list,
 * the same one as the "Su kien" menu entry, which the server answers with its list of links.
 */
public final class AreaEvent {
    public static void start() {
        SocialScreen.sendWorldRequest();
    }
}
