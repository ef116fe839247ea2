/*
 * Shows the current area and city screen with a third argument of 2 plus the option, so option 0
 * passes 2.
 */
package unnamed;

final class SelectOptionAction implements Command2 {

	private final int option;

	SelectOptionAction(int option) {
		this.option = option;
	}

	public final void execute() {
		ScreenManager.getInstance().showScreen(
				BaseTable.areaId,
				BaseTable.cityId,
				2 + this.option);
	}
}
