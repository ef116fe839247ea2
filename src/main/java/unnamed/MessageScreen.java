/*
 * Runs a single shared chat screen that holds a log of chat lines, a queue of request popups
 * waiting for an answer and an optional private-message target. open remembers where Back leads,
 * then enters the screen; send posts typed text either as a private message or as public chat.
 * handleInput scrolls the log or hands the oldest waiting request to GameCanvas.activePopup, and
 * update forgets that request once it stops being the active popup and trims the log. paint draws
 * the prompt, one row for the waiting requests, then the lines that end scroll lines back from the
 * newest.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The chat screen: the log of chat lines, the pinned requests (friend requests) waiting for an
 * answer, and a private conversation with one player (setTarget).
 */
public final class MessageScreen extends MenuScreen2 {
    public static MessageScreen instance;
    /** The request popup being answered; dropped when the connection is lost. */
    public static Popup current;
    private static final int MAX_LINES = 40;

    /** Chat lines "name: text", oldest first. */
    public Vector messageLog = new Vector();
    private Vector popups = new Vector();
    private int targetId = -1;
    private String targetName;
    private MenuScreen2 parent;
    /** Lines scrolled back from the newest one. */
    private int scroll;
    private int lineH;
    private int visibleLines;

    public static MessageScreen getInstance() {
        if (instance == null) {
            instance = new MessageScreen();
        }
        return instance;
    }

    private MessageScreen() {
        leftCommand = new MenuItem("Vi\u1ebft", new ChatInputAction(this, false));
        layout();
    }

    /** Private messages written here go to this player. */
    public final void setTarget(int id, String name) {
        targetId = id;
        targetName = name;
    }

    /** Shows the chat over parent; Back returns there. */
    public final void open(MenuScreen2 parent) {
        // Reopening from this screen itself keeps the earlier parent, so Back never leads back to
        // the chat.
        if (parent != this) {
            this.parent = parent;
        }
        // Rebuilt on each open so Back always targets the parent recorded now.
        rightCommand = new MenuItem("Back", new ScreenBackAction(this.parent));
        scroll = 0;
        MapScreen.unreadCount = 0;
        enter();
    }

    public final void addPopup(Popup popup) {
        popups.addElement(popup);
    }

    /** Opens the oldest waiting request. */
    private void answerPopup() {
        // Callers must make sure a request is waiting; handleInput checks popups.size() first.
        // Requests are answered first in, first out.
        current = (Popup) popups.elementAt(0);
        popups.removeElementAt(0);
        GameCanvas.activePopup = current;
    }

    final void send(String text) {
        // Null, empty or whitespace-only text sends nothing and leaves the scroll as it was.
        if (text == null || text.trim().length() == 0) {
            return;
        }
        // Only private lines are echoed into the log here, prefixed "> name: "; public chat is not
        // added by this method.
        if (targetId != -1) {
            ConnectionHandler.getInstance().sendPrivateMessage(targetId, text);
            addLine(new StringBuffer("> ").append(targetName).append(": ").append(text).toString());
        } else {
            Messenger.getInstance().sendChat(text);
        }
        // Jumps the view back to the newest line after sending.
        scroll = 0;
    }

    final String prompt() {
        return targetId != -1 ? new StringBuffer("> ").append(targetName).toString() : "Chat";
    }

    private void addLine(String line) {
        messageLog.addElement(line);
    }

    public void update() {
        // If another popup replaced the request, or it was closed, the request is no longer
        // tracked.
        if (current != null && GameCanvas.activePopup != current) {
            current = null;
        }
        // The log may grow past 40 lines between updates; here the oldest lines are dropped until
        // at most 40 remain.
        while (messageLog.size() > MAX_LINES) {
            messageLog.removeElementAt(0);
        }
    }

    public void layout() {
        lineH = GameCanvas.fontPlain.getHeight() + 2;
        // The space left after the title row, the request row and 8 pixels of padding, divided
        // into lines; for example, font height 14 gives lineH 16, and with a 320-pixel screen and
        // 30-pixel soft keys (320-30-32-8)/16 gives 15 lines.
        visibleLines = (GameCanvas.screenHeight - MenuScreen2.softKeyHeight - 2 * lineH - 8) / lineH;
        if (visibleLines < 1) {
            visibleLines = 1;
        }
    }

    public void handleInput() {
        if (GameCanvas.consumeKey(2)) {
            // Scroll stops once the oldest line is at the top; with 40 lines and 15 visible the
            // largest scroll is 25, and with fewer lines than fit there is no scrolling.
            if (scroll < messageLog.size() - visibleLines) {
                ++scroll;
            }
        } else if (GameCanvas.consumeKey(8)) {
            if (scroll > 0) {
                --scroll;
            }
        } else if (popups.size() > 0 && (GameCanvas.consumeKey(5)
                || GameCanvas.pointerUp && GameCanvas.isPointerInRect(0, lineH + 4, GameCanvas.screenWidth, lineH))) {
            // Clears the tap so it is not handled again; returning here also skips the base
            // soft-key handling for this frame.
            GameCanvas.pointerUp = false;
            answerPopup();
            return;
        }
        super.handleInput();
    }

    public void paint(Graphics g) {
        GameCanvas.resetGraphics(g);
        g.setColor(0xF3E2BC);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.fontBold.drawString(g, prompt(), GameCanvas.centerX, 2, 2);
        int y = lineH + 4;
        if (popups.size() > 0) {
            // The waiting requests show as one highlighted row; fire opens the oldest.
            Drawing.drawCursor(g, 2, y, GameCanvas.screenWidth - 4, lineH);
            GameCanvas.fontBold.drawString(g, new StringBuffer("(").append(popups.size()).append(") ")
                    .append(((Popup) popups.elementAt(0)).title).toString(), 5, y + 1, 0);
        }
        // The log always starts below the request row, even when no request is drawn there.
        y += lineH;
        // For example, with 40 lines, scroll 0 and 15 visible, last is 39 and first is 25; first
        // is clamped to 0 when the log is shorter than the screen.
        int last = messageLog.size() - 1 - scroll;
        int first = last - visibleLines + 1;
        if (first < 0) {
            first = 0;
        }
        for (int i = first; i <= last; ++i) {
            GameCanvas.fontPlain.drawString(g, (String) messageLog.elementAt(i), 5, y, 0);
            y += lineH;
        }
        super.paint(g);
    }
}
