// Stand-in for the game's server: the session part (accounts, login, areas, moves, chat, friends).

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Login menu and park session requests, in the layouts of the client's ConnectionHandler,
 * Messenger and GameSender (see their constants).
 */
public final class SessionPart implements Part {
    static final int LOGIN = 1, CLIENT_HASH = 2, REGISTER = 3, STORE_LOGIN = 4, SELECT_SERVER = 5,
            SERVICE = 10, PRIVATE_MESSAGE = 12, GO_AREA = 13, MOVE = 15, CHAT = 16, LIST = 19,
            FRIEND_REQUEST = 20, FRIEND_ANSWER = 21, VIEW_INFO = 22, FRIEND_LIST = 23, EFFECT = 57,
            REQUEST3 = 8, SELECTION = 9;
    /** The friend list's row commands (their codes in SELECTION): mark a best friend, say hello; and REQUEST3's call. */
    static final int MARK = 1, HELLO = 2, CALL = 0;
    /** The maps of the world map (WorldMap.MAP_COUNT); the link list offers them. */
    static final int MAP_COUNT = 9;
    /**
     * The link list also offers the card rooms, level indexes 60 and 61 (their mini-game doors lead
     * to card hall 3), and the farm village (its catalogue and inventory first: 60 moves the client there;
     * from the farm or the village itself, where 60 moves nobody, the village is entered at once).
     */
    static final int[] PLACES = {60, 61, FarmPart.VILLAGE};
    static final String[] PLACE_NAMES = {"Card room 1", "Card room 2", "Farm village"};

