package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Base of a card table: the four seats, the turn clock, the soft keys, the table chat and the
 * round life cycle. players holds the server's seats; seatMap turns a seat into a screen side
 * (0 top, 1 left, 2 bottom, 3 right) so that the local seat is at the bottom.
 */
public class AdminScreen extends MenuScreen2 implements SocialHandler {
    public static AdminScreen instance;
    /** The round summary is being scrolled with up or down. */
    public static boolean scrollUp, scrollDown;
    /** The list that the back command returns to (ScreenManager.open). */
    public static int returnScreenId = -1, returnScreenArg = -1;
    /** "Discard" on the local turn; "Back" leaves the table; the empty one blocks the hand. */
    public static MenuItem defaultCommand, backCommand, emptyCommand;
    /** Turn start, in seconds. */
    public static long startTime;
    public static int elapsedSeconds;
    /** Turn length in seconds. */
    public static long deadline;
    public static boolean timerHidden;
    /** Watching a running game: no input. */
    public static boolean paused;
    public static boolean roundActive;
    /** 0 between rounds, 1 while a round is dealt. */
    public static int roundStatus;
    public static int cardWidth, cardHeight;
    public static int gameId = -1, playerId = -1;
    public static int mySeat;
    public static int[] seatMap = { 0, 1, 2, 3 };
    /** Avatar position of each screen side; cards fly from and to them. */
    public static Point[] seatPoints = new Point[4];
    /** Four Player2 by seat, id -1 for an empty seat. */
    public static Vector players = new Vector();
    public static Image turnArrow;
    private static String[] statuses = new String[4];
    /** Lines of the last round's summary, shown between rounds. */
    private static Vector summary = new Vector();
    private static int summaryTop;
    /** Seconds at which the next deal is due, or 0. */
    private static long nextRound;

    public boolean visible;
    /** The hand cursor. */
    public int selectedIndex;
    public int cardSpacing;
    public int cardSpacingScale = 1;
    public int currentPlayerId = -1;

    static {
        turnArrow = loadArt("/ongame.av", "arrow", arrowImage(11, 7, 0xFFE000));
    }

    /** Does not call reset() or layout(): the subclass's fields are not set yet. */
    public AdminScreen() {
        instance = this;
        defaultCommand = new MenuItem("Discard", new DiscardAction());
        backCommand = new MenuItem("Back", new ExitScreenAction(this));
        emptyCommand = new MenuItem("", new NoOpAction());
        clearSeats();
        layoutSeats();
    }

