package unnamed;

import main.GameMidlet;

/** "Di chuyen" on the pet: the own pet goes back to the chest. */
final class PetAction implements Command2 {
    private final Player2 owner;

    PetAction(Player2 owner) {
        this.owner = owner;
    }

    public final void execute() {
        if (owner.id == GameMidlet.player.id && owner.petId != -1) {
            UseItemAction.send((short) owner.petId);
        }
    }
}
