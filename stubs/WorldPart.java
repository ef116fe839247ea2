// Stand-in for the game's server: the world part (request markers on the maps, the area grid, building 55).

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Area travel itself is SessionPart's (GO_AREA, AREA, SERVICE, MOVE). This part keeps the request
 * markers (parcels) lying on the maps: an item thrown away from the chest lands as a parcel beside
 * its holder (dropParcel) and is shown to whoever arrives later (sendParcels); a player who
 * targets it asks for its options (17) and answers (-97): "Take" hands it to that player (27 to
 * everyone in the area, the item into its chest; the others see it walk to the parcel and back),
 * "Leave" keeps it there. Building 55 answers with the area grid; a show over the map (flowers)
 * lasts SHOW_MS.
 */
public final class WorldPart implements Part {
    static final int SELECT_REQUEST = 17, ADD_REQUEST = 26, UPDATE_REQUEST = 27, AREA_GRID = 60,
            BUILDING = -23, REQ_CHOICE = -97;
    static final long SHOW_MS = 10000;
    static final Timer TIMER = new Timer(true);
    /** Markers as int[] {id, area, x, y, item}. */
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
                ParkPart.chest(s.account).addElement(new Short((short) m[4]));
                s.server.broadcast(s.area, new Frame(UPDATE_REQUEST).i(m[0]).i(s.id), null);
                walkRoute(s, new int[] {m[2], m[3], s.x, s.y});
            }
            return true;
        }
        case BUILDING:
            // Building 55: the areas of the world map and how full they are, to pick one.
            sendAreaGrid(s, SessionPart.MAP_COUNT);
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

    /**
     * An item thrown away lands a cell below its holder: ADD_REQUEST [byte type]
     * [int holder][short icon: the item][int id][short x][short y] to everyone in the area.
     */
    static void dropParcel(Session s, int item) {
        int[] m = {nextMarker++, s.area, s.x, s.y + 24, item};
        markers.addElement(m);
        s.server.broadcast(s.area, new Frame(ADD_REQUEST).b(1).i(s.id).s(item).i(m[0]).s(m[2]).s(m[3]), null);
    }

    /** The parcels lying in the player's area, placed at once (holder -2). */
    static void sendParcels(Session s) {
        for (int i = 0; i < markers.size(); i++) {
            int[] m = (int[]) markers.elementAt(i);
            if (m[1] == s.area) {
                new Frame(ADD_REQUEST).b(1).i(-2).s(m[4]).i(m[0]).s(m[2]).s(m[3]).to(s);
            }
        }
    }

    /** The area grid (60): [byte n][n x byte fullness 0-7] of areas 0 to n - 1. */
    public static void sendAreaGrid(Session s, int n) {
        Frame f = new Frame(AREA_GRID).b(n);
        for (int i = 0; i < n; i++) {
            f.b(Math.min(7, s.server.inArea(i, null).size() * 8 / GameServer.AREA_CAPACITY));
        }
        f.to(s);
    }

    /** A show over an area's map (33 [byte show]) for those there, ended (-1) after SHOW_MS. */
    static void show(GameServer server, int area, int show) {
        final Vector saw = server.inArea(area, null);
        server.broadcast(area, new Frame(33).b(show), null);
        TIMER.schedule(new TimerTask() {
            public void run() {
                for (int i = 0; i < saw.size(); i++) {
                    new Frame(33).b(-1).to((Session) saw.elementAt(i));
                }
            }
        }, SHOW_MS);
    }

    /**
     * Sparkles around a player, seen by everyone in its area: emitter 34 [int icon][int player]
     * [byte mode 0: follows the player][byte kind 1: bursts][short x][short y][short interval]
     * [short radius][short period].
     */
    static void sparkle(Session s, int icon) {
        s.server.broadcast(s.area, new Frame(34).i(icon).i(s.id).b(0).b(1).s(s.x).s(s.y).s(3).s(8).s(30), null);
    }

    /**
     * A player walks a route (35 [int player][byte n][n x (short x, short y)]), seen by the others
     * in its area; the server's position of it becomes the route's end.
     */
    static void walkRoute(Session s, int[] xy) {
        Frame f = new Frame(35).i(s.id).b(xy.length / 2);
        for (int i = 0; i < xy.length; i++) {
            f.s(xy[i]);
        }
        s.x = xy[xy.length - 2];
        s.y = xy[xy.length - 1];
        s.server.broadcast(s.area, f, s);
    }
}
