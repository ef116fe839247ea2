package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * The world map, shown between two maps (GameMidlet.gameState 8): the player picks the next map,
 * or goes straight to the one a service building asked for (SocialScreen.pendingAction). It also
 * keeps the map art drawn by others: images[0] the birds of the day sky (Level), bubble the
 * entrance marker (SpeechBubble).
 */
public final class WorldMap extends MenuScreen2 {
    public static Image[] images = new Image[1];
    public static SpriteSheet bubble;
    /** Maps the world map offers (ConnectionHandler.enterMap numbers 0 to MAP_COUNT - 1; 10 the square). */
    private static final int MAP_COUNT = 11;
    private static WorldMap instance;

    public static WorldMap getInstance() {
        if (instance == null) {
            instance = new WorldMap();
        }
        return instance;
    }

    private WorldMap() {
        leftCommand = new MenuItem("Map", new WorldMapAction(-1));
    }

    /** Loads the art from the open archive (/effect.av, while Level starts). */
    public static void load() {
        images[0] = ArchiveLoader.loadImage("bird");
        Image img = ArchiveLoader.loadImage("bubble");
        bubble = new SpriteSheet(img, img.getWidth(), img.getHeight());
    }

    /** The overview area has been entered: its loading notice gives way to the world map. */
    public static void start() {
        GameCanvas.closeDialog();
        getInstance().enter();
    }

    public void enter() {
        super.enter();
        if (SocialScreen.pendingAction != -1) {
            int map = SocialScreen.pendingAction;
            SocialScreen.pendingAction = -1;
            go(map);
            return;
        }
        openList();
    }

    /** The list of maps. */
    static void openList() {
        Vector items = new Vector();
        for (int i = 0; i < MAP_COUNT; ++i) {
            items.addElement(new MenuItem("Area " + (i + 1), new WorldMapAction(i)));
        }
        GameCanvas.menuOverlay.show(items, 0);
    }

    /** Travels to a map; the server answers with its area entry. */
    static void go(int map) {
        GameCanvas.showPromo();
        ConnectionHandler.getInstance().enterMap(map);
    }

    public void update() {
        if (Level.currentLevel != -1) {
            GameCanvas.mapData.update();
        }
    }

    public void paint(Graphics g) {
        if (Level.currentLevel != -1) {
            GameCanvas.mapData.renderBackground(g);
            GameCanvas.mapData.renderSprites(g);
            GameCanvas.resetGraphics(g);
        } else {
            g.setColor(0x5A8F3E);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        GameCanvas.fontBold.drawString(g, "Map", GameCanvas.centerX, 4, 2);
        super.paint(g);
    }
}
