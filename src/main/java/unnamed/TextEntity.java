package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every object on the map (Level.actorList, spriteList, sceneObjects). x and y are map
 * units (unscaled pixels, one cell = Level.cellSize); drawing multiplies them by BaseScreen.scale.
 * kind: 0 player, 2 farm animal, 4 pet, 5 request marker, 6 particle.
 */
public abstract class TextEntity {
    public int x;
    public int y;
    public int kind;

    /** Called once per frame by the list that holds the entity. */
    public abstract void update();

    /** Draws the entity; the graphics is already translated by the camera. */
    public abstract void render(Graphics g);
}
