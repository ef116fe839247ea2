/*
 * Passes key code -8 to the input field and, if the field ends up empty, turns off chat input
 * acceptance and refocuses the field.
 */
package unnamed;

final class ValidateNameAction implements Command2 {

	private ChatBox owner;

	ValidateNameAction(ChatBox owner) {
		this.owner = owner;
	}

	public final void execute() {
		this.owner.inputField.keyPressed(-8);
              if (this.owner.inputField.getText().equals(""))
                    {
                       ChatBox.acceptInput = false;
                       this.owner.inputField.setFocused(true);
                    }
                
	}
}
