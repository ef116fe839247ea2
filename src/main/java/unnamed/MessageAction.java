package unnamed;

/** "Yes" to a question of the server (packet 72). */
final class MessageAction implements Command2 {
	private final byte type;

	MessageAction(byte type) {
		this.type = type;
	}

	public final void execute() {
		FarmServer.getInstance().sendAnswer(type);
	}
}
