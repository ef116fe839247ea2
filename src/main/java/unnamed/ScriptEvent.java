package unnamed;

/**
 * A scripted particle emitter (SocialScreen.registerListener puts it in Level.timedEvents):
 * every interval frames it spawns a Particle with icon key at startX/startY (mode 0: on the
 * actor targetId). kind 0 spawns in place, 1 a burst in a random direction up to radius, 2 steps
 * through offsetsX/offsetsY. mode picks the layer (see Particle). It ends after period spawns
 * (-1: never).
 */
public class ScriptEvent {
    public int key;
    public int targetId;
    public int mode;
    public int kind;
    public short startX;
    public short startY;
    public int tick;
    public int interval;
    public int radius;
    public short[] offsetsX;
    public short[] offsetsY;
    public int frameIndex;
    public int elapsed;
    public int period = -1;
}
