// Stand-in for the game's server: fishing (spots, casts, bites, catches, others' lines, the fishing profile).

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * The fishing spots of the fishing map and the anglers at them, in the layouts of PacketHandler2
 * (cases 82-88), Level.activateTile (tile type 54) and Scene:
 * SIT 86 (empty) -> 86 [bool ok][UTF reason if !ok]; CAST 82 (empty) -> 82 [int id] to the area,
 * then after a short delay BITE 83 [int id][short fish][byte shake][byte amp]; REEL 84 [bool landed]
 * -> 84 [int id][short fish, or -1 when it got away] to the area, then END 85 [int id];
 * CANCEL 85 (empty): takes a line in (85 to the area) or, with no line out, leaves the spot (85 and
 * the fishing profile 88 [int id][byte level][byte percent][int fish][short achievement]).
 * It is tried before SessionPart: it watches moves (15) without taking them, to show a newcomer
 * the lines that are out (82, then 87 [int id][byte lineState]) and to free a spot left behind.
 */
public final class FishingPart implements Part {
    static final int CAST = 82, BITE = 83, REEL = 84, END = 85, SIT = 86, LINE = 87, PROFILE = 88, MOVE = 15;
    /** The fishing map (level index 12 in resgen): water on row 6, spots in columns 4 and 8. */
    static final int AREA = 12, CELL = 24, SPOT_ROW = 6;
    static final int[] SPOT_COLUMNS = {4, 8};
    /** The fish: catalogue item ids (resgen), each heavier than the one before. */
    static final short[] FISH = {13, 14, 15};
    /** Lines: none, out (float in the water), a fish bites, the outcome is known. */
    static final int NONE = 0, OUT = 1, BITING = 2, CAUGHT = 3;
    /** Achievements (Icons.getAchievement: art "a" + id, a blank icon without it): the first fish, ten fish. */
    static final short FIRST_FISH = 1, TEN_FISH = 2;
    static final long REPLY_DELAY = 150, BITE_DELAY = 1200, END_DELAY = 1500, SYNC_DELAY = 500;

    /** The server, whose lock the delayed replies take as frames do. */
    private static GameServer lock;
    private final Random random = new Random();
    /** Session id (Integer) -> Angler. */
    private final Hashtable anglers = new Hashtable();
    /** Session id -> the area whose lines it has been shown. */
    private final Hashtable shown = new Hashtable();

    static final class Angler {
        Session s;
        int spot;
        int line;
        short fish;
        /** Counts the casts; a timer whose cast is over does nothing. */
        int cast;
    }

    /** Per account: [fish caught, experience (100 a level), achievement]. */
    static int[] profile(Account a) {
        int[] p = (int[]) a.props.get("fishing");
        if (p == null) {
            p = new int[] {0, 0, -1};
            a.props.put("fishing", p);
        }
        return p;
    }

    public boolean handle(Session s, int code, DataInputStream in) throws IOException {
        lock = s.server;
        switch (code) {
        case MOVE:
            moved(s, in.readShort(), in.readShort());
            return false;
        case SIT:
        case CAST:
        case REEL:
        case END:
            // Answered after a network's delay: the client shows its loading notice after sending.
            final Session from = s;
            final int request = code;
            final boolean landed = code == REEL && in.readBoolean();
            later(REPLY_DELAY, new Runnable() {
                public void run() {
                    if (request == SIT) {
                        sit(from);
                    } else if (request == CAST) {
                        cast(from);
                    } else if (request == REEL) {
                        reel(from, landed);
                    } else {
                        cancel(from);
                    }
                }
            });
            return true;
        default:
            return false;
        }
    }

    /** The angler of a session that is still at its spot, or null. */
    private Angler angler(Session s) {
        Angler a = (Angler) anglers.get(new Integer(s.id));
        if (a != null && (a.s != s || !s.online || s.area != AREA)) {
            anglers.remove(new Integer(s.id));
            return null;
        }
        return a;
    }

    private static int spotX(int spot) {
        return SPOT_COLUMNS[spot] * CELL + CELL / 2;
    }

    private void sit(Session s) {
        String refusal = null;
        int spot = -1;
        if (s.area != AREA) {
            refusal = "There is no fishing spot here.";
        } else {
            // The spot nearest to the last position the player sent.
            for (int i = 0; i < SPOT_COLUMNS.length; i++) {
                if (spot < 0 || Math.abs(spotX(i) - s.x) < Math.abs(spotX(spot) - s.x)) {
                    spot = i;
                }
            }
            for (Enumeration e = anglers.elements(); e.hasMoreElements();) {
                Angler o = (Angler) e.nextElement();
                if (o.s != s && o.spot == spot && angler(o.s) != null) {
                    refusal = o.s.name + " is fishing at this spot.";
                }
            }
        }
        if (refusal != null) {
            new Frame(SIT).bool(false).utf(refusal).to(s);
            return;
        }
        Angler a = new Angler();
        a.s = s;
        a.spot = spot;
        anglers.put(new Integer(s.id), a);
        s.x = spotX(spot);
        new Frame(SIT).bool(true).to(s);
    }

