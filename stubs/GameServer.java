// Stand-in for the game's server: core (sockets, sessions, accounts, areas, the HTTP server list).

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listens on 127.0.0.1 only: the game port (frames int8 code, uint16 length, payload; never the key
 * message -27, so the stream stays plain) and port + 1 for HTTP (/servers, /faq, /update). One
 * thread per client. Each frame goes to the parts in order (see Part); all state changes happen
 * under this object's lock, so parts need no locking of their own.
 */
public final class GameServer {
    public static final int MESSAGE = 0, AREA = 11, MOOD = 28, PLAYER_CAME = 51, PLAYER_LEFT = 53;
    /** The area sent after login: the overview (level 26) whose entry opens the world map. */
    public static final int FIRST_AREA = 25;
    public static final int AREA_CAPACITY = 20;
    public static final String HOTLINE = "8055";
    public static final String VERSION = "1.8.0";

    private final int port;
    private ServerSocket game, http;
    private final Vector parts = new Vector();
    public final Vector sessions = new Vector();
    private final Hashtable accounts = new Hashtable();
    private final Hashtable accountsById = new Hashtable();
    private int nextId = 1;

    public GameServer(int port) {
        this.port = port;
        // The parts, in the order they are tried; each area's part is added here.
        addPart(new FishingPart()); // first: it watches moves (15) and lets them through
        addPart(new TablePart()); // before the others: it takes 7, 8 and 32 only from a room's admin
        addPart(new FarmPart());
        addPart(new ParkPart());
        addPart(new SessionPart());
        addPart(new UiPart());
        addPart(new WorldPart());
        addPart(new HomePart());
    }

    public void addPart(Part part) {
        parts.addElement(part);
    }

    public void start() throws IOException {
        game = bind(port);
        http = bind(port == 0 ? 0 : port + 1);
        thread(new Runnable() {
            public void run() {
                acceptGame();
            }
        }, "game-accept");
        thread(new Runnable() {
            public void run() {
                acceptHttp();
            }
        }, "http-accept");
        System.out.println("stand-in server: game 127.0.0.1:" + gamePort() + ", http 127.0.0.1:" + httpPort());
    }

    public int gamePort() {
        return game.getLocalPort();
    }

    public int httpPort() {
        return http.getLocalPort();
    }

    public void stop() {
        try {
            game.close();
            http.close();
        } catch (IOException e) {
            // closing anyway
        }
        synchronized (this) {
            for (int i = sessions.size() - 1; i >= 0; i--) {
                ((Session) sessions.elementAt(i)).close();
            }
        }
    }

