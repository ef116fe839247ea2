package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Trades between players, and the listener of the active park or fishing part (PacketHandler2
 * installs itself here; null while the farm is active).
 */
public final class Trade extends PacketBuilder {
    /** [int partnerId][bool accepted]: the answer to an offer. */
    public static final byte ANSWER = 55;

    private static Trade instance;
    public PacketListener listener;

    public static Trade getInstance() {
        if (instance == null) {
            instance = new Trade();
        }
        return instance;
    }

    /** An offer (54 in the park, 76 on the farm): [int partnerId][UTF text]. */
    public static void readOffer(Packet p) throws IOException {
        int partnerId = p.input.readInt();
        String text = p.input.readUTF();
        Vector options = new Vector();
        options.addElement(new MenuItem("Accept", new TradeAnswerAction(partnerId, true)));
        options.addElement(new MenuItem("Refuse", new TradeAnswerAction(partnerId, false)));
        GameCanvas.showOptions(text, options);
    }

    /**
     * The outcome (55 in the park, 77 on the farm): [bool done][UTF text], and if done
     * [byte currency][int balance].
     */
    public static void readResponse(Packet p) throws IOException {
        boolean done = p.input.readBoolean();
        String text = p.input.readUTF();
        if (done) {
            int currency = p.input.readByte();
            GameMidlet.player.money[currency] = p.input.readInt();
        }
        GameCanvas.closeDialog();
        GameCanvas.showMessage(text);
    }

    public void answer(int partnerId, boolean accepted) {
        begin(ANSWER);
        writeInt(partnerId);
        writeByte(accepted ? 1 : 0);
        send();
    }
}
