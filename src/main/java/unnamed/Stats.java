package unnamed;

/**
 * A player's profile numbers as the server sends them: the level and five stats drawn as bars.
 */
public class Stats {
    public int level;
    public int health;
    public int energy;
    public int charm;
    public int intelligence;
    public int luck;
}
