// Stand-in for the game's server: a registered player, kept in memory while the server runs.

import java.util.Hashtable;
import java.util.Vector;

/** What stays of a player between sessions. Parts keep their own per-player state in props. */
public final class Account {
    public static final int LEVEL = 0, HEALTH = 1, ENERGY = 2, CHARM = 3, INTELLIGENCE = 4, LUCK = 5;

    public final int id;
    public final String name;
    public String password;
    /** money[0] xu, money[1] farm money, money[2] gold. */
    public final int[] money = {10000, 5000, 0};
    /** level, health, energy, charm, intelligence, luck (the order of the STATS reply). */
    public final short[] stats = {1, 100, 100, 10, 10, 10};
    /** Worn items (Short item ids), drawn on the avatar; sent with the player. */
    public final Vector worn = new Vector();
    /** Friends (Integer account ids). */
    public final Vector friends = new Vector();
    /** Ids of players who asked this one to be friends and wait for the answer. */
    public final Vector askedBy = new Vector();
    public byte mood;
    /** Free room for the parts (farm, home, fishing, ...): key -> their own state. */
    public final Hashtable props = new Hashtable();

    public Account(int id, String name, String password) {
        this.id = id;
        this.name = name;
        this.password = password;
    }
}
