package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * A player's avatar (GameMidlet.player is the local one): identity, money, worn items and the
 * look built from them, pet, mood and the scores shown in profiles.
 */
public class Player2 extends Avatar {
    /** money[0] the main account, money[1] farm money, money[2] gold (-1: none). */
    public int[] money = {0, 0, -1};
    public byte energy;
    public byte mood;
    public short rank;
    public byte health;
    public short score;
    public String farmName;
    public boolean showResult;
    public boolean interacting;
    /** Set by addPlayer: the first move order puts the avatar on the spot instead of walking. */
    public boolean needsPlacement;
    public boolean removed;
    public int giftItemId = -1;
    public int chestId = -1;
    /** Item id of the pet that follows (a Walker), -1 for none. */
    public int petId = -1;
    /** Worn items (ItemRef). */
    public Vector wornItems = new Vector();
    /** Icon id drawn over the head (from the worn face item), -1 for none. */
    public int overlay = -1;
    /** The standing pose; animation is the pose shown, or an emote for a while. */
    public int baseAnimation;
    private Image[] look;

    public Player2() {
        kind = 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMoney() {
        return money[0];
    }

    public void setMoney(int amount) {
        money[0] = amount;
    }

    public void addGold(int amount) {
        money[0] += amount;
    }

    public void addItem(ItemRef item) {
        wornItems.addElement(item);
    }

    /** Puts an item on in place of a worn item of the same type. */
    public void equip(ItemRef item) {
        CatalogueItem def = Icons.getItem(item.id);
        if (def != null) {
            ItemRef same = Icons.findByType(def.type, wornItems);
            if (same != null) {
                wornItems.removeElement(same);
            }
        }
        wornItems.addElement(item);
    }

    /** Rebuilds the layered look from the worn items' art, lowest type first. */
    public void refreshLook() {
        Vector defs = new Vector();
        for (int i = 0; i < wornItems.size(); ++i) {
            CatalogueItem def = Icons.getItem(((ItemRef) wornItems.elementAt(i)).id);
            if (def == null) {
                continue;
            }
            int at = defs.size();
            while (at > 0 && ((CatalogueItem) defs.elementAt(at - 1)).type > def.type) {
                --at;
            }
            defs.insertElementAt(def, at);
        }
        Vector parts = new Vector();
        for (int i = 0; i < defs.size(); ++i) {
            Image img = ((CatalogueItem) defs.elementAt(i)).art();
            if (img != null) {
                parts.addElement(img);
            }
        }
        look = new Image[parts.size()];
        parts.copyInto(look);
    }

    public void setPose(int pose) {
        baseAnimation = pose;
    }

    /** Shows an emote for a while (see step): its name in a bubble over the head. */
    public void setEmote(int emote) {
        animation = emote;
        animationFrame = 0;
        if (emote >= 0 && emote < Labels.emoteNames.length) {
            chatBubble = new ChatBubble(30, Labels.emoteNames[emote]);
        }
    }

    /** Back to plain standing: used when a level is entered. */
    public void setStatus(byte status) {
        state = status;
        actionState = 0;
        animation = baseAnimation;
        animationFrame = 0;
    }

    public void setPet(int itemId) {
        Walker old = Level.findFollower(id);
        if (old != null) {
            Level.actorList.removeElement(old);
        }
        petId = itemId;
        if (Level.findActor(id) == this) {
            Level.addActor(this);
        }
    }

    /** Level.insertActor calls this: the pet comes along. */
    public void onAdded() {
        if (Level.findFollower(id) == null) {
            Level.addActor(this);
        }
    }

    /** Leaves the level together with the pet. */
    public void dispose() {
        Level.removeActor(this);
        if (Level.targetActor == this) {
            Level.targetActor = null;
        }
        chatBubble = null;
    }

    protected void step() {
        super.step();
        // An emote lasts 30 frames, then the pose comes back.
        if (animation != baseAnimation && mode != MODE_WALK && ++animationFrame > 30) {
            animation = baseAnimation;
            animationFrame = 0;
        }
    }

    public void render(Graphics g) {
        int s = BaseScreen.scale;
        if (x * s + 20 * s < CameraView.x || x * s - 20 * s > CameraView.x + GameCanvas.screenWidth) {
            return;
        }
        // Walking bobs the avatar by one unit every other step.
        int bob = mode == MODE_WALK ? (animationFrame >> 2 & 1) * s : 0;
        paintAt(g, x * s, y * s - bob, facing == FACING_LEFT);
        super.render(g);
    }

    /** Draws the look with its feet at screen point (px, py). */
    public void paintAt(Graphics g, int px, int py, boolean mirrored) {
        if (look == null) {
            refreshLook();
        }
        int s = BaseScreen.scale;
        if (look.length == 0) {
            // No art for the worn items: a plain figure.
            g.setColor(0x3060C0);
            g.fillRect(px - 6 * s, py - 30 * s, 12 * s, 30 * s);
            g.setColor(0xF0C090);
            g.fillArc(px - 7 * s, py - 44 * s, 14 * s, 14 * s, 0, 360);
        }
        for (int i = 0; i < look.length; ++i) {
            g.drawRegion(look[i], 0, 0, look[i].getWidth(), look[i].getHeight(), mirrored ? FACING_LEFT : 0, px, py,
                    Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (overlay != -1) {
            Image img = Icons.find(overlay);
            if (img != null) {
                g.drawImage(img, px, py - height * s, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }
}
