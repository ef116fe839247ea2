package unnamed;

import main.GameCanvas;

/**
 * Opens the text input of the chat screen, or (send) sends what was typed in it.
 */
final class ChatInputAction implements Command2 {
    private final MessageScreen screen;
    private final boolean send;

    ChatInputAction(MessageScreen screen, boolean send) {
        this.screen = screen;
        this.send = send;
    }

    public final void execute() {
        if (send) {
            String text = GameCanvas.soundManager.panel.getText();
            GameCanvas.activePopup = null;
            screen.send(text);
        } else {
            GameCanvas.soundManager.setMessage(screen.prompt(), new ChatInputAction(screen, true), 0);
            GameCanvas.activePopup = GameCanvas.soundManager;
        }
    }
}
