/*
 * Builds the login menu's list of commands and shows it in the canvas overlay. The first entry
 * depends on whether the repeat-password field is showing, and Exit is added last.
 */
package unnamed;

import java.util.Vector;

final class BuildMenuAction implements Command2 {
    private LoginMenu menu;

    BuildMenuAction(LoginMenu menu) {
        this.menu = menu;
    }

    public final void execute() {
        LoginMenu menu = this.menu;
        Vector items = new Vector();
        // The register item is rebuilt on each call and stored on the menu. Screens wider than 200
        // pixels get the first register label and narrower ones get the second.
        menu.registerItem = new MenuItem(main.GameCanvas.screenWidth > 200 ? Labels.registerLabels[0] : Labels.registerLabels[1], new ShowRepeatAction(menu));
        // Until the repeat field is shown, the first entry reveals it. Once it is shown, the first
        // entry submits the registration form instead.
        if (!menu.showRepeatPassword) {
            items.addElement(menu.registerItem);
        } else {
            items.addElement(new MenuItem(Labels.submitLabels[0], new RegisterFormAction(menu)));
        }

        MenuItem exitItem = new MenuItem("Exit", new ExitGameAction());
        items.addElement(new MenuItem("Lost Password", new LostPasswordAction(menu)));
        items.addElement(new MenuItem("Option", new OptionAction()));
        items.addElement(new MenuItem("FAQ", new FaqAction()));
        items.addElement(new MenuItem("Update game", new UpdateGameAction()));
        items.addElement(new MenuItem("Support", new SupportAction(menu)));
        items.addElement(new MenuItem("Clear the cache", new ClearCacheAction()));
        items.addElement(exitItem);
        // The overlay opens on this list with index 0 selected.
        main.GameCanvas.menuOverlay.show(items, 0);
    }
}