    private static ServerSocket bind(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress("127.0.0.1", port));
        return s;
    }

    private static void thread(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptGame() {
        while (!game.isClosed()) {
            try {
                Session s = new Session(this, game.accept());
                synchronized (this) {
                    sessions.addElement(s);
                }
                thread(s, "session");
            } catch (IOException e) {
                // closed by stop(), or one failed accept
            }
        }
    }

    /** One frame from a client: offered to each part in turn; before login only codes 1 to 3 count. */
    void dispatch(Session s, int code, byte[] payload) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        synchronized (this) {
            if (!s.online) {
                return;
            }
            if (!s.loggedIn() && (code < 1 || code > 3)) {
                System.out.println("ignored code " + code + " before login");
                return;
            }
            try {
                for (int i = 0; i < parts.size(); i++) {
                    in.reset();
                    if (((Part) parts.elementAt(i)).handle(s, code, in)) {
                        return;
                    }
                }
                System.out.println("unknown code " + code + " (" + payload.length + " bytes) from " + s);
            } catch (IOException e) {
                System.out.println("bad payload for code " + code + " from " + s + ": " + e);
            }
        }
    }

    /** The connection ended (or was replaced): the player leaves its area and goes offline. */
    synchronized void drop(Session s) {
        if (s.online) {
            leaveArea(s);
            s.online = false;
            sessions.removeElement(s);
        }
    }

    // ---- accounts and players ----

    public synchronized Account account(String name) {
        return (Account) accounts.get(name);
    }

    public synchronized Account account(int id) {
        return (Account) accountsById.get(new Integer(id));
    }

    public synchronized Account register(String name, String password) {
        Account a = new Account(nextId++, name, password);
        accounts.put(name, a);
        accountsById.put(new Integer(a.id), a);
        return a;
    }

    /** The online session of a player, or null. */
    public synchronized Session session(int id) {
        for (int i = 0; i < sessions.size(); i++) {
            Session s = (Session) sessions.elementAt(i);
            if (s.id == id && s.online) {
                return s;
            }
        }
        return null;
    }

    public static void message(Session s, String text) {
        new Frame(MESSAGE).utf(text).to(s);
    }

    // ---- areas ----

    /** The players in an area, except one (may be null). */
    public synchronized Vector inArea(int area, Session except) {
        Vector v = new Vector();
        for (int i = 0; i < sessions.size(); i++) {
            Session s = (Session) sessions.elementAt(i);
            if (s.area == area && s != except && s.loggedIn()) {
                v.addElement(s);
            }
        }
        return v;
    }

    public synchronized void broadcast(int area, Frame f, Session except) {
        byte[] payload = f.bytes();
        Vector v = inArea(area, except);
        for (int i = 0; i < v.size(); i++) {
            ((Session) v.elementAt(i)).send(f.code, payload);
        }
    }

    /**
     * Puts the player into an area: the area entry [byte area][byte slot][short x][short y][byte n]
     * [n x player] goes to it (slot -1 when the area is full: the player stays where it was), the
     * others there get the newcomer (51) and its mood, the newcomer gets theirs.
     */
    public synchronized boolean enterArea(Session s, int area) {
        Vector others = inArea(area, s);
        if (others.size() >= AREA_CAPACITY) {
            new Frame(AREA).b(area).b(-1).s(0).s(0).b(0).to(s);
            return false;
        }
        leaveArea(s);
        int slot = 0;
        while (slotTaken(others, slot)) {
            slot++;
        }
        s.area = area;
        s.slot = slot;
        s.x = 96 + slot % 8 * 24;
        s.y = 96 + slot / 8 * 24;
        Frame entry = new Frame(AREA).b(area).b(slot).s(s.x).s(s.y).b(others.size());
        for (int i = 0; i < others.size(); i++) {
            writePlayer(entry, (Session) others.elementAt(i));
        }
        entry.to(s);
        broadcast(area, writePlayer(new Frame(PLAYER_CAME), s), s);
        broadcast(area, new Frame(MOOD).i(s.id).b(s.account.mood), s);
        for (int i = 0; i < others.size(); i++) {
            Session o = (Session) others.elementAt(i);
            new Frame(MOOD).i(o.id).b(o.account.mood).to(s);
        }
        return true;
    }

    private static boolean slotTaken(Vector players, int slot) {
        for (int i = 0; i < players.size(); i++) {
            if (((Session) players.elementAt(i)).slot == slot) {
                return true;
            }
        }
        return false;
    }

    /** The player leaves its area (if any); the others there are told (53). */
    public synchronized void leaveArea(Session s) {
        if (s.area != -1 && s.loggedIn()) {
            int area = s.area;
            s.area = -1;
            broadcast(area, new Frame(PLAYER_LEFT).i(s.id), s);
        }
        s.area = -1;
    }

    /**
     * A player in the layout of code 51: [int id][UTF name][byte n][n x short worn item][short x]
     * [short y][byte rank][byte 100 - health][short score].
     */
    public static Frame writePlayer(Frame f, Session p) {
        Account a = p.account;
        f.i(p.id).utf(p.name).b(a.worn.size());
        for (int i = 0; i < a.worn.size(); i++) {
            f.s(((Short) a.worn.elementAt(i)).shortValue());
        }
        int health = Math.max(0, Math.min(100, a.stats[Account.HEALTH]));
        return f.s(p.x).s(p.y).b(a.stats[Account.LEVEL]).b(100 - health).s(a.stats[Account.CHARM]);
    }

    // ---- HTTP: the server list and two text pages ----

    private void acceptHttp() {
        while (!http.isClosed()) {
            try {
                final Socket c = http.accept();
                thread(new Runnable() {
                    public void run() {
                        serveHttp(c);
                    }
                }, "http");
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serveHttp(Socket c) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
            String line = r.readLine();
            String path = line == null ? "" : line.split(" ").length > 1 ? line.split(" ")[1] : "";
            while (line != null && line.length() > 0) {
                line = r.readLine();
            }
            String status = "200 OK";
            String body;
            if (path.startsWith("/servers")) {
                // LoginMenu.parseServers: '*' sections (the first ignored), a title line, then
                // "name:host:port" rows whose last character is dropped, then a final line.
                body = "*Local\nServer 1:127.0.0.1:" + gamePort() + ";\n";
            } else if (path.startsWith("/faq")) {
                synchronized (this) {
                    body = "Help\n\nRegister with a name and a password, then log in.\n"
                            + "Players online: " + sessions.size() + ". Registered: " + accounts.size() + ".\n"
                            + "Pick an area on the map, walk with the keys, chat and make friends.\n";
                }
            } else if (path.startsWith("/update")) {
                body = "Version " + VERSION + " is the latest version.\n";
            } else {
                status = "404 Not Found";
                body = "Not found: " + path + "\n";
            }
            byte[] data = body.getBytes("UTF-8");
            OutputStream o = c.getOutputStream();
            o.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                    + data.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            o.write(data);
            o.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                c.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** Starts the stand-in on the port given (default 19128) and 127.0.0.1:port+1 for HTTP. */
    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 19128);
        server.start();
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }
}
