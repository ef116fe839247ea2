package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An angler's fishing line in the park (kept in SocialScreen.effects): nodes run from the rod tip
 * (node 0) to the float (the last node), in map units. baseNodes is the straight line between the
 * two ends, nodes the drawn one, which sags while the float rests in the water.
 */
public class FishingLine {
    /** The float is flying out. */
    static final int FLYING = 2;
    /** The float rests in the water and bobs. */
    static final int FLOATING = 1;
    /** The line is taut: a bite, or the line being reeled in. */
    static final int TAUT = 0;
    private static final int CAST_TICKS = 10;
    private static final int NODES = 8;

    public Player2 owner;
    /** 0 before a cast, 1 once the line is out. */
    public int castState;
    /** A bite has come (or, for a line found already out, the line is finished). */
    public boolean done;
    /** The catch (or the loss) is known; the line is reeled in. */
    public boolean caught;
    /** The owner is still walking to the spot; the cast starts when it stands there. */
    public boolean active;
    /** The item on the hook; a negative value is a loss. */
    public short value;
    /** What hangs at the end of the line: 0 the float, 2 the catch. */
    public int kind;
    /** Ticks of the cast flight, -1 when no flight runs. */
    public int timer;
    public Point[] nodes;
    public Point[] baseNodes;
    public int count;
    private int state = FLOATING;
    private int tick;
    private int endX;
    private int endY;

    public void setState(int state) {
        this.state = state;
        this.tick = 0;
    }

    /** Attaches the line to an angler at the spot and casts it. */
    public void setPlayer(Player2 player) {
        owner = player;
        active = false;
        init();
        endX = tipX() + direction() * (125 + (BaseScreen.scale - 1) * 35 + MathUtil.random(25));
        endY = player.y;
        timer = 0;
        castState = 1;
        setState(FLYING);
    }

    /** Puts every node at the rod tip. */
    public void init() {
        count = NODES;
        nodes = new Point[count];
        baseNodes = new Point[count];
        for (int i = 0; i < count; ++i) {
            nodes[i] = new Point(tipX(), tipY());
            baseNodes[i] = new Point(tipX(), tipY());
        }
    }

    /** Back to a line that is not cast. */
    public void reset() {
        castState = 0;
        done = false;
        caught = false;
        active = false;
        value = 0;
        kind = 0;
        timer = 0;
        setState(FLOATING);
        if (owner != null) {
            init();
        }
    }

    public void update() {
        if (owner == null) {
            return;
        }
        if (active) {
            // A remote angler casts once it has walked to the spot and takes the rod (state 2).
            if (owner.mode == Actor.MODE_WALK || owner.waypoints.size() > 0) {
                return;
            }
            owner.state = 2;
            setPlayer(owner);
        }
        if (nodes == null) {
            init();
        }
        ++tick;
        Point end = nodes[count - 1];
        int tx = tipX();
        int ty = tipY();
        if (state == FLYING && timer >= 0) {
            ++timer;
            end.x = tx + (endX - tx) * timer / CAST_TICKS;
            // The float rises in an arc on its way out.
            end.y = ty + (endY - ty) * timer / CAST_TICKS - 30 * timer * (CAST_TICKS - timer) / (CAST_TICKS * CAST_TICKS);
            if (timer >= CAST_TICKS) {
                timer = -1;
                setState(FLOATING);
            }
        } else if (state == TAUT && caught) {
            end.x += (tx - end.x) / 4;
            end.y += (ty + 10 - end.y) / 4;
        }
        for (int i = 0; i < count; ++i) {
            baseNodes[i].x = tx + (end.x - tx) * i / (count - 1);
            baseNodes[i].y = ty + (end.y - ty) * i / (count - 1);
            if (i < count - 1) {
                // A resting line sags most in its middle; a taut one is straight.
                int sag = state == FLOATING ? 24 * i * (count - 1 - i) / ((count - 1) * (count - 1)) : 0;
                nodes[i].x = baseNodes[i].x;
                nodes[i].y = baseNodes[i].y + sag;
            }
        }
    }

    public void paint(Graphics g) {
        if (owner == null || active || nodes == null || castState == 0 && state != FLYING) {
            return;
        }
        int s = BaseScreen.scale;
        g.setColor(0xF0F0F0);
        for (int i = 1; i < count; ++i) {
            g.drawLine(nodes[i - 1].x * s, nodes[i - 1].y * s, nodes[i].x * s, nodes[i].y * s);
        }
        int x = nodes[count - 1].x * s;
        int y = nodes[count - 1].y * s;
        if (kind == 2 || caught && value > 0) {
            g.setColor(0x4080C0);
            g.fillArc(x - 5 * s, y, 10 * s, 4 * s, 0, 360);
        } else if (!caught) {
            // The float bobs while it rests and is pulled under by a bite.
            if (state == FLOATING) {
                y += tick / 8 % 2 * s;
            } else if (done) {
                y += 2 * s;
            }
            g.setColor(0xE02020);
            g.fillArc(x - 2 * s, y - 2 * s, 4 * s, 4 * s, 0, 360);
        }
    }

    private int direction() {
        return owner.facing == 0 ? 1 : -1;
    }

    private int tipX() {
        return owner.x + direction() * 14;
    }

    private int tipY() {
        return owner.y - 30;
    }
}
