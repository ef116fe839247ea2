package unnamed;

/**
 * The input box that waits for the player's text (MessageDialog sets it when it asks;
 * CloseDialogAction drops it when the box is closed).
 */
public final class PendingDialog {
    public static ActivePopup current;

    private PendingDialog() {
    }
}
