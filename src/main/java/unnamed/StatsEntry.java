/*
 * Paints a profile page from a Stats object: a level line at the screen centre and five labelled
 * progress bars below it, all distances multiplied by BaseScreen.scale.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** The "Chi so" page: the level and one bar per stat. */
final class StatsEntry extends MenuItem {
    private static final String[] NAMES = {"Health", "Energy", "Charm", "Intel", "Luck"};
    private final Stats stats;

    StatsEntry(String label, Command2 action, Stats stats) {
        super(label, action);
        this.stats = stats;
    }

    public final void paint(Graphics g, int x, int y) {
        if (stats == null) {
            // With no stats nothing is drawn, not even the level line.
            return;
        }
        int s = BaseScreen.scale;
        int cx = GameCanvas.centerX + 10 * s;
        int top = y + 8 * s;
        GameCanvas.fontLarge.drawString(g, new StringBuffer("Level ").append(stats.level).toString(), GameCanvas.centerX, top, 2);
        // Same order as NAMES; with scale 1 the bars sit 16, 32, 48, 64 and 80 px below top,
        // Health first.
        int[] values = {stats.health, stats.energy, stats.charm, stats.intelligence, stats.luck};
        for (int i = 0; i < values.length; ++i) {
            SocialScreen.drawProgressBar(g, NAMES[i], cx, top + (i + 1) * 16 * s, values[i]);
        }
    }
}
