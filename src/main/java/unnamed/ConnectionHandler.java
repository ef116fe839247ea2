package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The account and service requests, and the dispatcher of every received packet: the session
 * messages are handled here, the rest goes to the part that is active (see route).
 */
public final class ConnectionHandler extends PacketBuilder implements PacketListener {
    /** S->C [UTF text]: a message that ends a pending request. */
    public static final byte MESSAGE = 0;
    /** [UTF nick][UTF password][UTF version]; reply [bool ok], then [int id][UTF name]
     * [byte n][n x int money][stats] or [UTF reason]. */
    public static final byte LOGIN = 1;
    /** [int hash of the known hotline]; reply [UTF hotline]. */
    public static final byte CLIENT_HASH = 2;
    /** [UTF nick][UTF password]; reply [bool ok][UTF text]. */
    public static final byte REGISTER = 3;
    /** [UTF account][UTF user][UTF password]; reply MESSAGE. */
    public static final byte STORE_LOGIN = 4;
    /** [int serverId] from a link list. */
    public static final byte SELECT_SERVER = 5;
    /** [int id][int arg]: a shortcut or table request. */
    public static final byte REQUEST = 7;
    /** [int id][int type][int level]. */
    public static final byte REQUEST3 = 8;
    /** [int code][byte type][int selectedId][byte value]: a choice from a server list. */
    public static final byte SELECTION = 9;
    /** [byte service] 3 area picker, 8 world map, 11 home; reply [byte service]. */
    public static final byte SERVICE = 10;
    /** [byte map]; reply: area entry [byte area][byte slot][short x][short y][byte n][n x player]. */
    public static final byte AREA = 11;
    /** [int targetId][UTF text]; delivered as [int fromId][UTF fromName][UTF text]. */
    public static final byte PRIVATE_MESSAGE = 12;
    /** S->C [int id][short x][short y][short delay]. */
    public static final byte MOVE_ORDER = Messenger.MOVE;
    /** S->C [int id][UTF text]. */
    public static final byte CHAT = Messenger.CHAT;
    /** S->C [int requestId][int targetId][UTF title][byte n][n x UTF]. */
    public static final byte OPTIONS = Messenger.SELECT_REQUEST;
    /** S->C [UTF title][byte n][n x (UTF label, int serverId, UTF url, UTF address, UTF body)]. */
    public static final byte LINKS = Messenger.LIST;
    /** S->C [int id][UTF name]. */
    public static final byte FRIEND_ASK = Messenger.FRIEND_REQUEST;
    /** S->C [int id][UTF name][bool accepted]. */
    public static final byte FRIEND_ANSWER = 21;
    /** S->C [int id], then if id != -1 [short level, health, energy, charm, intelligence, luck]. */
    public static final byte STATS = Messenger.VIEW_INFO;
    /** S->C [byte n][n x (int id, UTF name)]. */
    public static final byte FRIENDS = GameSender.FRIEND_LIST;
    /** S->C [int playerId][short itemId]. */
    public static final byte REMOVE_ITEM = 24;
    public static final byte USE_ITEM = 25;
    /** S->C [byte type][int holderId][short s][int id][short x][short y]. */
    public static final byte ADD_REQUEST = 26;
    /** S->C [int requestId][int holderId]. */
    public static final byte UPDATE_REQUEST = 27;
    /** S->C [int id][byte mood]. */
    public static final byte MOOD = 28;
    /** S->C [int id][short rank]. */
    public static final byte RANK = 29;
    /** S->C [byte n][n x short itemId]: the own inventory. */
    public static final byte INVENTORY = 30;
    /** S->C [byte mode][int category][UTF title][byte n][n x short id][int shopId][byte m]
     * [m x (UTF caption, UTF code)]. */
    public static final byte SHOP = 31;
    /** [UTF password] typed in the password input. */
    public static final byte PASSWORD = 32;
    /** S->C [UTF text]: a line for the news ticker (the reply code of GameRequests.requestMessage). */
    public static final byte NEWS = -75;
    /** S->C [byte show, -1 none]: the area-wide show over the map (Level.setMusic). */
    public static final byte AMBIENCE = 33;
    /**
     * S->C a particle emitter (SocialScreen.registerListener): [int icon key][int actor id][byte mode]
     * [byte kind 0 in place, 1 burst][short x][short y][short interval][short radius][short period, -1 endless].
     */
    public static final byte EMITTER = 34;
    /** S->C [int player][byte n][n x (short x, short y)]: a route that a player walks (SocialScreen.setRoute). */
    public static final byte ROUTE = 35;

