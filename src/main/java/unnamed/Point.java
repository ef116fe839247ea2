package unnamed;

/**
 * A position with an extra small value: an index, a side or a variant, depending on the owner.
 * length counts frames for pointer trails.
 */
public class Point {
    public int x;
    public int y;
    public int index;
    public int length;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(int x, int y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
