package unnamed;

import java.io.DataInputStream;

/**
 * The player's choices for what the map shows, kept in the record store "avterrain":
 * flags[1] = 1 hides the entrance and exit markers (SpeechBubble).
 */
public final class TerrainManager {
    private static final String STORE = "avterrain";
    private static TerrainManager instance;
    public byte[] flags = new byte[2];

    public static TerrainManager getInstance() {
        if (instance == null) {
            instance = new TerrainManager();
            DataInputStream in = Icons.openRecord(STORE);
            if (in != null) {
                try {
                    in.readFully(instance.flags);
                } catch (Exception e) {
                    instance.flags = new byte[2];
                }
            }
        }
        return instance;
    }

    /** Switches a flag between 0 and 1 and stores the choice. */
    public void toggle(int flag) {
        flags[flag] = (byte) (1 - flags[flag]);
        MathUtil.saveRecord(STORE, flags);
    }
}
