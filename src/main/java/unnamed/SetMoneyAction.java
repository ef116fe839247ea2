/*
 * Admin menu action that hands off to BaseTable.adminSetMoney.
 */
package unnamed;

final class SetMoneyAction implements Command2 {

	private AdminMenuAction owner;

	SetMoneyAction(AdminMenuAction owner) {
		this.owner = owner;
	}

	public final void execute() {
		BaseTable.adminSetMoney();
	}
}
