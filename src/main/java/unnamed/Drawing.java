package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Panel drawing helpers, and the one titled window (a centred list panel) that screens set up
 * with setup().
 */
public final class Drawing {
    public static Drawing instance;
    /** Outer (border) and inner (fill) colour of frames. */
    public static int[] frameColors = {0x6b3d14, 0xfff3d6};
    public static int titleHeight;
    /** Direction arrows of the touch keypad and dialogs; frame 0 points left. */
    public static SpriteSheet arrows;
    /** The small list arrow; frame 0 points left. */
    public static SpriteSheet arrowSprite;

    static {
        titleHeight = (GameCanvas.fontBold != null ? GameCanvas.fontBold.getHeight() : 14) + 6;
        arrows = new SpriteSheet(leftArrow(7 * BaseScreen.scale), 7 * BaseScreen.scale, 7 * BaseScreen.scale);
        arrowSprite = new SpriteSheet(leftArrow(5 * BaseScreen.scale), 5 * BaseScreen.scale, 5 * BaseScreen.scale);
    }

    public int x;
    public int y;
    public int width;
    public int height;
    private String title = "";
    private int style;

    public static Drawing getInstance() {
        if (instance == null) {
            instance = new Drawing();
        }
        return instance;
    }

    /** Sets the window's title and size; style 1 adds a title bar. */
    public void setup(String title, int width, int height, int style) {
        this.title = title;
        this.width = width;
        this.height = height;
        this.style = style;
        layout();
    }

    /** Centres the window above the softkey bar. */
    public void layout() {
        if (width > GameCanvas.screenWidth - 4) {
            width = GameCanvas.screenWidth - 4;
        }
        x = GameCanvas.centerX - width / 2;
        y = (GameCanvas.screenHeight - MenuScreen2.softKeyHeight - height) / 2;
        if (y < 0) {
            y = 0;
        }
    }

    public void paint(Graphics g) {
        drawBox(g, x, y, width, height);
        if (style == 1) {
            fillRect(x + 2, y + 2, width - 4, titleHeight - 2, frameColors[0], g);
            GameCanvas.fontBold.drawString(g, title, x + width / 2, y + 4, 2);
        }
    }

    /** A filled panel with a lighter top line. */
    public static void drawPanel(int x, int y, int w, int h, int rgb, Graphics g) {
        fillRect(x, y, w, h, rgb, g);
        g.setColor(0xffffff);
        g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
    }

    public static void fillRect(int x, int y, int w, int h, int rgb, Graphics g) {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }

    /** A framed box in the frame colours. */
    public static void drawBox(Graphics g, int x, int y, int w, int h) {
        FramePainter.drawFrame(g, x, y, w, h, frameColors[0], frameColors[1], 0);
    }

    /** The highlight bar of a selected list row. */
    public static void fillSelection(Graphics g, int x, int y, int w, int h) {
        fillRect(x, y, w, h, 0xffc94a, g);
    }

    /** The cursor frame around a selected grid cell. */
    public static void drawCursor(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xff6a00);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /** A left arrow at x and a right arrow at x + width, centred on y. */
    public static void drawArrows(Graphics g, int frame, int x, int y, int width) {
        arrows.drawFrame(frame, x, y, 0, Graphics.LEFT | Graphics.VCENTER, g);
        arrows.drawFrame(frame, x + width, y, 2, Graphics.RIGHT | Graphics.VCENTER, g);
    }

    /** A left-pointing triangle, size x size. */
    private static javax.microedition.lcdui.Image leftArrow(int size) {
        int[] px = new int[size * size];
        for (int row = 0; row < size; ++row) {
            int reach = size - 1 - MathUtil.abs(2 * row - (size - 1));
            for (int col = size - 1 - reach; col < size; ++col) {
                px[row * size + col] = 0xff6b3d14;
            }
        }
        return javax.microedition.lcdui.Image.createRGBImage(px, size, size, true);
    }
}
