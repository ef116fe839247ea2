/*
 * A wandering Actor that draws itself from Farm.cropIcons, picked by kind - 50 and level. update
 * runs once per tick. While idle it advances a 12-step animation, picks poses at frame 0 and
 * counts down delay, then aims at target and starts walking. While walking, moveToTarget steps
 * along that heading until the animal is blocked or has passed the target distance, and resetMove
 * puts it back to idle. target must be set by setTarget or createTarget before the first walk,
 * because update reads target.x. render skips animals that are off screen horizontally, and for
 * Level.targetActor it adds arrows, a progress bar and a countdown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A farm animal, wandering the map, drawn from Farm.cropIcons; kind must be 50 or higher because kind - 50
 * indexes the icon table.
 */
public class Animal extends Actor {

    /**
     * Static, so every Animal shares these four flags.
     */
    public static boolean[] unlocked = new boolean[4];
    /**
     * Ticks since the current walk began; the offset from the start point grows linearly with it.
     */
    public int moveTicks;
    /**
     * Holds the heading from MathUtil.angle, not a length; moveToTarget feeds it to cos and sin.
     */
    public int distance;
    /**
     * Distance to the target, measured when the walk was aimed; the walk stops once the distance
     * moved exceeds it.
     */
    public int targetDistance;
    /**
     * Second index into the icon table; it also widens the progress bar by 5 per level.
     */
    public int level = 0;
    /**
     * Idle ticks to wait before the next walk.
     */
    public int delay;
    public boolean active = false;
    /**
     * Compared in minutes against durationHours * 60; render shows the difference as a countdown.
     */
    public int timeLeft;
    /**
     * Bar fill as a percentage of the inner bar width.
     */
    public int progress;
    public boolean done;
    /**
     * Index 0 draws the left arrow and index 1 the right arrow above the selected animal.
     */
    public boolean[] arrowFlags = new boolean[2];
    /**
     * Shadows Actor.kind: super.kind is always 2, while this field holds the animal type, which is
     * 50 or more.
     */
    public byte kind;
    /**
     * Rows are the animation (0 idle, 1 walking, 2 turning) and columns are animationFrame 0 to
     * 11; each value is a sprite frame.
     */
    private static final byte[][] frames = {
        {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
        {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1},
        {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}
    };
    private static final byte[][] altFrames = {
        {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1},
        {2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3}
    };
    public Point target;
    public int state = 0;
    /** Mood bubble that Farm.tick puts over the animal now and then. */
    public ChatBubble bubble;

    /**
     * Leaves position, type and target unset.
     */
    public Animal() {
        super.kind = 2;
    }

    public Animal(int x, int y, int id, byte type) {
        super.kind = 2;
        setPosition(x, y);
        facing = 0;
        animation = 0;
        this.id = id;
        level = 0;
        // stepY copies step before the fields are used for sliding.
        step = 4;
        stepY = step;
        moveSign = 1;
        kind = type;
    }

    public void render(Graphics g) {
        // Horizontal culling only: the sprite's half width is added to the scaled x before it is
        // compared with the camera span.
        if (x * BaseScreen.scale + Farm.cropIcons[kind - 50][level].width / 2 < CameraView.x
                || x * BaseScreen.scale - Farm.cropIcons[kind - 50][level].width / 2 > CameraView.x + GameCanvas.screenWidth) {
            return;
        }
        // Only kind 50 uses altFrames.
        if (kind == 50) {
            Farm.cropIcons[kind - 50][level].drawFrame(altFrames[animation][animationFrame], x * BaseScreen.scale, y * BaseScreen.scale, facing, 33, g);
        } else {
            Farm.cropIcons[kind - 50][level].drawFrame(frames[animation][animationFrame], x * BaseScreen.scale, y * BaseScreen.scale, facing, 33, g);
        }
        super.render(g);
        if (Level.targetActor == this) {
            int height = Farm.cropIcons[kind - 50][level].height;
            // For example, level 2 gives barWidth 10, so the outer bar is 32 wide and the inner
            // fill is at most 30.
            int barWidth = level * 5;
            if (arrowFlags[0]) {
                Farm.itemIcon.drawFrame(0, (x - 10) * BaseScreen.scale, (y - height - 20) * BaseScreen.scale, 0, 3, g);
            }
            if (arrowFlags[1]) {
                Farm.itemIcon.drawFrame(1, (x + 10) * BaseScreen.scale, (y - height - 20) * BaseScreen.scale, 0, 3, g);
            }
            Drawing.fillRect((x - 10 - barWidth / 2) * BaseScreen.scale, (y - height - 16) * BaseScreen.scale, (barWidth + 22) * BaseScreen.scale,
                    4 * BaseScreen.scale, 1, g);
            // For example, progress 50 at level 2 fills 50 * 30 / 100 = 15, and that is then
            // scaled.
            Drawing.fillRect((x - 9 - barWidth / 2) * BaseScreen.scale, (y - height - 15) * BaseScreen.scale, progress * (barWidth + 20)
                    / 100 * BaseScreen.scale, 2 * BaseScreen.scale, 65280, g);
            // For example, remaining 125 prints as 2:5, because minutes are not zero-padded.
            int remaining = Inventory.findAnimal(kind).durationHours * 60 - timeLeft;
            if (timeLeft <= Inventory.findAnimal(kind).durationHours * 60) {
                GameCanvas.fontWhite.drawString(g, remaining / 60 + ":" + (remaining - remaining / 60 * 60), x * BaseScreen.scale, (y - height - 9) * BaseScreen.scale, 2);
            }
        }
        if (bubble != null) {
            bubble.paint(g);
        }
    }

    public void update() {
        if (bubble != null && !bubble.update()) {
            bubble = null;
        }
        animationFrame++;
        if (animationFrame >= 12) {
            animationFrame = 0;
        }
        onUpdate();
        if (animation != 1) {
            // At each cycle start, a random roll of 2 keeps the turn pose and picks a random
            // facing; any other roll falls back to idle, so higher kinds roll a wider range and
            // turn less often.
            if (animationFrame == 0) {
                animation = (byte) MathUtil.random(5 + (kind - 50) * 5);
                if (animation == 2) {
                    facing = MathUtil.random(2) == 0 ? 0 : Actor.FACING_LEFT;
                } else {
                    animation = 0;
                }
            }
            if (delay > 0) {
                delay--;
                // Returning here also skips super.update for this tick.
                return;
            }
            onHit();
            if (target.x > x) {
                facing = 0;
            } else {
                facing = Actor.FACING_LEFT;
            }
            updateTarget();
            // The next tick takes the walking branch into moveToTarget.
            animation = 1;
        } else {
            moveToTarget();
        }
        super.update();
    }

    public void onHit() {
    }

    public void onUpdate() {
    }

    public void moveToTarget() {
        // >>10 removes the fixed-point scale of MathUtil.cos and sin, and y is negated because
        // updateTarget measures the angle with the y axis flipped.
        int ofx = moveSign * (moveTicks * MathUtil.cos(MathUtil.normalizeAngle(distance)) >> 10);
        int ofy = -moveSign
                * (moveTicks * MathUtil.sin(MathUtil.normalizeAngle(distance))) >> 10;
        // When blocked, the animal may slide by stepX and stepY, then goes idle.
        if (isBlocked(ofx, ofy)) {
            if (canSlide(ofx, ofy)) {
                x += stepX;
                y += stepY;
            }
            resetMove();
            return;
        }
        // Position is recomputed from the start point each tick rather than accumulated, so
        // rounding never drifts.
        x = startX + ofx;
        y = startY + ofy;
        int moved = MathUtil.distance(startX, startY, x, y);
        moveTicks++;
        if (moved > targetDistance) {
            resetMove();
        }
    }

    public final void setTarget(Point p) {
        target = p;
    }

    public void createTarget() {
        // Random coordinates on a grid of 4 (<<2) across the map.
        int xx = MathUtil.random(Level.mapWidth * 6) << 2;
        int yy = MathUtil.random(Level.mapHeight * 6) << 2;
        target = new Point(xx, yy);
    }

    public void resetMove() {
        animation = 0;
        startX = x;
        startY = y;
        stepX = 0;
        stepY = 0;
        moveTicks = 0;
    }

    public void updateTarget() {
        targetDistance = MathUtil.distance(x, y, target.x, target.y);
        // dy is negated so that up on screen counts as a positive angle, matching the sign used in
        // moveToTarget.
        distance = MathUtil.angle(target.x - x, -(target.y - y));
    }

    /**
     * Linear scan returning the first match, or null; every element must be an Animal.
     */
    public static Animal findById(Vector v, int id) {
        int count = v.size();
        for (int i = 0; i < count; i++) {
            if (((Animal) v.elementAt(i)).id == id) {
                return (Animal) v.elementAt(i);
            }
        }
        return null;
    }
}
