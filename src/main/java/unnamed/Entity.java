package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * A piece of furniture placed on a map (Icons.entities lists them; Level puts those of the
 * current level into spriteList). type is the 1-based level it stands on, tileX/tileY its
 * anchor cell, id its item id (definition and footprint Template), extra the floor or chest
 * slot sent with it. It is drawn standing on its anchor cell.
 */
public class Entity extends MapSprite {
    public int type;
    public int tileX;
    public int tileY;
    public int extra;
    public int id;
    private Image image;

    public Entity(int type, int x, int y, int extra, int id) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.tileX = x / Level.cellSize;
        this.tileY = y / Level.cellSize;
        this.extra = extra;
        this.id = id;
        kind = 1;
    }

    public void render(Graphics g) {
        if (image == null) {
            image = art();
        }
        int s = BaseScreen.scale;
        int left = x * s;
        if (left + image.getWidth() < CameraView.x || left > CameraView.x + GameCanvas.screenWidth) {
            return;
        }
        g.drawImage(image, left, (y + Level.cellSize) * s, Graphics.BOTTOM | Graphics.LEFT);
    }

    /** The item's art, else its icon. */
    private Image art() {
        CatalogueItem def = Icons.getItem(id);
        Image img = def != null ? def.art() : null;
        return img != null ? img : Icons.getIcon(def != null ? def.iconId : id);
    }
}
