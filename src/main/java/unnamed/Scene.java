package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The fishing spot: a screen over the park while the own avatar sits at the water. Its softkeys
 * are those of the view it shows (screen: the spot's view, previous, with the cast; the pull-in
 * while the line is out) and the menu entry on the right (pending: leave; background: OK after a
 * catch; none while reeling).
 * After a bite (code 83) the fish pulls the marker of the reel bar to and fro; each press of fire
 * (or tap) while the marker is in the middle zone is a pull, shakeCount pulls land the fish, and a
 * marker at either end or too long a fight loses it. The outcome is sent, the server answers 84.
 */
public final class Scene extends MenuScreen2 {
    /** Tenths of a second that a fight may last. */
    private static final int REEL_TIME = 150;
    private static Scene instance;

    /** The own line. */
    public FishingLine focus;
    /** The reel marker, 0..viewWidth, and the width of the reel bar. */
    public int centerX;
    public int viewWidth;
    /** Index of the last shake offset used; each one moves the marker left (0, 1) or right (2, 3). */
    public int lastTarget;
    public int shakeTimer;
    /** The outcome of the fight is sent. */
    public boolean flag;
    /** When the fight began, in tenths of a second. */
    public long lastTime;
    /** Pulls still needed, and the fish's strength. */
    public int shakeCount;
    public int shakeAmp;
    /** Where the fish bit and where it lands (world pixels); it is drawn between them. */
    public int spawnX;
    public int targetX;
    public int targetY;
    public byte[] shakeOffsets = new byte[6];
    public BaseScreen previous;
    public MenuItem pending;
    public MenuItem background;
    /** Takes the line in before a bite; the server's 85 restores the spot's softkeys. */
    private final MenuItem pullIn = new MenuItem("K\u00e9o l\u00ean", new ResetAction2());
    private int pulls;

    public static Scene getInstance() {
        if (instance == null) {
            instance = new Scene();
        }
        return instance;
    }

    public Scene() {
        previous = new BaseScreen();
        previous.leftCommand = new MenuItem("C\u00e2u", new LeaveTableAction(this));
        pending = new MenuItem("Tho\u00e1t", new CloseAction(this));
        background = new MenuItem("OK", new SceneRefreshAction(this));
        focus = new FishingLine();
        viewWidth = GameCanvas.screenWidth * 2 / 3;
        centerX = viewWidth / 2;
    }

    /** The line of the player with this id, or null. */
    public static FishingLine findSprite(int playerId) {
        for (int i = 0; i < SocialScreen.effects.size(); ++i) {
            FishingLine sprite = (FishingLine) SocialScreen.effects.elementAt(i);
            if (sprite.owner != null && sprite.owner.id == playerId) {
                return sprite;
            }
        }
        return null;
    }

    /** The spot is taken (code 86): the avatar holds the rod and the spot's softkeys show. */
    public void reset() {
        flag = false;
        shakeTimer = 0;
        shakeCount = 0;
        lastTarget = -1;
        centerX = viewWidth / 2;
        menu = pending;
        GameMidlet.player.state = 2;
        // The view stays on the water while fishing (code 86 places it).
        CameraView.followPlayer = false;
        if (GameCanvas.currentScreen != this) {
            enter();
        }
    }

    /** OK after a catch: the line is taken in and a new cast can start. */
    public void refresh() {
        if (focus != null && focus.caught) {
            SocialScreen.effects.removeElement(focus);
        }
        screen = previous;
        menu = pending;
    }

    /** Leaves the spot for the park. */
    public void close() {
        if (focus != null) {
            SocialScreen.effects.removeElement(focus);
            focus.reset();
        }
        screen = null;
        menu = null;
        flag = false;
        GameMidlet.player.state = 0;
        CameraView.followPlayer = true;
        if (GameCanvas.currentScreen == this) {
            SocialScreen.getInstance().enter();
        }
    }

    private boolean reeling() {
        return focus != null && focus.owner != null && focus.owner.id == GameMidlet.player.id && focus.done && !focus.caught && !flag;
    }

    private void finish(boolean landed) {
        flag = true;
        PacketBuilder p = Messenger.getInstance();
        p.begin(SocialScreen.REQ_REEL);
        p.writeByte(landed ? 1 : 0);
        GameCanvas.showPromo();
        p.send();
    }

    public void update() {
        leftCommand = screen != null ? screen.leftCommand : null;
        centerCommand = screen != null ? screen.centerCommand : null;
        rightCommand = menu;
        // While the own line is out it can only be taken in, and not at all once a fish bites.
        if (focus != null && focus.castState != 0 && SocialScreen.effects.contains(focus)) {
            leftCommand = focus.done ? null : pullIn;
        }
        for (int i = 0; i < SocialScreen.effects.size(); ++i) {
            ((FishingLine) SocialScreen.effects.elementAt(i)).update();
        }
        if (reeling()) {
            if (shakeTimer == 0) {
                pulls = shakeCount;
            }
            ++shakeTimer;
            if (shakeTimer % 3 == 0) {
                lastTarget = (lastTarget + 1) % shakeOffsets.length;
                centerX += (shakeOffsets[lastTarget] < 2 ? -1 : 1) * (shakeAmp + 1) * BaseScreen.scale;
            }
            if (centerX <= 0 || centerX >= viewWidth || System.currentTimeMillis() / 100L - lastTime > REEL_TIME) {
                finish(false);
            }
        }
    }

    public void tick() {
        if (reeling() && (GameCanvas.consumeKey(5) || GameCanvas.pointerUp
                && GameCanvas.pointerY < GameCanvas.screenHeight - MenuScreen2.softKeyHeight)) {
            GameCanvas.pointerUp = false;
            int off = centerX - viewWidth / 2;
            if (off < viewWidth / 6 && off > -viewWidth / 6) {
                centerX -= off;
                if (--shakeCount <= 0) {
                    finish(true);
                }
            } else {
                // A pull out of time jerks the line further out.
                centerX += off / 2;
            }
        }
        super.tick();
        GameCanvas.mapData.update();
        GameMidlet.player.update();
    }

    public void paint(Graphics g) {
        SocialScreen.getInstance().drawScene(g);
        if (reeling()) {
            int s = BaseScreen.scale;
            int fishX = targetX + (spawnX - targetX) * shakeCount / (pulls > 0 ? pulls : 1) - CameraView.x;
            g.setColor(0x203850);
            g.fillArc(fishX - 8 * s, targetY - CameraView.y - 3 * s, 16 * s, 6 * s, 0, 360);
            int x0 = (GameCanvas.screenWidth - viewWidth) / 2;
            int y0 = GameCanvas.screenHeight - MenuScreen2.softKeyHeight - 14 * s;
            Drawing.fillRect(x0, y0, viewWidth, 8 * s, 0x303030, g);
            Drawing.fillRect(x0 + viewWidth / 2 - viewWidth / 6, y0, viewWidth / 3, 8 * s, 0x2E8B57, g);
            Drawing.fillRect(x0 + centerX - s, y0 - 2 * s, 3 * s, 12 * s, 0xFFFFFF, g);
            GameCanvas.fontBold.drawString(g, new StringBuffer("K\u00e9o! ").append(shakeCount).toString(), GameCanvas.centerX,
                    y0 - GameCanvas.fontBold.getHeight() - 2, 2);
        }
        super.paint(g);
    }
}
