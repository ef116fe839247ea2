package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A loose object lying on the map (Level.sceneObjects), drawn in y order with the actors and
 * sprites: a still image by default; moving ones (Farm's feed) override update and render.
 */
public class SceneObject extends TextEntity {
    public Image image;

    public SceneObject(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** A still object does not change by itself. */
    public void update() {
    }

    public void render(Graphics g) {
        if (image != null) {
            g.drawImage(image, x * BaseScreen.scale, y * BaseScreen.scale, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
