package unnamed;

import java.util.Vector;

/**
 * The footprint of a kind of placed entity (Icons.findTemplate by entity id): the cells it
 * covers, as Point offsets from its anchor cell.
 */
public class Template {
    public int id;
    public Vector points = new Vector();
}