    public boolean handle(Session s, int code, DataInputStream in) throws IOException {
        GameServer server = s.server;
        switch (code) {
        case LOGIN:
            login(s, in.readUTF().toLowerCase().trim(), in.readUTF(), in.readUTF());
            return true;
        case CLIENT_HASH:
            // [int hash of the hotline the client knows]; the reply is the current one.
            in.readInt();
            new Frame(CLIENT_HASH).utf(GameServer.HOTLINE).to(s);
            return true;
        case REGISTER:
            register(s, in.readUTF().toLowerCase().trim(), in.readUTF());
            return true;
        case STORE_LOGIN: {
            String store = in.readUTF();
            Account a = server.account(in.readUTF().toLowerCase().trim());
            String password = in.readUTF();
            GameServer.message(s, a != null && a.password.equals(password)
                    ? store + ": signed in as " + a.name + "." : "Wrong user name or password.");
            return true;
        }
        case SELECT_SERVER: {
            int area = in.readInt();
            if (area == FarmPart.VILLAGE && s.area != FarmPart.VILLAGE && s.area != FarmPart.FARM_AREA) {
                FarmPart.sendCatalogue(s);
            } else if (area < 0 || area >= MAP_COUNT && area != PLACES[0] && area != PLACES[1] && area != PLACES[2]) {
                GameServer.message(s, "There is no area " + (area + 1) + ".");
            } else {
                server.enterArea(s, area);
            }
            return true;
        }
        case SERVICE: {
            // 8 the world map (the player leaves its area), 3 the area picker, 11 a home visit.
            int service = in.readByte();
            if (service == 8) {
                server.leaveArea(s);
            }
            new Frame(SERVICE).b(service).to(s);
            return true;
        }
        case GameServer.AREA:
            server.enterArea(s, in.readByte());
            return true;
        case GO_AREA: {
            int area = in.readByte();
            in.readInt();
            server.enterArea(s, area);
            return true;
        }
        case PRIVATE_MESSAGE: {
            int to = in.readInt();
            String text = in.readUTF();
            Session target = server.session(to);
            if (target == null) {
                Account a = server.account(to);
                GameServer.message(s, (a == null ? "This player" : a.name) + " is not online.");
            } else {
                new Frame(PRIVATE_MESSAGE).i(s.id).utf(s.name).utf(text).to(target);
            }
            return true;
        }
        case MOVE:
            s.x = in.readShort();
            s.y = in.readShort();
            s.dir = in.readByte();
            if (s.area != -1) {
                server.broadcast(s.area, new Frame(MOVE).i(s.id).s(s.x).s(s.y).s(0), s);
            }
            return true;
        case CHAT: {
            String text = in.readUTF().trim();
            if (s.area != -1 && text.length() > 0) {
                server.broadcast(s.area, new Frame(CHAT).i(s.id).utf(text), null);
            }
            return true;
        }
        case EFFECT: {
            // [int] an emote (below 100) or a pose (100 + pose); the last emote is the mood.
            int effect = in.readInt();
            if (s.area != -1) {
                server.broadcast(s.area, new Frame(EFFECT).i(s.id).b(effect), s);
                if (effect < 100) {
                    s.account.mood = (byte) effect;
                    server.broadcast(s.area, new Frame(GameServer.MOOD).i(s.id).b(effect), null);
                }
            }
            return true;
        }
        case LIST:
            in.readByte();
            in.readInt();
            sendAreaLinks(s);
            return true;
        case FRIEND_REQUEST:
            askFriend(s, in.readInt());
            return true;
        case FRIEND_ANSWER:
            answerFriend(s, in.readInt(), in.readBoolean());
            return true;
        case VIEW_INFO: {
            Account a = server.account(in.readInt());
            Frame f = new Frame(VIEW_INFO).i(a == null ? -1 : a.id);
            for (int i = 0; a != null && i < a.stats.length; i++) {
                f.s(a.stats[i]);
            }
            f.to(s);
            return true;
        }
        case FRIEND_LIST:
            sendFriends(s);
            return true;
        case SELECTION: {
            // [int code][byte type][int friend][byte value, -1 for none]
            int command = in.readInt();
            in.readByte();
            Account a = server.account(in.readInt());
            int value = in.readByte();
            if (a == null || !s.account.friends.contains(new Integer(a.id))) {
                GameServer.message(s, "Choose a friend first.");
            } else if (command == MARK) {
                s.account.props.put("best" + a.id, new Boolean(value == 1));
                sendFriends(s);
            } else {
                Session o = server.session(a.id);
                if (o != null) {
                    GameServer.message(o, s.name + " says hello.");
                }
                GameServer.message(s, o == null ? a.name + " is not online." : "You said hello to " + a.name + ".");
            }
            return true;
        }
        case REQUEST3: {
            // [int friend][int type][int area]: a friend is asked to come to an area.
            Session o = server.session(in.readInt());
            if (in.readInt() != CALL) {
                return false;
            }
            int area = in.readInt();
            if (o != null) {
                GameServer.message(o, s.name + " asks you to come to area " + area + ".");
            }
            GameServer.message(s, o == null ? "Your friend is not online." : "You asked " + o.name + " to come to area " + area + ".");
            return true;
        }
        default:
            return false;
        }
    }

    /**
     * The friend list, best friends first: [byte n][n x (int id, UTF name)], then the row commands
     * (ConnectionHandler.readFriends): a choice list, a hello, and a call to the player's area.
     */
    static void sendFriends(Session s) {
        Vector ids = s.account.friends;
        Frame f = new Frame(FRIEND_LIST).b(ids.size());
        for (int best = 1; best >= 0; best--) {
            for (int i = 0; i < ids.size(); i++) {
                Account a = s.server.account(((Integer) ids.elementAt(i)).intValue());
                if (Boolean.TRUE.equals(s.account.props.get("best" + a.id)) == (best == 1)) {
                    f.i(a.id).utf(a.name);
                }
            }
        }
        f.b(3).utf("B\u1ea1n b\u00e8").b(0).i(MARK).b(0).b(2).utf("B\u1ea1n th\u00e2n").b(1).utf("B\u1ea1n").b(0);
        f.utf("Ch\u00e0o").b(1).i(HELLO).b(0);
        f.utf("G\u1ecdi \u0111\u1ebfn").b(2).i(s.area).b(CALL).to(s);
    }

