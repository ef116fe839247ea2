package unnamed;

/** Requests of the park: moves, chat, actions between players, area travel. */
public final class Messenger extends PacketBuilder {
    /** [byte area][int arg]: go through a door to an area; the reply is an area entry. */
    public static final byte GO_AREA = 13;
    /** [int ownerId]: go to a player's home. */
    public static final byte VISIT_HOME = 14;
    /** [short x][short y][byte direction]; relayed to the others as a move order (15). */
    public static final byte MOVE = 15;
    /** [UTF text]; relayed to everyone in the area (16). */
    public static final byte CHAT = 16;
    /** [int requestId]; the reply offers the request's options (17). */
    public static final byte SELECT_REQUEST = 17;
    /** [byte kind][int arg]; the reply is a list of links (19). */
    public static final byte LIST = 19;
    /** [int playerId]; the target is asked (20), the answer comes back as 21. */
    public static final byte FRIEND_REQUEST = 20;
    /** [int playerId]; the reply is that player's stats (22). */
    public static final byte VIEW_INFO = 22;
    /** [int targetId][short kind]; reply 59. */
    public static final byte ACTION = 59;
    /** [byte mode][int playerId]: home invitation (mode 0) or its acceptance (mode 1); reply -68. */
    public static final byte INVITE = -68;
    /** Leave the current activity (fishing, a pending request); reply 85. */
    public static final byte CANCEL = 85;

    private static Messenger instance;

    public static Messenger getInstance() {
        if (instance == null) {
            instance = new Messenger();
        }
        return instance;
    }

    public static Messenger createMessage() {
        return getInstance();
    }

    public void send(int area, int arg) {
        begin(GO_AREA);
        writeByte(area);
        writeInt(arg);
        send();
    }

    public void send(int homeOwnerId) {
        begin(VISIT_HOME);
        writeInt(homeOwnerId);
        send();
    }

    public void sendMove(int x, int y, int direction) {
        begin(MOVE);
        writeShort(x);
        writeShort(y);
        writeByte(direction);
        send();
    }

    public void sendChat(String text) {
        begin(CHAT);
        writeUTF(text);
        send();
    }

    public void sendAction(int targetId, int kind) {
        begin(ACTION);
        writeInt(targetId);
        writeShort(kind);
        send();
    }

    public void sendInteraction(int mode, int playerId) {
        begin(INVITE);
        writeByte(mode);
        writeInt(playerId);
        send();
    }

    public void selectRequest(int requestId) {
        begin(SELECT_REQUEST);
        writeInt(requestId);
        send();
    }

    public void requestList(int kind, int arg) {
        begin(LIST);
        writeByte(kind);
        writeInt(arg);
        send();
    }

    public void sendFriendRequest(int playerId) {
        begin(FRIEND_REQUEST);
        writeInt(playerId);
        send();
    }

    public void sendHello(int playerId) {
        begin(VIEW_INFO);
        writeInt(playerId);
        send();
    }

    public void sendCancel() {
        begin(CANCEL);
        send();
    }
}
