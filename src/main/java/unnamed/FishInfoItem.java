/*
 * Menu item that paints a player's info card in place of its label: the player sprite, name, level
 * with percent, fish count and an achievement icon. All positions are fixed, so the x and y passed
 * to paint have no effect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class FishInfoItem extends MenuItem {

    private final Player2 player;
    private final byte level;
    private final byte percent;
    private final int fishCount;
    private final short achievementId;

    FishInfoItem(String label, Command2 command, Player2 player, byte level, byte percent, int fishCount, short achievementId) {
        super(label, command);
        this.player = player;
        this.level = level;
        this.percent = percent;
        this.fishCount = fishCount;
        this.achievementId = achievementId;
    }

    public final void paint(Graphics g, int x, int y) {
        player.paintAt(g, 60, 40, false);
        GameCanvas.fontPlain.drawString(g, "T\u00ean: " + player.name, 5, 50, 0);
        GameCanvas.fontPlain.drawString(g, Labels.texts[3] + level + " (" + percent + "%)", 5, 65, 0);
        GameCanvas.fontPlain.drawString(g, "Number of fish: " + fishCount, 5, 80, 0);
        GameCanvas.fontPlain.drawString(g, "Achievement:", 5, 95, 0);
        // -1 means no achievement, so no icon is drawn.
        if (achievementId != -1) {
            Icons.getAchievement(achievementId).draw(g, 80, 101, 3);
        }
    }
}
