package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One spark of a scripted emitter (ScriptEvent): the icon key drifts by velX/velY per frame and
 * is gone after LIFE frames. Mode 0 sparks move along with the actor targetId; the mode also
 * names the list that holds the spark (actorList, spriteList, frontSprites, topSprites).
 */
public class Particle extends MapSprite {
    private static final int LIFE = 20;
    public int key;
    public int targetId;
    public int mode;
    public short velX;
    public short velY;
    private int age;
    private int driftX;
    private int driftY;

    public Particle() {
        kind = 6;
    }

    public void update() {
        if (mode == 0) {
            Player2 target = Level.findActor(targetId);
            if (target == null) {
                remove();
                return;
            }
            driftX += velX;
            driftY += velY;
            x = target.x + driftX;
            y = target.y + driftY;
        } else {
            x += velX;
            y += velY;
        }
        if (++age >= LIFE) {
            remove();
        }
    }

    private void remove() {
        switch (mode) {
            case 0:
                Level.actorList.removeElement(this);
                break;
            case 1:
                Level.spriteList.removeElement(this);
                break;
            case 2:
                if (Level.frontSprites != null) {
                    Level.frontSprites.removeElement(this);
                }
                break;
            default:
                if (Level.topSprites != null) {
                    Level.topSprites.removeElement(this);
                }
                break;
        }
    }

    public void render(Graphics g) {
        Image img = Icons.find(key);
        if (img != null) {
            g.drawImage(img, x * BaseScreen.scale, y * BaseScreen.scale, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
