/*
 * Admin menu action that hands off to BaseTable.adminSetPassword.
 */
package unnamed;

final class SetPasswordAction implements Command2 {

	private AdminMenuAction owner;

	SetPasswordAction(AdminMenuAction owner) {
		this.owner = owner;
	}

	public final void execute() {
		BaseTable.adminSetPassword();
	}
}
