package unnamed;

/**
 * Receiver of the text typed in the chat box (ChatBox.chat).
 */
public interface SocialHandler {
    void send(String text);
}