    /** Reply [bool ok], then [int id][UTF name][byte n][n x int money][6 x short stats] or [UTF reason]. */
    private static void login(Session s, String name, String password, String version) {
        GameServer server = s.server;
        Account a = server.account(name);
        String reason = null;
        if (s.loggedIn()) {
            reason = "You are already logged in.";
        } else if (a == null) {
            reason = "There is no player named \"" + name + "\". Register first.";
        } else if (!a.password.equals(password)) {
            reason = "Wrong password for " + name + ".";
        }
        if (reason != null) {
            new Frame(LOGIN).bool(false).utf(reason).to(s);
            return;
        }
        Session old = server.session(a.id);
        if (old != null) {
            GameServer.message(old, "This account has logged in elsewhere.");
            server.drop(old);
            old.close();
        }
        s.login(a);
        Frame f = new Frame(LOGIN).bool(true).i(a.id).utf(a.name).b(a.money.length);
        for (int i = 0; i < a.money.length; i++) {
            f.i(a.money[i]);
        }
        for (int i = 0; i < a.stats.length; i++) {
            f.s(a.stats[i]);
        }
        f.to(s);
        System.out.println(a.name + " logged in (client " + version + ")");
        server.enterArea(s, GameServer.FIRST_AREA);
    }

    /** Reply [bool ok][UTF text]; the client then closes the connection. */
    private static void register(Session s, String name, String password) {
        String refusal = null;
        if (name.length() == 0) {
            refusal = "Please enter a name.";
        } else if (password.length() == 0) {
            refusal = "Please enter a password.";
        } else if (s.server.account(name) != null) {
            refusal = "The name \"" + name + "\" is taken. Choose another.";
        }
        if (refusal == null) {
            s.server.register(name, password);
            UiPart.post(s.server, "Welcome " + name + ", new in the park!");
        }
        new Frame(REGISTER).bool(refusal == null)
                .utf(refusal != null ? refusal : "Account \"" + name + "\" registered. You can log in now.").to(s);
    }

    /** LINKS [UTF title][byte n][n x (UTF label, int serverId, UTF url, UTF address, UTF body)]: the maps, the card rooms, the farm village and who is there. */
    private static void sendAreaLinks(Session s) {
        Frame f = new Frame(LIST).utf("Areas").b(MAP_COUNT + PLACES.length);
        for (int i = 0; i < MAP_COUNT + PLACES.length; i++) {
            int area = i < MAP_COUNT ? i : PLACES[i - MAP_COUNT], n = s.server.inArea(area, null).size();
            f.utf((i < MAP_COUNT ? "Area " + (i + 1) : PLACE_NAMES[i - MAP_COUNT]) + " (" + n + (n == 1 ? " player)" : " players)"))
                    .i(area).utf("").utf("").utf("");
        }
        f.to(s);
    }

    private static void askFriend(Session s, int id) {
        Session target = s.server.session(id);
        Integer asker = new Integer(s.id);
        if (id == s.id) {
            GameServer.message(s, "You cannot befriend yourself.");
        } else if (s.account.friends.contains(new Integer(id))) {
            GameServer.message(s, "You are friends already.");
        } else if (target == null) {
            GameServer.message(s, "This player is not online.");
        } else {
            if (!target.account.askedBy.contains(asker)) {
                target.account.askedBy.addElement(asker);
            }
            new Frame(FRIEND_REQUEST).i(s.id).utf(s.name).to(target);
        }
    }

    /** [int asker][bool accepted]: the asker learns the answer as [int id][UTF name][bool accepted]. */
    private static void answerFriend(Session s, int askerId, boolean accepted) {
        Integer asker = new Integer(askerId);
        Account a = s.server.account(askerId);
        if (a == null || !s.account.askedBy.removeElement(asker)) {
            System.out.println("friend answer without a request from " + s);
            return;
        }
        if (accepted && !s.account.friends.contains(asker)) {
            s.account.friends.addElement(asker);
            a.friends.addElement(new Integer(s.id));
        }
        Session to = s.server.session(askerId);
        if (to != null) {
            new Frame(FRIEND_ANSWER).i(s.id).utf(s.name).bool(accepted).to(to);
        }
    }
}
