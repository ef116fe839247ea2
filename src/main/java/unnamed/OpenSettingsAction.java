/*
 * Opens the table settings through the static BaseTable.openSettings call.
 */
package unnamed;

final class OpenSettingsAction implements Command2 {

	private BaseTable owner;

	OpenSettingsAction(BaseTable owner) {
		this.owner = owner;
	}

	public final void execute() {
		BaseTable.openSettings();
	}
}
