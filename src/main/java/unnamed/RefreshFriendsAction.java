package unnamed;

final class RefreshFriendsAction implements Command2 {
   private FriendList friendList;

   RefreshFriendsAction(FriendList friendList) {
      this.friendList = friendList;
   }

   public final void execute() {
      // Refreshes through FriendList's static helper for the captured screen.
      FriendList.refresh(this.friendList);
   }
}
