// Stand-in for the game's server: the UI part (news ticker, and the requests that no screen sends).

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * GameRequests.requestMessage (-75 [byte value][UTF text][int mode if value == 1]) posts a line to
 * the news: every player online gets it as NEWS (-75 [UTF "name: text"]), which ConnectionHandler
 * puts on the ticker. requestClaim (-16) and requestCollect (-37) show "Updating date" until the
 * answer: a MESSAGE with the player's current money. requestCancel (-40), requestClose (-41) and
 * SendEmptyAction (6 [UTF ""]) need no answer. Every one of them is kept in `requests`.
 */
public final class UiPart implements Part {
    static final int NEWS = -75, CLAIM = -16, COLLECT = -37, CANCEL = -40, CLOSE = -41, EMPTY = 6;

    /** "code name[ text]" of each request handled, oldest first. */
    public final Vector requests = new Vector();
    /** Every news line posted. */
    public final Vector news = new Vector();
    /** The part of the server started last (the tests read what it received). */
    public static UiPart current;

    public UiPart() {
        current = this;
    }

    public boolean handle(Session s, int code, DataInputStream in) throws IOException {
        String detail = "";
        switch (code) {
        case NEWS: {
            int value = in.readByte();
            String text = in.readUTF();
            if (value == 1) {
                in.readInt();
            }
            if (text.trim().length() == 0) {
                GameServer.message(s, "The message is empty.");
                return true;
            }
            String line = s.name + ": " + text;
            news.addElement(line);
            post(s.server, line);
            detail = " " + text;
            break;
        }
        case CLAIM:
        case COLLECT:
            GameServer.message(s, "Up to date: " + s.money[0] + " xu, " + s.money[1] + " luong.");
            break;
        case EMPTY:
            detail = " " + in.readUTF();
            break;
        case CANCEL:
        case CLOSE:
            break;
        default:
            return false;
        }
        requests.addElement(code + " " + s.name + detail);
        return true;
    }

    /** A line on the ticker of every player online (also a new player's welcome, see SessionPart). */
    static void post(GameServer server, String line) {
        for (int i = 0; i < server.sessions.size(); i++) {
            Session to = (Session) server.sessions.elementAt(i);
            if (to.loggedIn()) {
                new Frame(NEWS).utf(line).to(to);
            }
        }
    }
}
