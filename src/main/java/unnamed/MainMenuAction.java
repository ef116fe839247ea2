/*
 * Command that builds the board's five-entry menu (auto find, update, go to table, the social
 * screen's shared event entry and achievements) and shows it on the menu overlay at index 0.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class MainMenuAction implements Command2 {

    /**
     * Package-visible so that UpdateAction can reach the board's room id.
     */
    final Board owner;

    MainMenuAction(Board r) {
        owner = r;
    }

    public final void execute() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem("Auto Find ", new AutoFindAction()));
        vector.addElement(new MenuItem("Update", new UpdateAction(this)));
        vector.addElement(new MenuItem("Go to table: ", new GoToTableAction(this)));
        vector.addElement(SocialScreen.getInstance().eventCommand);
        vector.addElement(new MenuItem("achievement", new AchievementAction()));
        GameCanvas.menuOverlay.show(vector, 0);
    }
}
