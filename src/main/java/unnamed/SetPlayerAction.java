/*
 * Admin menu action that hands off to BaseTable.adminSetPlayer.
 */
package unnamed;

final class SetPlayerAction implements Command2 {

	private AdminMenuAction owner;

	SetPlayerAction(AdminMenuAction owner) {
		this.owner = owner;
	}

	public final void execute() {
		BaseTable.adminSetPlayer();
	}
}
