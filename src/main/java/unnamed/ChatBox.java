package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The chat box: typing on a screen that can chat opens it over that screen; "Send" hands the text
 * to the screen (chat), "Delete" erases the last character and closes the box once it is empty.
 */
public final class ChatBox extends BaseScreen {
    public static ChatBox instance;
    /** The box is open and gets the keys. */
    public static boolean active;
    /** Cleared after a send or on an empty delete; the box then closes. */
    public static boolean acceptInput;
    public SocialHandler chat;
    public KeyMapper inputField = new KeyMapper();
    /** Time of the last send, against flooding. */
    public long lastSendTime;
    private int boxY, boxHeight;

    public static ChatBox getInstance() {
        if (instance == null) {
            instance = new ChatBox();
        }
        return instance;
    }

    private ChatBox() {
        this.leftCommand = new MenuItem("Send", new SendMessageAction(this));
        this.rightCommand = new MenuItem("Delete", new ValidateNameAction(this));
        layout();
    }

    public void layout() {
        this.inputField.width = GameCanvas.screenWidth - 8 * BaseScreen.scale;
        this.inputField.x = 4 * BaseScreen.scale;
        this.boxHeight = this.inputField.height + 4 * BaseScreen.scale;
        this.boxY = GameCanvas.screenHeight - MenuScreen2.softKeyHeight - this.boxHeight;
        this.inputField.y = this.boxY + 2 * BaseScreen.scale;
    }

    /** A key typed on a screen that chats through target: a character opens the box with it. */
    public void handleKey(int keyCode, SocialHandler target) {
        if (keyCode < '0') {
            return;
        }
        if (!active) {
            this.chat = target;
            this.inputField.setText("");
            this.inputField.setFocused(true);
            active = true;
            acceptInput = true;
        }
        handleKey(keyCode);
    }

    public void handleKey(int keyCode) {
        this.inputField.keyPressed(keyCode);
    }

    public void update() {
        if (!acceptInput) {
            reset();
            return;
        }
        this.inputField.update();
        if (GameCanvas.consumeKey(12) || GameCanvas.consumeKey(5)) {
            this.leftCommand.action.execute();
        } else if (GameCanvas.consumeKey(13)) {
            this.rightCommand.action.execute();
        }
    }

    /** Closes the box and empties it (also when the connection is lost). */
    public void reset() {
        active = false;
        acceptInput = false;
        this.inputField.setText("");
        GameCanvas.clearKeyFlags();
    }

    public void paint(Graphics g) {
        GameCanvas.resetGraphics(g);
        Drawing.drawBox(g, 0, this.boxY, GameCanvas.screenWidth, this.boxHeight);
        this.inputField.paint(g);
        MenuScreen2.paintSoftkeys(g, this.leftCommand, null, this.rightCommand);
    }
}
