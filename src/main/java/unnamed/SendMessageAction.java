package unnamed;

// Lớp hành động gửi tin nhắn

final class SendMessageAction implements Command2 {

	private ChatBox owner;

	SendMessageAction(ChatBox owner) {
		this.owner = owner;
	}

	public final void execute() {
        long currentTime = System.currentTimeMillis();
        // Chống spam: tối thiểu 2 giây giữa hai lần gửi
        if (currentTime - this.owner.lastSendTime < 2000L) return;
       
		if (this.owner.chat != null) {
			this.owner.chat.send(this.owner.inputField.getText());
			this.owner.inputField.setText("");
			ChatBox.acceptInput = false;
			this.owner.inputField.setFocused(true);
            this.owner.lastSendTime = currentTime;
		}
	}
}
