package unnamed;

/** Requests of the mini-game buildings. */
public final class RequestSender extends PacketBuilder {
    /** [byte game]: enter a mini-game hall (1, 2 or 3 by area). */
    public static final byte MINIGAME = -21;

    private static RequestSender instance;

    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public void sendCommand(int game) {
        begin(MINIGAME);
        writeByte(game);
        send();
    }
}
