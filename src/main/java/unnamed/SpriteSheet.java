package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet of equal frames, numbered left to right, top to bottom.
 */
public class SpriteSheet {
    public Image image;
    public int width;
    public int height;
    public int count;

    public SpriteSheet(Image image, int width, int height) {
        this.width = width > 0 ? width : 1;
        this.height = height > 0 ? height : 1;
        if (image == null || image.getWidth() < this.width || image.getHeight() < this.height) {
            // Missing or too small art: one blank frame of the asked size.
            image = ArchiveLoader.blankImage(this.width, this.height);
        }
        this.image = image;
        this.count = (image.getWidth() / this.width) * (image.getHeight() / this.height);
    }

    /** A sheet from the open archive. */
    public static SpriteSheet load(String name, int width, int height) {
        return new SpriteSheet(ArchiveLoader.loadImage(name), width, height);
    }

    /** Draws a frame (wrapped into the sheet) with a Sprite transform and an anchor. */
    public void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        if (count <= 0) {
            return;
        }
        frame %= count;
        if (frame < 0) {
            frame += count;
        }
        int cols = image.getWidth() / width;
        g.drawRegion(image, frame % cols * width, frame / cols * height, width, height, transform, x, y, anchor);
    }

    public void draw(int frame, int x, int y, int anchor, Graphics g) {
        drawFrame(frame, x, y, 0, anchor, g);
    }
}
