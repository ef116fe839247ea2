package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameCanvas;

/**
 * Requests of the card lobby and the card table, and the reader of their replies and pushes
 * (the connection's dispatcher hands every code for which owns() is true to handle()).
 * Cards travel as one byte each, rank * 4 + suit, -1 for none.
 */
public final class ScreenManager extends PacketBuilder implements PacketListener {
    /**
     * [int screenId][int itemId][byte option][UTF text]: open item itemId of list screenId (-1:
     * the list itself) or apply an option. Reply, also pushed: [int screenId][int roomId][byte
     * mode][UTF title][UTF status][byte n] n x [int id][UTF label][bool locked].
     */
    public static final byte SCREEN = 100;
    /**
     * [int roomId][byte table][UTF password], roomId -1 for any free table. Reply, pushed again
     * when a seat changes: [int gameId][int returnScreenId][int returnScreenArg][byte mySeat]
     * 4 x [int playerId (-1 empty)][UTF name].
     */
    public static final byte JOIN = 101;
    /** Push: [byte turnSeconds][int firstPlayerId][int discardPlayerId][byte n] n x [byte card]. */
    public static final byte DEAL = 102;
    /**
     * [int gameId][int playerId][byte card]. Reply to all: [int nextPlayerId][int discarderId]
     * [byte card][byte slot]; to the discarder only, card -1 refuses.
     */
    public static final byte DISCARD = 103;
    /** [int gameId][int playerId]. Reply to the drawer: [byte card]. */
    public static final byte DRAW = 104;
    /**
     * [int gameId][int playerId][byte n] n x [byte hand card]. Reply to all: [bool agreed]
     * [byte n][int nextDiscardPlayerId][byte slot]; a refusal goes to the eater only.
     */
    public static final byte EAT = 105;
    /**
     * [int gameId][int playerId][byte n] n x [byte card][byte group]: the hand, group 0 is
     * free. Reply to all, one per phom (an empty one when there is none): [bool done][byte n]
     * n x [byte card][bool won][int playerId].
     */
    public static final byte LAY_DOWN = 106;
    /** [int gameId][int playerId] 6 x [byte card]. Reply to all: [bool allowed][byte card]. */
    public static final byte ADD_TO_PHOM = 107;
    /** [int gameId][int playerId] 5 x [byte card][byte takenCard]. Reply: [bool accepted]. */
    public static final byte REGROUP = 108;
    /** Push: 4 x [int score (-1 none, -2 fire)], then 4 x 11 x [byte card], by seat. */
    public static final byte RESULTS = 109;
    /**
     * Push: [byte secondsToNextRound][byte result][int nextDealerId][int money][byte n]
     * n x [int moneyChange] by seat.
     */
    public static final byte ROUND_END = 110;
    /**
     * Push: [int secondsLeft][int turnPlayerId][int fromPlayerId] 4 x 4 x [byte card]
     * 4 x 3 x [byte card][int discardPlayerId]: a running game to watch.
     */
    public static final byte RESTORE = 111;
    /** [] Reply: [UTF title][byte n] n x [byte icon][UTF name][UTF progress]. */
    public static final byte ACHIEVEMENTS = 112;
    /** [int gameId][UTF text]. Relayed to the table: [int playerId][UTF text]. */
    public static final byte TABLE_CHAT = 113;

    private static ScreenManager instance;
    private int lastScreen = -1, lastItem = -1, lastOption;
    private String lastText = "";

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public static boolean owns(byte code) {
        return code >= SCREEN && code <= TABLE_CHAT;
    }

    public final void showScreen(int screenId, int itemId, String text) {
        showScreen(screenId, itemId, 0, text);
    }

    public final void showScreen(int areaId, int cityId, int option) {
        showScreen(areaId, cityId, option, "");
    }

    public final void showScreen(int areaId) {
        showScreen(areaId, -1, 0, "");
    }

    /** Back to a list from the table (ExitScreenAction); the server takes the seat back. */
    public final void open(int screenId, int arg) {
        showScreen(screenId, arg, 0, "");
    }

    /** The table list of a room. */
    public final void requestTables(int roomId) {
        showScreen(BaseTable.areaId, roomId, 0, "");
    }

    /** Reloads the list showing: the friend list, or else the last lobby list asked for. */
    public final void refresh() {
        if (GameCanvas.currentScreen instanceof FriendList) {
            FriendList.refresh((FriendList) GameCanvas.currentScreen);
            return;
        }
        GameCanvas.showPromo();
        showScreen(lastScreen, lastItem, lastOption, lastText);
    }

    private void showScreen(int screenId, int itemId, int option, String text) {
        lastScreen = screenId;
        lastItem = itemId;
        lastOption = option;
        lastText = text;
        BaseTable.pending = true;
        begin(SCREEN);
        writeInt(screenId);
        writeInt(itemId);
        writeByte(option);
        writeUTF(text);
        send();
    }

    public final void joinTable(int roomId, byte table, String password) {
        begin(JOIN);
        writeInt(roomId);
        writeByte(table);
        writeUTF(password);
        send();
    }

    public final void autoFind() {
        joinTable(-1, (byte) -1, "");
    }

    public final void requestAchievements() {
        begin(ACHIEVEMENTS);
        send();
    }

    public final void sendChat(int gameId, String text) {
        begin(TABLE_CHAT);
        writeInt(gameId);
        writeUTF(text);
        send();
    }

    private void beginGame(byte code, int gameId, int playerId) {
        begin(code);
        writeInt(gameId);
        writeInt(playerId);
    }

    public final void sendDiscard(int gameId, int playerId, byte card) {
        beginGame(DISCARD, gameId, playerId);
        writeByte(card);
        send();
    }