    private static ConnectionHandler instance;
    /** The current connect attempt; its disconnect() ends a session that closed unreported. */
    public ConnectionContext connection;
    /** Set once the login is accepted. */
    public boolean enabled;
    private final PacketHandler farm = new PacketHandler();

    public static ConnectionHandler getInstance() {
        if (instance == null) {
            instance = new ConnectionHandler();
        }
        return instance;
    }

    /** A new session starts: nothing is active until the server says so. */
    public void connect() {
        this.enabled = false;
        Trade.getInstance().listener = null;
        GameMidlet.gameState = 8;
    }

    public boolean isConnected() {
        return GameConnection.getInstance().isOpen();
    }

    public void sendClientHash(int hash) {
        begin(CLIENT_HASH);
        writeInt(hash);
        send();
    }

    public void login(String nick, String password, String version) {
        begin(LOGIN);
        writeUTF(nick);
        writeUTF(password);
        writeUTF(version);
        send();
    }

    public void register(String nick, String password) {
        begin(REGISTER);
        writeUTF(nick);
        writeUTF(password);
        send();
    }

    public void storeLogin(String account, String user, String password) {
        begin(STORE_LOGIN);
        writeUTF(account);
        writeUTF(user);
        writeUTF(password);
        send();
    }

    public void selectServer(int serverId) {
        begin(SELECT_SERVER);
        writeInt(serverId);
        send();
    }

    public void sendRequest(int id, int arg) {
        begin(REQUEST);
        writeInt(id);
        writeInt(arg);
        send();
    }

    public void sendRequest(int id, int type, int level) {
        begin(REQUEST3);
        writeInt(id);
        writeInt(type);
        writeInt(level);
        send();
    }

    public void sendSelection(int code, byte type, int selectedId, byte value) {
        begin(SELECTION);
        writeInt(code);
        writeByte(type);
        writeInt(selectedId);
        writeByte(value);
        send();
    }

    public void sendCommand(byte code, String text) {
        begin(code);
        writeUTF(text);
        send();
    }

    public void requestService(int service) {
        begin(SERVICE);
        writeByte(service);
        send();
    }

    public void enterMap(int map) {
        begin(AREA);
        writeByte(map);
        send();
    }

    public void sendPrivateMessage(int targetId, String text) {
        begin(PRIVATE_MESSAGE);
        writeInt(targetId);
        writeUTF(text);
        send();
    }

