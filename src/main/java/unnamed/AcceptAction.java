/*
 * Asks the game request service to accept the actor this command was built with, sending the
 * actor's id.
 */
package unnamed;

final class AcceptAction implements Command2 {
    private final Actor actor;

    AcceptAction(Actor actor) {
        this.actor = actor;
    }

    public final void execute() {
        GameRequests.getInstance().requestAccept(this.actor.id);
    }
}
