package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A request on the park's map (a parcel, a quest...), entity kind 5. It flies between its spot and
 * the players that hold it. States: 0 flying from its holder to its spot, 1 flying to a holder
 * (then gone), 2 lying at its spot, 3 taken away (rises and is gone), 4 waiting (delay) before it
 * appears at its spot.
 */
public class RequestMarker extends TextEntity {
    public int id;
    public byte requestType;
    public short icon;
    public int targetX;
    public int targetY;
    public int state;
    public int speed;
    public int delay;

    public RequestMarker(byte requestType, short icon, int id) {
        this.kind = 5;
        this.requestType = requestType;
        this.icon = icon;
        this.id = id;
    }

    public void update() {
        if (delay > 0) {
            if (--delay == 0 && state == 4) {
                state = 2;
            }
            return;
        }
        if (state == 0 || state == 1) {
            x = step(x, targetX);
            y = step(y, targetY);
            if (x == targetX && y == targetY) {
                if (state == 0) {
                    state = 2;
                } else {
                    remove();
                }
            }
        } else if (state == 3) {
            y -= speed;
            if (y < targetY - 80) {
                remove();
            }
        }
    }

    private int step(int from, int to) {
        if (from < to) {
            return from + speed < to ? from + speed : to;
        }
        return from - speed > to ? from - speed : to;
    }

    private void remove() {
        Level.actorList.removeElement(this);
        if (Level.targetActor == this) {
            Level.targetActor = null;
        }
    }

    public void render(Graphics g) {
        if (state == 4) {
            return;
        }
        g.drawImage(Icons.image(icon), x * BaseScreen.scale, y * BaseScreen.scale, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
