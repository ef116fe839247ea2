/*
 * Clears the table selection and shared paging state, leaving page 0 with nothing selected.
 */
package unnamed;

final class ResetAction implements Command2 {

	private BaseTable owner;

	ResetAction(BaseTable owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.clearSelection();
		BaseTable.resetAll();
		BaseTable.pending = false;
		owner.selectedIndex = -1;
		BaseTable.page = 0;
	}
}
