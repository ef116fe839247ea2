package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * A still map sprite anchored at its bottom centre, chosen by tag: a positive tag is a building
 * or sign image of the map (Level.tileImages[tag]); -2 is the farm tool at work (Farm.cutIcon,
 * frame Farm.animFrame), -3 the buy-land sign, -4 to -6 the feed troughs and -7, -8 the product
 * pick-up points of the farm. Farm removes tags >= 100 and -3 when it rebuilds the plots.
 */
public class MapSprite extends TextEntity {
    public int tag;
    /** Drawn width in scaled pixels, for culling. */
    public short width;

    public MapSprite() {
    }

    public MapSprite(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public MapSprite(int tag, int x, int y, int width) {
        this.tag = tag;
        this.x = x;
        this.y = y;
        this.width = (short) width;
    }

    public MapSprite(int tag, int x, int y, Image image) {
        this(tag, x, y, image != null ? image.getWidth() : 0);
    }

    public void update() {
    }

    public void render(Graphics g) {
        int px = x * BaseScreen.scale;
        int py = y * BaseScreen.scale;
        if (px + width / 2 < CameraView.x || px - width / 2 > CameraView.x + GameCanvas.screenWidth) {
            return;
        }
        int anchor = Graphics.BOTTOM | Graphics.HCENTER;
        if (tag > 0) {
            if (tag < Level.tileImages.length && Level.tileImages[tag] != null) {
                g.drawImage(Level.tileImages[tag], px, py, anchor);
            }
        } else if (tag == -2) {
            if (Farm.cutIcon != null) {
                Farm.cutIcon.drawFrame(Farm.animFrame, px, py, main.GameMidlet.player.facing, anchor, g);
            }
        } else if (tag == -3) {
            if (Farm.buyLandImage != null) {
                g.drawImage(Farm.buyLandImage, px, py, anchor);
            }
        } else if (tag <= -4 && tag >= -6) {
            if (Farm.wgIcon != null) {
                Farm.wgIcon.drawFrame(-4 - tag, px, py, 0, anchor, g);
            }
        } else if (tag == -7) {
            if (Farm.milkIcon != null) {
                Farm.milkIcon.drawFrame(0, px, py, 0, anchor, g);
            }
        } else if (tag == -8) {
            if (Farm.tcIcon != null) {
                Farm.tcIcon.drawFrame(0, px, py, 0, anchor, g);
            }
        }
    }
}