    public void handle(Packet p) {
        GameConnection.getInstance().lastPacketTime = System.currentTimeMillis();
        try {
            if (!handleSession(p)) {
                route(p);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The card lobby and table codes go to ScreenManager. The farm is the active part once a farm
     * code (one that only the farm handler knows, which the farm's requests also use) is sent or
     * received; a park area entry installs the park handler (Trade.listener) again. The codes
     * both handlers know (51, 54, 55, 60, 78) and the park codes go to Trade.listener while it is
     * set, else to the farm.
     */
    private void route(Packet p) {
        if (ScreenManager.owns(p.code)) {
            ScreenManager.getInstance().handle(p);
            return;
        }
        if (isFarmCode(p.code)) {
            Trade.getInstance().listener = null;
        }
        PacketListener park = Trade.getInstance().listener;
        (park != null ? park : this.farm).handle(p);
    }

    static boolean isFarmCode(byte code) {
        return code == 56 || code >= 61 && code <= 77 && code != 68 || code == 79;
    }

    private boolean handleSession(Packet p) throws IOException {
        SocialScreen social;
        switch (p.code) {
        case MESSAGE:
            // Also the server's answer to a list request that it refuses (a wrong room password).
            BaseTable.pending = false;
            GameCanvas.closeDialog();
            GameCanvas.showMessage(p.input.readUTF());
            return true;
        case LOGIN:
            readLogin(p);
            return true;
        case CLIENT_HASH:
            LoginMenu.getInstance().hotline = p.input.readUTF();
            // Kept in "avlogin": LoginMenu.enter reads it back when the player returns to the login.
            LoginMenu.getInstance().saveLogin();
            return true;
        case REGISTER: {
            boolean ok = p.input.readBoolean();
            String text = p.input.readUTF();
            GameConnection.getInstance().close();
            GameCanvas.closeDialog();
            GameCanvas.showMessage(text);
            if (ok) {
                LoginMenu.getInstance().showRepeatPassword = false;
            }
            return true;
        }
        case SERVICE:
            readService(p.input.readByte());
            return true;
        case AREA:
            readArea(p);
            return true;
        case PRIVATE_MESSAGE: {
            int id = p.input.readInt();
            String name = p.input.readUTF(), text = p.input.readUTF();
            if (Level.findActor(id) == null) {
                // From another map: no bubble to set, the line goes to the log alone.
                MessageScreen.getInstance().messageLog.addElement(name + ": " + text);
            }
            SocialScreen.addChatMessage(id, text);
            // Counted as a friend request is, while the chat screen is not showing.
            if (GameCanvas.currentScreen != MessageScreen.getInstance()) {
                MapScreen.unreadCount++;
            }
            return true;
        }
        case CHAT:
            SocialScreen.addChatMessage(p.input.readInt(), p.input.readUTF());
            return true;
        case MOVE_ORDER:
            SocialScreen.sendMoveOrder(p.input.readInt(), p.input.readShort(), p.input.readShort(), p.input.readShort());
            return true;
        case OPTIONS: {
            int requestId = p.input.readInt();
            int targetId = p.input.readInt();
            String title = p.input.readUTF();
            SocialScreen.showOptions(requestId, targetId, title, readStrings(p, p.input.readByte()));
            return true;
        }
        case LINKS:
            readLinks(p);
            return true;
        case FRIEND_ASK:
            social = SocialScreen.getInstance();
            social.askFriendship(readPlayer(p.input.readInt(), p.input.readUTF()));
            return true;
        case FRIEND_ANSWER: {
            Player2 player = readPlayer(p.input.readInt(), p.input.readUTF());
            SocialScreen.onFriendAnswer(player, p.input.readBoolean());
            return true;
        }
        case STATS: {
            int id = p.input.readInt();
            Stats stats = null;
            if (id != -1) {
                stats = readStats(p);
            }
            GameCanvas.closeDialog();
            SocialScreen.getInstance().showStats(id, stats);
            return true;
        }
        case FRIENDS:
            readFriends(p);
            return true;
        case REMOVE_ITEM:
            SocialScreen.removeItem(p.input.readInt(), p.input.readShort());
            return true;
        case USE_ITEM:
            SocialScreen.useItem(p.input.readInt(), p.input.readShort());
            return true;
        case ADD_REQUEST:
            SocialScreen.addRequest(p.input.readByte(), p.input.readInt(), p.input.readShort(), p.input.readInt(), p.input.readShort(), p.input.readShort());
            return true;
        case UPDATE_REQUEST: {
            int requestId = p.input.readInt(), playerId = p.input.readInt();
            if (playerId == GameMidlet.player.id) {
                // The parcel's item went into the own chest: the kept chest is asked for again.
                GameMidlet.inventory = null;
            }
            SocialScreen.updateRequest(requestId, playerId);
            return true;
        }
        case AMBIENCE:
            Level.setMusic(p.input.readByte());
            return true;
        case EMITTER: {
            ScriptEvent e = new ScriptEvent();
            e.key = p.input.readInt();
            e.targetId = p.input.readInt();
            e.mode = p.input.readByte();
            e.kind = p.input.readByte();
            e.startX = p.input.readShort();
            e.startY = p.input.readShort();
            e.interval = p.input.readShort();
            e.radius = p.input.readShort();
            e.period = p.input.readShort();
            SocialScreen.registerListener(e);
            return true;
        }
        case ROUTE: {
            int id = p.input.readInt();
            Vector route = new Vector();
            for (int n = p.input.readByte(), i = 0; i < n; i++) {
                route.addElement(new Point(p.input.readShort(), p.input.readShort()));
            }
            SocialScreen.setRoute(id, route);
            return true;
        }
        case MOOD:
            SocialScreen.setMood(p.input.readInt(), p.input.readByte());
            return true;
        case RANK:
            SocialScreen.setRank(p.input.readInt(), p.input.readShort());
            return true;
        case INVENTORY: {
            Vector items = new Vector();
            for (int n = p.input.readByte(), i = 0; i < n; i++) {
                items.addElement(new ItemRef(p.input.readShort()));
            }
            GameCanvas.closeDialog();
            SocialScreen.getInstance().setPlayerList(items);
            return true;
        }
        case SHOP:
            readShop(p);
            return true;
        case NEWS:
            GameCanvas.addMessage(p.input.readUTF());
            return true;
        default:
            return false;
        }
    }

    private void readLogin(Packet p) throws IOException {
        if (!p.input.readBoolean()) {
            String reason = p.input.readUTF();
            GameConnection.getInstance().close();
            GameCanvas.closeDialog();
            GameCanvas.showMessage(reason);
            LoginMenu.getInstance().closeItem.action.execute();
            return;
        }
        Player2 player = GameMidlet.player;
        player.id = p.input.readInt();
        player.setName(p.input.readUTF());
        for (int n = p.input.readByte(), i = 0; i < n; i++) {
            int value = p.input.readInt();
            if (i < player.money.length) {
                player.money[i] = value;
            }
        }
        GameMidlet.playerStats = readStats(p);
        this.enabled = true;
        // A session starts outside the farm village: loaded farm assets would mark its first
        // level 25, the backdrop, as the village (SocialScreen.enterArea). The next 60 loads them.
        Farm.clearAssets();
        // The server follows with the first area entry, which closes the connecting dialog.
    }

    private void readService(int service) {
        GameMidlet.gameState = service;
        if (service == 3) {
            SocialScreen.openPendingScreen();
        } else if (service == 11) {
            Messenger.getInstance().send(SocialScreen.inviteRoomId);
        } else {
            GameCanvas.closeDialog();
            WorldMap.getInstance().enter();
        }
    }

    /** Area entry; the park part becomes active, except on the farm itself (level 24). */
    private void readArea(Packet p) throws IOException {
        byte area = p.input.readByte();
        byte slot = p.input.readByte();
        short x = p.input.readShort();
        short y = p.input.readShort();
        Vector players = new Vector();
        for (int n = p.input.readByte(), i = 0; i < n; i++) {
            players.addElement(readEntity(p));
        }
        if (area == 24) {
            Trade.getInstance().listener = null;
        } else {
            PacketHandler2.install();
        }
        if (slot != -1 && GameMidlet.gameState != 11) {
            GameMidlet.gameState = 9;
        }
        SocialScreen.getInstance().enterArea(area, slot, x, y, players);
    }

    /** A player in the layout of code 51 (PacketHandler2.readEntity). */
    private static Player2 readEntity(Packet p) throws IOException {
        Player2 player = readPlayer(p.input.readInt(), p.input.readUTF());
        for (int n = p.input.readByte(), i = 0; i < n; i++) {
            player.addItem(new ItemRef(p.input.readShort()));
        }
        player.x = p.input.readShort();
        player.y = p.input.readShort();
        player.rank = p.input.readByte();
        player.health = (byte) (100 - p.input.readByte());
        player.score = p.input.readShort();
        return player;
    }

    private static Player2 readPlayer(int id, String name) {
        Player2 player = new Player2();
        player.id = id;
        player.setName(name);
        return player;
    }

    private static Stats readStats(Packet p) throws IOException {
        Stats stats = new Stats();
        stats.level = p.input.readShort();
        stats.health = p.input.readShort();
        stats.energy = p.input.readShort();
        stats.charm = p.input.readShort();
        stats.intelligence = p.input.readShort();
        stats.luck = p.input.readShort();
        return stats;
    }

    private static String[] readStrings(Packet p, int count) throws IOException {
        String[] strings = new String[Math.max(count, 0)];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = p.input.readUTF();
        }
        return strings;
    }

    private void readLinks(Packet p) throws IOException {
        String title = p.input.readUTF();
        Vector items = new Vector();
        for (int n = p.input.readByte(), i = 0; i < n; i++) {
            String label = p.input.readUTF();
            LinkInfo link = new LinkInfo(p.input.readInt(), p.input.readUTF(), p.input.readUTF(), p.input.readUTF());
            items.addElement(new MenuItem(label, new ServerConnectAction(link)));
        }
        items.addElement(GameCanvas.noOption);
        GameCanvas.closeDialog();
        GameCanvas.showOptions(title, items);
    }

    private void readFriends(Packet p) throws IOException {
        Vector friends = new Vector();
        for (int n = p.input.readByte(), i = 0; i < n; i++) {
            friends.addElement(readPlayer(p.input.readInt(), p.input.readUTF()));
        }
        // The server's commands for a row: [byte n] n x ([UTF label][byte kind][int code][byte type],
        // then for a choice list (kind 0) [byte m] m x ([UTF name][byte value])). Kind 1 sends the
        // row's id; kind 2 asks once per list, with the code as its level.
        Vector commands = new Vector();
        for (int n = p.input.readByte(), i = 0; i < n; i++) {
            Object[] c = {p.input.readUTF(), new Byte(p.input.readByte()), new Integer(p.input.readInt()), new Byte(p.input.readByte()), null, null};
            if (((Byte) c[1]).byteValue() == 0) {
                String[] names = new String[p.input.readByte()];
                byte[] values = new byte[names.length];
                for (int k = 0; k < names.length; k++) {
                    names[k] = p.input.readUTF();
                    values[k] = p.input.readByte();
                }
                c[4] = names;
                c[5] = values;
            }
            commands.addElement(c);
        }
        FriendList.commands = commands;
        FriendList.friends = friends;
        GameCanvas.closeDialog();
        // A friend request that waited for the list goes out now.
        if (FriendList.pendingAction == 1) {
            FriendList.pendingAction = -1;
            SocialScreen.inviteFriend(SocialScreen.selectedPlayer);
        }
    }

    private void readShop(Packet p) throws IOException {
        byte mode = p.input.readByte();
        int category = p.input.readInt();
        String title = p.input.readUTF();
        short[] ids = new short[Math.max(p.input.readByte(), 0)];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = p.input.readShort();
        }
        int shopId = p.input.readInt();
        int count = p.input.readByte();
        String[] captions = new String[Math.max(count, 0)];
        String[] codes = new String[captions.length];
        for (int i = 0; i < captions.length; i++) {
            captions[i] = p.input.readUTF();
            codes[i] = p.input.readUTF();
        }
        GameCanvas.closeDialog();
        SocialScreen.showTradeMenu(mode, category, title, ids, shopId, captions, codes);
    }
}
