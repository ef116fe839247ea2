package unnamed;

import main.GameCanvas;

/**
 * An entry of the friend list's menu, for the friend in the selected row.
 */
final class FriendAction implements Command2 {
    static final int MENU = 0;
    static final int CHAT = 1;
    static final int FARM = 2;
    static final int HOME = 3;

    private final FriendList screen;
    private final int kind;

    FriendAction(FriendList screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    public final void execute() {
        if (kind == MENU) {
            screen.openMenu();
            return;
        }
        Player2 friend = FriendList.findFriend(screen.selectedId);
        if (friend == null) {
            return;
        }
        if (kind == CHAT) {
            MessageScreen.getInstance().setTarget(friend.id, friend.name);
            MessageScreen.getInstance().open(screen);
        } else if (kind == FARM) {
            GameCanvas.showPromo();
            Farm.sendFarmRequest(friend.id);
        } else {
            // The service reply (11) sends the visit to this home.
            SocialScreen.inviteRoomId = friend.id;
            GameCanvas.showPromo();
            ConnectionHandler.getInstance().requestService(11);
        }
    }
}
