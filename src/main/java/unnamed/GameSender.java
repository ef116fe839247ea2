package unnamed;

/** Friend-list requests. */
public final class GameSender extends PacketBuilder {
    /** No payload; the reply (23) carries the friend list. */
    public static final byte FRIEND_LIST = 23;

    private static GameSender instance;

    public static GameSender getInstance() {
        if (instance == null) {
            instance = new GameSender();
        }
        return instance;
    }

    public void requestFriendList() {
        begin(FRIEND_LIST);
        send();
    }
}
