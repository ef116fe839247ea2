package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A player's pet (kind 4): it trots after its owner (target) and shows the pet item's art. */
public class Walker extends Actor {
    /** How far behind the owner the pet stays, in map units. */
    private static final int GAP = 20;
    public Player2 target;

    public Walker(Player2 target) {
        this.target = target;
        kind = 4;
        height = 20;
        step = 3;
        setPosition(target.x - GAP, target.y);
    }

    public void update() {
        int behind = target.facing == FACING_LEFT ? target.x + GAP : target.x - GAP;
        if (MathUtil.abs(behind - x) > GAP / 2 || MathUtil.abs(target.y - y) > GAP / 2) {
            moveTo(behind, target.y);
        }
        super.update();
        if (mode != MODE_WALK) {
            facing = target.facing;
        }
    }

    public void render(Graphics g) {
        Image img = Icons.image(target.petId);
        int s = BaseScreen.scale;
        // A bounce of one unit while trotting.
        int bob = mode == MODE_WALK ? (animationFrame >> 1 & 1) * s : 0;
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), facing, x * s, y * s - bob, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
