package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * An area-wide show drawn over the screen while it lasts (Level.musicId, set by Level.setMusic):
 * petals of the colour of its id drift down the screen, swaying. A fresh show starts with the
 * petals above the screen; one restarted on entering a level starts with them spread over it.
 */
public final class MusicAnimation extends Animation {
    private static final int COUNT = 24;
    private static final int[] COLORS = {0xFF8FC0, 0xFFFFFF, 0xF0A030, 0x90E060};
    private final int color;
    private final int[] px = new int[COUNT];
    private final int[] py = new int[COUNT];
    private final int[] speed = new int[COUNT];

    public MusicAnimation(byte id, boolean fresh) {
        color = COLORS[(id & 0x7F) % COLORS.length];
        int h = GameCanvas.screenHeight;
        for (int i = 0; i < COUNT; ++i) {
            px[i] = MathUtil.random(GameCanvas.screenWidth + 1);
            py[i] = fresh ? -MathUtil.random(h + 1) : MathUtil.random(h + 1);
            speed[i] = 1 + MathUtil.random(3);
        }
    }

    public void update() {
        super.update();
        for (int i = 0; i < COUNT; ++i) {
            py[i] += speed[i] * BaseScreen.scale;
            if (py[i] > GameCanvas.screenHeight) {
                py[i] = -MathUtil.random(20);
                px[i] = MathUtil.random(GameCanvas.screenWidth + 1);
            }
        }
    }

    public void paint(Graphics g) {
        int s = BaseScreen.scale;
        g.setColor(color);
        for (int i = 0; i < COUNT; ++i) {
            // Each petal sways by up to 6 units on a slow sine.
            int sway = 6 * s * MathUtil.sin(MathUtil.normalizeAngle((frame + i * 40) * 4)) >> 10;
            g.fillRect(px[i] + sway, py[i], 2 * s, 3 * s);
        }
    }
}
