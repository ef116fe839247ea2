package unnamed;

/**
 * The player's choices for what the map shows: flags[1] = 1 hides the entrance and exit markers
 * (SpeechBubble).
 */
public final class TerrainManager {
    private static TerrainManager instance;
    public byte[] flags = new byte[2];

    public static TerrainManager getInstance() {
        if (instance == null) {
            instance = new TerrainManager();
        }
        return instance;
    }
}
