// Stand-in for the game's server: the world part (request markers on the maps, the area grid, building 55).

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Area travel itself is SessionPart's (GO_AREA, AREA, SERVICE, MOVE). This part keeps the request
 * markers (parcels) lying on the maps: a marker is dropped with dropParcel (a server event); a
 * player who targets it asks for its options (17) and answers (-97): "Take" hands it to that
 * player (27 to everyone in the area), "Leave" keeps it there.
 */
public final class WorldPart implements Part {
    static final int SELECT_REQUEST = 17, ADD_REQUEST = 26, UPDATE_REQUEST = 27, AREA_GRID = 60,
            BUILDING = -23, REQ_CHOICE = -97;
    /** Markers as int[] {id, area, x, y}. */
    static final Vector markers = new Vector();
    private static int nextMarker = 1;

    public boolean handle(Session s, int code, DataInputStream in) throws IOException {
        switch (code) {
        case SELECT_REQUEST: {
            int[] m = marker(in.readInt(), s.area);
            if (m == null) {
                GameServer.message(s, "This parcel is gone.");
            } else {
                // OPTIONS [int request][int target][UTF title][byte n][n x UTF]
                new Frame(SELECT_REQUEST).i(m[0]).i(s.id).utf("Parcel " + m[0] + " at " + m[2] / 24 + "," + m[3] / 24)
                        .b(2).utf("Take").utf("Leave").to(s);
            }
            return true;
        }
        case REQ_CHOICE: {
            int[] m = marker(in.readInt(), s.area);
            in.readInt();
            int choice = in.readByte();
            if (m == null) {
                GameServer.message(s, "This parcel is gone.");
            } else if (choice == 0) {
                markers.removeElement(m);
                s.server.broadcast(s.area, new Frame(UPDATE_REQUEST).i(m[0]).i(s.id), null);
            }
            return true;
        }
        case BUILDING:
            // Building 55: who is around, from the area's state.
            GameServer.message(s, "Nobody works here today. Players in this area: "
                    + s.server.inArea(s.area, null).size() + ", parcels lying here: " + count(s.area) + ".");
            return true;
        default:
            return false;
        }
    }

    private static int[] marker(int id, int area) {
        for (int i = 0; i < markers.size(); i++) {
            int[] m = (int[]) markers.elementAt(i);
            if (m[0] == id && m[1] == area) {
                return m;
            }
        }
        return null;
    }

    private static int count(int area) {
        int n = 0;
        for (int i = 0; i < markers.size(); i++) {
            n += ((int[]) markers.elementAt(i))[1] == area ? 1 : 0;
        }
        return n;
    }

    /**
     * A parcel appears at (x, y) in an area: ADD_REQUEST [byte type][int holder, -2 none]
     * [short icon][int id][short x][short y] to everyone there. Returns its id.
     */
    public static synchronized int dropParcel(GameServer server, int area, int x, int y) {
        int[] m = {nextMarker++, area, x, y};
        markers.addElement(m);
        server.broadcast(area, new Frame(ADD_REQUEST).b(1).i(-2).s(0).i(m[0]).s(x).s(y), null);
        return m[0];
    }

    /** The area grid (60): [byte n][n x byte fullness 0-7] of areas 0 to n - 1. */
    public static void sendAreaGrid(Session s, int n) {
        Frame f = new Frame(AREA_GRID).b(n);
        for (int i = 0; i < n; i++) {
            f.b(Math.min(7, s.server.inArea(i, null).size() * 8 / GameServer.AREA_CAPACITY));
        }
        f.to(s);
    }

    /** A show over an area's map (33 [byte show], -1 ends it), e.g. the weather turning. */
    public static void setAmbience(GameServer server, int area, int show) {
        server.broadcast(area, new Frame(33).b(show), null);
    }

    /**
     * Sparkles around a player, seen by everyone in its area: emitter 34 [int icon][int player]
     * [byte mode 0: follows the player][byte kind 1: bursts][short x][short y][short interval]
     * [short radius][short period].
     */
    public static void sparkle(Session s, int icon, int bursts) {
        s.server.broadcast(s.area, new Frame(34).i(icon).i(s.id).b(0).b(1).s(s.x).s(s.y).s(3).s(8).s(bursts), null);
    }

    /**
     * A player walks a route (35 [int player][byte n][n x (short x, short y)]), seen by the others
     * in its area; the server's position of it becomes the route's end.
     */
    public static void walkRoute(Session s, int[] xy) {
        Frame f = new Frame(35).i(s.id).b(xy.length / 2);
        for (int i = 0; i < xy.length; i++) {
            f.s(xy[i]);
        }
        s.x = xy[xy.length - 2];
        s.y = xy[xy.length - 1];
        s.server.broadcast(s.area, f, s);
    }
}
