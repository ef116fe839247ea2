package unnamed;

final class CloseFriendListAction implements Command2 {
   private FriendList friendList;

   CloseFriendListAction(FriendList friendList) {
      this.friendList = friendList;
   }

   public final void execute() {
      // Closes the friend list captured when this action was created.
      this.friendList.close();
   }
}
