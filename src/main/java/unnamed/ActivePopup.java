package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A modal popup (GameCanvas.activePopup): it gets the keys until it is closed.
 */
public class ActivePopup extends BaseScreen {
    /** The single button of a dialog: fire, a soft key or a tap on it runs it and closes. */
    public MenuItem command;

    /** Every frame while the popup is up. */
    public void update() {
        handleInput();
    }

    public void handleInput() {
        if (this.command != null) {
            if (GameCanvas.consumeKey(5) || GameCanvas.consumeKey(12) || GameCanvas.consumeKey(13)) {
                Command2 action = this.command.action;
                // Closed first, so that the action may open the next dialog.
                GameCanvas.closeDialog();
                if (action != null) {
                    action.execute();
                }
            }
            return;
        }
        MenuItem hit = null;
        if (GameCanvas.consumeKey(12)) {
            hit = this.leftCommand;
        } else if (GameCanvas.consumeKey(13)) {
            hit = this.rightCommand;
        } else if (GameCanvas.consumeKey(5)) {
            hit = this.centerCommand;
        } else if (GameCanvas.pointerUp) {
            int h = MenuScreen2.softKeyHeight;
            int y = GameCanvas.screenHeight - h;
            int third = GameCanvas.screenWidth / 3;
            if (GameCanvas.isPointerInRect(0, y, third, h)) {
                hit = this.leftCommand;
            } else if (GameCanvas.isPointerInRect(GameCanvas.screenWidth - third, y, third, h)) {
                hit = this.rightCommand;
            } else if (GameCanvas.isPointerInRect(third, y, third, h)) {
                hit = this.centerCommand;
            }
            if (hit != null) {
                GameCanvas.pointerUp = false;
            }
        }
        if (hit != null && hit.action != null) {
            hit.action.execute();
        }
    }

    /** Paints the softkey labels. */
    public void paint(Graphics g) {
        MenuScreen2.paintSoftkeys(g, this.leftCommand, this.centerCommand, this.rightCommand);
    }

    public void handleKey(int keyCode) {
    }
}
