/*
 * Sends a selection for the friend list's selected id with the stored code and type, passing -1
 * where ItemSelectAction passes a value byte.
 */
package unnamed;

final class SendRequestAction implements Command2 {
    private FriendList friendList;
    private final int code;
    private final byte type;

    SendRequestAction(FriendList friendList, int code, byte type) {
        this.friendList = friendList;
        this.code = code;
        this.type = type;
    }

    public final void execute() {
        ConnectionHandler.getInstance().sendSelection(this.code, this.type, this.friendList.selectedId, (byte) -1);
    }
}