    private void cast(Session s) {
        final Angler a = angler(s);
        if (a == null) {
            GameServer.message(s, "Sit down at a fishing spot first.");
            return;
        }
        a.line = OUT;
        final int cast = ++a.cast;
        s.server.broadcast(AREA, new Frame(CAST).i(s.id), null);
        later(BITE_DELAY + random.nextInt(800), new Runnable() {
            public void run() {
                if (a.cast == cast && a.line == OUT && angler(a.s) != null) {
                    int kind = random.nextInt(FISH.length);
                    a.fish = FISH[kind];
                    a.line = BITING;
                    // A heavier fish needs more pulls (shake - 5) and shakes harder.
                    a.s.server.broadcast(AREA, new Frame(BITE).i(a.s.id).s(a.fish).b(7 + kind).b(kind), null);
                }
            }
        });
    }

    /** The reel game's outcome: a landed fish counts for the profile, a lost one is -1. */
    private void reel(Session s, boolean landed) {
        final Angler a = angler(s);
        if (a == null || a.line != BITING) {
            System.out.println("reel without a bite from " + s);
            return;
        }
        short value = -1;
        if (landed) {
            value = a.fish;
            int[] p = profile(s.account);
            p[0]++;
            p[1] += 20 + 15 * (a.fish - FISH[0]);
            p[2] = p[0] >= 10 ? TEN_FISH : FIRST_FISH;
        }
        a.line = CAUGHT;
        s.server.broadcast(AREA, new Frame(REEL).i(s.id).s(value), null);
        final int cast = a.cast;
        later(END_DELAY, new Runnable() {
            public void run() {
                if (a.cast == cast && a.line == CAUGHT && angler(a.s) != null) {
                    endLine(a);
                }
            }
        });
    }

    private void endLine(Angler a) {
        a.line = NONE;
        a.cast++;
        a.s.server.broadcast(AREA, new Frame(END).i(a.s.id), null);
    }

    private void cancel(Session s) {
        Angler a = angler(s);
        if (a != null && a.line != NONE) {
            endLine(a);
            return;
        }
        anglers.remove(new Integer(s.id));
        new Frame(END).i(s.id).to(s);
        int[] p = profile(s.account);
        new Frame(PROFILE).i(s.id).b(1 + p[1] / 100).b(p[1] % 100).i(p[0]).s(p[2]).to(s);
    }

    /** A move: an angler who walks off its spot leaves it; a newcomer is shown the lines out. */
    private void moved(Session s, int x, int y) {
        Angler a = angler(s);
        if (a != null && (Math.abs(x - spotX(a.spot)) > CELL || Math.abs(y - SPOT_ROW * CELL) > CELL)) {
            if (a.line != NONE) {
                endLine(a);
            }
            anglers.remove(new Integer(s.id));
        }
        Integer area = new Integer(s.area);
        if (s.area != AREA || area.equals(shown.get(new Integer(s.id)))) {
            if (s.area != AREA) {
                shown.remove(new Integer(s.id));
            }
            return;
        }
        shown.put(new Integer(s.id), area);
        final Session to = s;
        final Vector lines = new Vector();
        for (Enumeration e = anglers.elements(); e.hasMoreElements();) {
            Angler o = (Angler) e.nextElement();
            if (o.s != s && o.line != NONE && angler(o.s) != null) {
                // 82 makes the newcomer's client hand the angler the rod; 87 then sets the line.
                new Frame(CAST).i(o.s.id).to(s);
                lines.addElement(o);
            }
        }
        later(SYNC_DELAY, new Runnable() {
            public void run() {
                for (int i = 0; i < lines.size(); i++) {
                    Angler o = (Angler) lines.elementAt(i);
                    if (o.line > OUT && to.area == AREA) {
                        new Frame(LINE).i(o.s.id).b(o.line).to(to);
                    }
                }
            }
        });
    }

    /** Runs the task after a delay under the server's lock, as frames are handled. */
    private static void later(final long millis, final Runnable task) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (lock) {
                    task.run();
                }
            }
        }, "fishing");
        t.setDaemon(true);
        t.start();
    }
}
