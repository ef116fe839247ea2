package unnamed;

import java.util.Vector;

/**
 * A building on the park maps (Icons.buildings): its cells (Point: column, row, 1-based level
 * in index) turn into type 42 action tiles marked with tag; walking into one offers title.
 */
public class Zone {
    public int id;
    public String title;
    public String tag;
    public Vector cells = new Vector();
}
