// Stand-in for the game's server: one part of it (session, park, farm, ...), tried in order for each frame.

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A part of the stand-in server. GameServer offers every incoming frame to its parts in the order
 * they were added (GameServer.addPart); the first that returns true has handled it. A part that
 * does not know the code returns false before reading (the stream is rewound for the next part).
 */
public interface Part {
    boolean handle(Session s, int code, DataInputStream in) throws IOException;
}
