/*
 * Store screen kept as one shared instance: open shows the account label and a buy button, the buy
 * button's StoreFormAction calls showForm, which swaps in fresh user and password fields with Back
 * and OK soft keys. The formVisible flag decides what refresh places, what handleKey and
 * handleInput act on and what paint draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The store: the game account it buys for (titleButton) and a buy button that opens the store
 * login form (user and password), sent with ConnectionHandler.storeLogin.
 */
public final class StoreScreen extends MenuScreen2 {
    /**
     * Set only by getInstance, which creates it on first use.
     */
    public static StoreScreen instance;

    public ScreenButton titleButton;
    public ScreenButton buyButton;
    public KeyMapper userField;
    public KeyMapper passwordField;
    public boolean formVisible;
    /** The right soft key while the form is hidden: back to the previous screen. */
    public MenuItem defaultRightCommand;
    /**
     * Empty until open; it is what the OK key hands to StoreLoginAction.
     */
    private String account = "";

    public static StoreScreen getInstance() {
        if (instance == null) {
            instance = new StoreScreen();
        }
        return instance;
    }

    private StoreScreen() {
        // The title button has no action; open sets its label to the account.
        titleButton = new ScreenButton("", null);
        buyButton = new ScreenButton("Mua", new StoreFormAction(this));
    }

    /** Opens the store for the given game account; Back returns to the screen shown before. */
    public final void open(String account) {
        this.account = account;
        titleButton.label = account;
        // Captures the screen current at this moment, before enter(), as the target of Back.
        defaultRightCommand = new MenuItem("Back", new ScreenBackAction(GameCanvas.currentScreen));
        rightCommand = defaultRightCommand;
        formVisible = false;
        // Fields stay null while the form is hidden; refresh, handleKey and handleInput only touch
        // them when formVisible is true.
        userField = null;
        passwordField = null;
        enter();
        refresh();
    }

    final void showForm() {
        formVisible = true;
        // New fields each time, so text typed in an earlier form is dropped.
        userField = new KeyMapper();
        passwordField = new KeyMapper();
        // Only the password field gets input mode 2; the user field starts focused.
        passwordField.setInputMode(2);
        userField.setFocused(true);
        passwordField.setFocused(false);
        leftCommand = new MenuItem("Back", new ResetStoreAction(this));
        rightCommand = new MenuItem("OK", new StoreLoginAction(this, account));
        refresh();
    }

    /** Places the buttons or the form fields and sets the left soft key to match. */
    public final void refresh() {
        // Fixed offsets from the centre: with centre 120,160 the title sits at 70,140 and the buy
        // button at 70,185.
        titleButton.x = GameCanvas.centerX - 50;
        titleButton.y = GameCanvas.centerY - 20;
        buyButton.x = GameCanvas.centerX - 50;
        buyButton.y = GameCanvas.centerY + 25;
        if (!formVisible) {
            // Form hidden: no left key and the buy button is the centre command.
            leftCommand = null;
            centerCommand = buyButton;
            return;
        }
        // The user field is centred horizontally, ending 4 px above centre; the password field
        // starts one font line plus 4 px below centre, leaving room for its label.
        userField.x = GameCanvas.centerX - userField.width / 2;
        userField.y = GameCanvas.centerY - userField.height - 4;
        passwordField.x = userField.x;
        passwordField.y = GameCanvas.centerY + GameCanvas.fontPlain.getHeight() + 4;
    }

    public void handleKey(int keyCode) {
        if (formVisible) {
            (userField.isFocused() ? userField : passwordField).keyPressed(keyCode);
        }
    }

    public void handleInput() {
        if (formVisible) {
            userField.update();
            passwordField.update();
            boolean user = userField.isFocused();
            // Keys 2 and 8 both toggle focus and take precedence over taps, which focus the field
            // tapped.
            if (GameCanvas.consumeKey(2) || GameCanvas.consumeKey(8)) {
                user = !user;
            } else if (GameCanvas.isTouchInRect(userField.x, userField.y, userField.width, userField.height)) {
                user = true;
            } else if (GameCanvas.isTouchInRect(passwordField.x, passwordField.y, passwordField.width, passwordField.height)) {
                user = false;
            }
            userField.setFocused(user);
            passwordField.setFocused(!user);
            // The centre soft key follows the focused field's own command.
            centerCommand = userField.isFocused() ? userField.command : passwordField.command;
        } else if (buyButton.isTapped()) {
            // Clears GameCanvas.pointerUp before running the buy action and returns without
            // calling super.handleInput.
            GameCanvas.pointerUp = false;
            buyButton.action.execute();
            return;
        }
        super.handleInput();
    }

    public void paint(Graphics g) {
        // Draw order: background, title, form or buttons, then super.paint last so its drawing
        // lands on top.
        GameCanvas.resetGraphics(g);
        g.setColor(0xF3E2BC);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.fontBold.drawString(g, "Store", GameCanvas.centerX, 4, 2);
        if (formVisible) {
            // Each label is drawn one font height plus 2 px above its field.
            GameCanvas.fontPlain.drawString(g, "User:", userField.x, userField.y - GameCanvas.fontPlain.getHeight() - 2, 0);
            userField.paint(g);
            GameCanvas.fontPlain.drawString(g, "Password:", passwordField.x, passwordField.y - GameCanvas.fontPlain.getHeight() - 2, 0);
            passwordField.paint(g);
        } else {
            titleButton.paint(g, titleButton.x, titleButton.y);
            buyButton.paint(g, buyButton.x, buyButton.y);
        }
        super.paint(g);
    }
}
