package unnamed;

final class ValidateNameAction implements Command2 {

	private BattleScreen owner;

	ValidateNameAction(BattleScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		this.owner.inputField.keyPressed(-8);
              if (this.owner.inputField.getText().equals(""))
                    {
                       BattleScreen.acceptInput = false;
                       this.owner.inputField.setFocused(true);
                    }
                
	}
}