    /** Draw a card from the deck. */
    public final void sendKnock(int gameId, int playerId) {
        beginGame(DRAW, gameId, playerId);
        send();
    }

    public final void sendEat(int gameId, int playerId, int[] cards, int n) {
        beginGame(EAT, gameId, playerId);
        writeByte(n);
        for (int i = 0; i < n; i++) {
            writeByte(cards[i]);
        }
        send();
    }

    public final void sendLayDown(int gameId, int playerId, Card[] hand) {
        beginGame(LAY_DOWN, gameId, playerId);
        int n = 0;
        for (int i = 0; i < hand.length; i++) {
            if (hand[i].value != -1) {
                n++;
            }
        }
        writeByte(n);
        for (int i = 0; i < hand.length; i++) {
            if (hand[i].value != -1) {
                writeByte(hand[i].value);
                writeByte(hand[i].state);
            }
        }
        send();
    }

    /** A card joins one of the sender's laid phom: the phom plus the card, sorted. */
    public final void sendMeld(int gameId, int playerId, int[] cards) {
        beginGame(ADD_TO_PHOM, gameId, playerId);
        for (int i = 0; i < 6; i++) {
            writeByte(cards[i]);
        }
        send();
    }

    /** The new make-up of the phom that holds takenCard. */
    public final void sendMeldAt(int gameId, int playerId, int[] cards, int takenCard) {
        beginGame(REGROUP, gameId, playerId);
        for (int i = 0; i < 5; i++) {
            writeByte(cards[i]);
        }
        writeByte(takenCard);
        send();
    }

    public final void handle(Packet p) {
        try {
            read(p.code, p.input);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private static int[] readCards(DataInputStream in, int n) throws IOException {
        int[] cards = new int[n];
        for (int i = 0; i < n; i++) {
            cards[i] = in.readByte();
        }
        return cards;
    }

    private void read(byte code, DataInputStream in) throws IOException {
        if (code == SCREEN) {
            Board.getInstance().show(in.readInt(), in.readInt(), in.readByte(), in.readUTF(), in.readUTF(), readItems(in));
            return;
        }
        if (code == ACHIEVEMENTS) {
            MissionScreen.getInstance().show(in);
            return;
        }
        PhomTable table = PhomTable.getInstance();
        if (code == JOIN) {
            int gameId = in.readInt();
            int returnId = in.readInt();
            int returnArg = in.readInt();
            int seat = in.readByte();
            Vector seated = new Vector();
            for (int i = 0; i < 4; i++) {
                Player2 player = new Player2();
                player.id = in.readInt();
                player.setName(in.readUTF());
                seated.addElement(player);
            }
            table.seat(gameId, returnId, returnArg, seat, seated);
            return;
        }
        // Pushes for a table that the player has left are dropped.
        if (!table.visible) {
            return;
        }
        switch (code) {
        case DEAL: {
            byte seconds = in.readByte();
            int first = in.readInt();
            int discarder = in.readInt();
            Vector hand = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                hand.addElement(new Card(in.readByte()));
            }
            table.startRound(seconds, hand, first, discarder);
            break;
        }
        case DISCARD:
            table.beginDrag(in.readInt(), in.readInt(), in.readByte(), in.readByte());
            break;
        case DRAW:
            table.startDrop(in.readByte());
            break;
        case EAT: {
            boolean agreed = in.readBoolean();
            table.onTake(agreed, in.readByte(), in.readInt(), in.readByte());
            if (agreed) {
                AdminScreen.notice(table.currentPlayerId, " eats");
            }
            break;
        }
        case LAY_DOWN: {
            boolean done = in.readBoolean();
            int[] cards = new int[12];
            int n = in.readByte();
            for (int i = 0; i < 12; i++) {
                cards[i] = i < n ? in.readByte() : -1;
            }
            boolean won = in.readBoolean();
            int id = in.readInt();
            table.onMeld(done, cards, won, id);
            if (done && won) {
                AdminScreen.notice(id, " wins!");
            } else if (done && n > 0) {
                AdminScreen.notice(id, " lays down");
            }
            break;
        }
        case ADD_TO_PHOM:
            table.onDiscard(in.readBoolean(), in.readByte());
            break;
        case REGROUP:
            table.onRegroup(in.readBoolean());
            break;
        case RESULTS: {
            int[] scores = new int[4];
            int[][] cards = new int[4][];
            for (int i = 0; i < 4; i++) {
                scores[i] = in.readInt();
            }
            for (int i = 0; i < 4; i++) {
                cards[i] = readCards(in, 11);
            }
            table.showResults(scores, cards);
            break;
        }
        case ROUND_END: {
            byte seconds = in.readByte();
            byte result = in.readByte();
            int dealer = in.readInt();
            int money = in.readInt();
            Vector changes = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                changes.addElement(new Integer(in.readInt()));
            }
            table.finishRound(seconds, result, dealer, money, changes);
            break;
        }
        case RESTORE: {
            int seconds = in.readInt();
            int turn = in.readInt();
            int from = in.readInt();
            int[][] discards = new int[4][];
            int[][] taken = new int[4][];
            for (int i = 0; i < 4; i++) {
                discards[i] = readCards(in, 4);
            }
            for (int i = 0; i < 4; i++) {
                taken[i] = readCards(in, 3);
            }
            table.restoreState(seconds, turn, from, discards, taken, in.readInt());
            break;
        }
        case TABLE_CHAT:
            table.addChat(in.readInt(), in.readUTF());
            break;
        }
    }

    private static Vector readItems(DataInputStream in) throws IOException {
        Vector items = new Vector();
        for (int n = in.readByte(), i = 0; i < n; i++) {
            items.addElement(new ListItem(in.readInt(), in.readUTF(), in.readBoolean()));
        }
        return items;
    }
}
