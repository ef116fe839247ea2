/*
 * Sends a request for an id, type and level unless FriendList reports its key as blocked.
 */
package unnamed;

final class CachedRequestAction implements Command2 {

	private final int id;

	private final byte type;

	private final int level;

	CachedRequestAction(int id, byte type, int level) {
		this.id = id;
		this.type = type;
		this.level = level;
	}

	public final void execute() {
		// The key joins the three values with dashes, so id 7, type 2, level 3 gives "7-2-3".
		String key = new StringBuffer().append(id).append("-").append(type)
				.append("-").append(level).toString();
		if (!FriendList.getInstance().isBlocked(key)) {
			ConnectionHandler.getInstance().sendRequest(id, type, level);
		}
	}
}
