package unnamed;

import main.GameCanvas;

/**
 * Lobby menu "achievement": asks for the player's achievements; MissionScreen shows the reply.
 */
final class AchievementAction implements Command2 {

    public final void execute() {
        GameCanvas.showPromo();
        ScreenManager.getInstance().requestAchievements();
    }
}
