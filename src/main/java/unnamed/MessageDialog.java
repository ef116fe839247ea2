/*
 * Popup showing a wrapped message above a single text field, with Close and OK soft keys.
 * setMessage must run before paint, since it fills the lines, clears the field and sets its input
 * mode, builds both soft keys and records the popup as PendingDialog.current. Keys and per-frame
 * updates go to the field, and the centre key follows its command while it is focused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class MessageDialog extends ActivePopup {

    private String[] lines;
    public KeyMapper panel;
    private Command2 okAction, closeAction;
    /**
     * Size scales with BaseScreen.scale, e.g. scale 2 gives 220 by 140.
     */
    private int dialogWidth = 110 * BaseScreen.scale, dialogHeight = 70 * BaseScreen.scale;

    public MessageDialog() {
        panel = new KeyMapper();
        panel.width = dialogWidth - 10;
        layout();
        panel.setFocused(true);
    }

    public final void layout() {
        panel.x = GameCanvas.centerX - panel.width / 2;
        // The field is centred and sits 8 pixels above the soft-key bar.
        panel.y = GameCanvas.screenHeight - MenuScreen2.softKeyHeight - panel.height - 8;
    }

    public final void setMessage(String message, Command2 okAction, int style) {
        panel.setText("");
        panel.setInputMode(style);
        lines = GameCanvas.fontPlain.wrap(message, dialogWidth - 20);
        this.okAction = okAction;
        closeAction = new CloseDialogAction();
        leftCommand = new MenuItem("Close", closeAction);
        rightCommand = new MenuItem("OK", this.okAction);
        PendingDialog.current = this;
    }

    public final void paint(Graphics graphics) {
        Drawing.drawBox(graphics, GameCanvas.centerX - dialogWidth / 2, GameCanvas.screenHeight - dialogHeight - MenuScreen2.softKeyHeight, dialogWidth, dialogHeight);

        // Text centres in the area above the field: from that area's middle, move up half the
        // lines and half a line, e.g. 3 lines of height 10 move up 10 then 5.
        int y = (GameCanvas.screenHeight - dialogHeight) - MenuScreen2.softKeyHeight + (dialogHeight - panel.height - 8) / 2;
        y -= (lines.length >> 1) * GameCanvas.fontPlain.getHeight();

        y -= GameCanvas.fontPlain.getHeight() / 2;
        for (int i = 0; i < lines.length; i++) {
            GameCanvas.fontPlain.drawString(graphics, lines[i], GameCanvas.centerX, y, 2);
            y += GameCanvas.fontPlain.getHeight();
        }
        panel.paint(graphics);

        super.paint(graphics);
    }

    public final void handleKey(int key) {
        panel.keyPressed(key);
    }

    public final void handleInput() {
        panel.update();

        if (panel.isFocused()) {
            centerCommand = panel.command;
        }

        super.handleInput();
    }
}