    /** An image of an archive, read without touching the archive that is open; else fallback. */
    static Image loadArt(String archive, String name, Image fallback) {
        byte[] png = new ArchiveLoader(archive).readEntry(name);
        try {
            return png != null ? Image.createImage(png, 0, png.length) : fallback;
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    /** A downward triangle, used where the art is missing. */
    static Image arrowImage(int w, int h, int rgb) {
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = y; x < w - y; x++) {
                pixels[y * w + x] = 0xFF000000 | rgb;
            }
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    private static void clearSeats() {
        players.removeAllElements();
        for (int i = 0; i < 4; i++) {
            Player2 empty = new Player2();
            empty.id = -1;
            players.addElement(empty);
            statuses[i] = null;
        }
    }

    private void layoutSeats() {
        boolean big = GameCanvas.screenWidth > 176;
        cardWidth = big ? 54 : 24;
        cardHeight = big ? 72 : 32;
        this.cardSpacing = (GameCanvas.screenWidth - cardWidth) / 10;
        if (this.cardSpacing > cardWidth * 2 / 3) {
            this.cardSpacing = cardWidth * 2 / 3;
        }
        int w = GameCanvas.screenWidth, h = GameCanvas.screenHeight;
        seatPoints[0] = new Point(w / 2, 10, 0);
        seatPoints[1] = new Point(10, h / 2, 0);
        seatPoints[2] = new Point(w / 2, h - MenuScreen2.bottomMargin - 10, 0);
        seatPoints[3] = new Point(w - 10, h / 2, 0);
    }

    /** Seating from the server: sits the local player down, or updates the seats. */
    public final void seat(int game, int returnId, int returnArg, int seat, Vector seated) {
        gameId = game;
        returnScreenId = returnId;
        returnScreenArg = returnArg;
        mySeat = seat;
        playerId = GameMidlet.player.id;
        for (int i = 0; i < 4; i++) {
            seatMap[i] = (i - seat + 6) % 4;
        }
        if (!this.visible) {
            reset();
            ChatScreen.getInstance().clear();
            this.visible = true;
            GameCanvas.closeDialog();
            enter();
        } else {
            for (int i = 0; i < 4; i++) {
                Player2 was = (Player2) players.elementAt(i), now = (Player2) seated.elementAt(i);
                if (now.id != was.id) {
                    EventScreen.getInstance().show(now.id != -1 ? now.name + " sat down" : was.name + " left");
                }
            }
        }
        players = seated;
    }

    /** A notice about a player, e.g. notice(id, " eats"). */
    static void notice(int id, String text) {
        int seat = seatIndexOf(id);
        if (seat != -1) {
            EventScreen.getInstance().show(((Player2) players.elementAt(seat)).name + text);
        }
    }

    public static int seatIndexOf(int id) {
        for (int i = 0; i < players.size(); i++) {
            if (((Player2) players.elementAt(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    public static void setPlayerStatus(int id, String status) {
        int seat = seatIndexOf(id);
        if (seat != -1) {
            statuses[seat] = status;
        }
    }

    /** A round is dealt or restored. */
    public static void prepareRound() {
        for (int i = 0; i < 4; i++) {
            statuses[i] = null;
        }
        summary.removeAllElements();
        summaryTop = 0;
        nextRound = 0;
        roundStatus = 1;
        timerHidden = false;
        scrollUp = scrollDown = false;
    }

    /** The local part of the turn is over: the countdown is hidden until the turn moves on. */
    public static void clearTimer() {
        timerHidden = true;
    }

    /** Called by the deal: the first player's turn, and its length. */
    final void setTurn(int id, byte seconds) {
        this.currentPlayerId = id;
        deadline = seconds;
        paused = false;
        if (id == GameMidlet.player.id) {
            this.leftCommand = defaultCommand;
        } else {
            this.leftCommand = emptyCommand;
        }
        this.rightCommand = null;
    }

    /** Back to an empty table between rounds. */
    public void reset() {
        roundActive = false;
        paused = false;
        roundStatus = 0;
        timerHidden = false;
        this.currentPlayerId = -1;
        summary.removeAllElements();
        for (int i = 0; i < 4; i++) {
            statuses[i] = null;
        }
        showIdleCommands();
    }

    private void showIdleCommands() {
        this.leftCommand = emptyCommand;
        this.rightCommand = backCommand;
    }

    /** The player has left the table (the lobby list is showing again). */
    public void leave() {
        this.visible = false;
        roundActive = false;
        gameId = -1;
        clearSeats();
        if (ChatBox.active && ChatBox.getInstance().chat == this) {
            ChatBox.getInstance().reset();
        }
    }

    public void layout() {
        super.layout();
        layoutSeats();
    }

    /** Soft keys, and between rounds up/down scroll the summary. */
    public void handleInput() {
        super.handleInput();
        scrollUp = GameCanvas.keyHeldFlags[2] && summaryTop > 0;
        scrollDown = GameCanvas.keyHeldFlags[8] && summaryTop + summaryRows() < summary.size();
        if (!roundActive) {
            if (GameCanvas.consumeKey(2) && summaryTop > 0) {
                summaryTop--;
            }
            if (GameCanvas.consumeKey(8) && summaryTop + summaryRows() < summary.size()) {
                summaryTop++;
            }
        }
    }

    private static int summaryRows() {
        return (GameCanvas.screenHeight / 2) / GameCanvas.fontPlain.getHeight();
    }

    /** Characters typed at the table open the chat box. */
    public void handleKey(int keyCode) {
        ChatBox.getInstance().handleKey(keyCode, this);
    }

    public void send(String text) {
        if (gameId != -1 && text.trim().length() > 0) {
            ScreenManager.getInstance().sendChat(gameId, text);
        }
    }

    /** A chat line from the table. */
    public final void addChat(int id, String text) {
        int seat = seatIndexOf(id);
        String name = seat != -1 ? ((Player2) players.elementAt(seat)).name : "";
        ChatScreen.getInstance().add(name + ": " + text);
    }

    public void update() {
        super.update();
        // The countdown comes back once the turn has moved on or new keys are offered.
        if (timerHidden && (this.leftCommand != null || this.currentPlayerId != GameMidlet.player.id)) {
            timerHidden = false;
        }
    }

    /** Between rounds: the countdown to the next deal. */
    void updateIdle() {
        elapsedSeconds = nextRound > 0 ? (int) (nextRound - System.currentTimeMillis() / 1000) : 0;
    }

    /** Clears the canvas state left by the previous screen. */
    public void paintTable(Graphics g) {
        GameCanvas.resetGraphics(g);
    }

    /** The felt and the four seats. */
    void paintBackground(Graphics g) {
        int w = GameCanvas.screenWidth, h = GameCanvas.screenHeight;
        g.setColor(0x0B5A2A);
        g.fillRect(0, 0, w, h);
        g.setColor(0x127A3A);
        g.fillRoundRect(w / 8, h / 6, w * 3 / 4, h * 2 / 3 - MenuScreen2.bottomMargin, w / 4, w / 4);
        for (int i = 0; i < 4; i++) {
            if (((Player2) players.elementAt(i)).id != -1) {
                Point p = seatPoints[seatMap[i]];
                g.setColor(i == mySeat ? 0xF0C040 : 0xD0D0D0);
                g.fillArc(p.x - 4, p.y - 4, 8, 8, 0, 360);
            }
        }
    }

    /** Seat statuses, the waiting or summary text between rounds, and the table chat. */
    public static void paintOverlay(Graphics g) {
        int line = GameCanvas.fontPlain.getHeight();
        for (int i = 0; i < 4; i++) {
            Player2 player = (Player2) players.elementAt(i);
            if (player.id == -1) {
                continue;
            }
            Point p = seatPoints[seatMap[i]];
            int align = seatMap[i] == 1 ? 0 : seatMap[i] == 3 ? 1 : 2;
            if (statuses[i] != null) {
                GameCanvas.fontGold.drawString(g, statuses[i], p.x, seatMap[i] == 2 ? p.y - 2 * line : p.y + line, align);
            }
            if (!roundActive) {
                GameCanvas.fontWhite.drawString(g, player.name, p.x, seatMap[i] == 2 ? p.y - line : p.y + 2, align);
            }
        }
        if (roundStatus == 0 && !roundActive && !paused) {
            int y = GameCanvas.centerY - summaryRows() * line / 2;
            if (summary.size() == 0) {
                GameCanvas.fontWhite.drawString(g, "Waiting for players", GameCanvas.centerX, y, 2);
            }
            for (int i = summaryTop; i < summary.size() && i < summaryTop + summaryRows(); i++) {
                GameCanvas.fontWhite.drawString(g, (String) summary.elementAt(i), GameCanvas.centerX, y, 2);
                y += line;
            }
            if (elapsedSeconds > 0) {
                GameCanvas.fontGold.drawString(g, "Next round: " + elapsedSeconds, GameCanvas.centerX, y + line, 2);
            }
        }
        if (ChatScreen.instance != null) {
            ChatScreen.instance.paint(g);
        }
        if (EventScreen.instance != null) {
            EventScreen.instance.paint(g);
        }
    }

    /** Discard key: keys pressed along with it are dropped. */
    public void discardSelected() {
        GameCanvas.clearKeyFlags();
    }

    /**
     * End of a round: result 1 won, 0 lost, 2 no phom; money is the local player's money now,
     * changes the money change of each seat.
     */
    public void finishRound(byte seconds, byte result, int nextDealer, int money, Vector changes) {
        roundActive = false;
        summary.removeAllElements();
        summaryTop = 0;
        summary.addElement(result == 1 ? "You win" : result == 2 ? "No phom" : "You lose");
        for (int i = 0; i < changes.size() && i < 4; i++) {
            Player2 player = (Player2) players.elementAt(i);
            if (player.id != -1) {
                int change = ((Integer) changes.elementAt(i)).intValue();
                summary.addElement(player.name + (change >= 0 ? " +" : " ") + GameCanvas.formatThousands(change));
            }
        }
        summary.addElement("Money: " + GameCanvas.formatThousands(money));
        GameMidlet.player.setMoney(money);
        int dealer = seatIndexOf(nextDealer);
        if (dealer != -1) {
            summary.addElement("Next: " + ((Player2) players.elementAt(dealer)).name);
        }
        nextRound = seconds > 0 ? System.currentTimeMillis() / 1000 + seconds : 0;
        showIdleCommands();
    }
}
