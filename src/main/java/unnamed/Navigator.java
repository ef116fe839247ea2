package unnamed;

import main.GameCanvas;

/** Shows a placed item to the player: the camera goes to it on the map of the given screen. */
public final class Navigator {
    private static Navigator instance;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /** Centres the camera on the entity with this item id; the camera stays there a while. */
    public void navigate(MenuScreen2 screen, int id) {
        for (int i = 0; i < Level.spriteList.size(); ++i) {
            Object o = Level.spriteList.elementAt(i);
            if (o instanceof Entity && ((Entity) o).id == id) {
                Entity e = (Entity) o;
                // At once: a screen over the map (the home editor) does not ease the camera.
                CameraView.centerOn((e.x + Level.cellSize / 2) * BaseScreen.scale, e.y * BaseScreen.scale);
                CameraView.lastUpdate = System.currentTimeMillis() / 100L;
                if (GameCanvas.currentScreen != screen) {
                    screen.enter();
                }
                return;
            }
        }
        GameCanvas.showMessage("Not on this map.");
    }
}
