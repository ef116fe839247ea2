/*
 * Checks map and movement behaviour as a logged-in player: entering areas from the world map,
 * walking, doors and exits, the camera, tile actions, target markers and parcels. Every test
 * starts with travel, which returns the player to the world map when needed and enters the named
 * area. It then waits until the client's level, the current screen and the server's session all
 * agree. OtherPlayer opens extra raw connections to the same server so other avatars can move,
 * throw items or send gifts. CELL converts cell coordinates to pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import main.GameCanvas;
import main.GameMidlet;
import unnamed.Level;
import unnamed.SocialScreen;
import unnamed.WorldMap;

/**
 * W1-W22: maps, walking, area travel, camera, tile actions and markers, as a logged-in player on
 * the stand-in. Run in name order: each test travels from where the one before left the player.
 */
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class WorldTest {
    /**
     * Side of one map cell in pixels; cell (c, r) spans c * CELL to c * CELL + 23 horizontally.
     */
    static final int CELL = 24;

    @BeforeClass
    public static void login() throws Exception {
        GameHarness.start();
        GameHarness.server.register("walker", "pw");
        // The name is typed into the focused field; the right soft key then moves on to the
        // password.
        GameHarness.type("walker");
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.type("pw");
        // The right soft key is pressed again until the server gives the player an id, at most six
        // times, 20 frames apart.
        for (int i = 0; i < 6 && GameMidlet.player.id < 1; i++) {
            GameHarness.press(GameHarness.SOFT_RIGHT);
            GameHarness.frames(20);
        }
        GameHarness.waitUntil("the world map", () -> GameCanvas.currentScreen == WorldMap.getInstance() && GameCanvas.menuOverlay.open);
    }

    /** The server's session of the player. */
    static Session session() {
        return GameHarness.server.session(GameMidlet.player.id);
    }

    /** Picks the menu entry, dialog option or world-map area with this label by keys. */
    static void choose(String label) throws Exception {
        // Entries come from the open menu overlay, otherwise from the dialog.
        Vector items = (Vector) GameHarness.read(GameCanvas.menuOverlay.open ? GameCanvas.menuOverlay : GameCanvas.dialog, "items");
        int at = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((unnamed.MenuItem) items.elementAt(i)).label.equals(label)) {
                // The loop does not stop at a match, so with duplicate labels the last one is
                // chosen.
                at = i;
            }
        }
        assertTrue("no entry " + label, at >= 0);
        boolean menu = GameCanvas.menuOverlay.open;
        // The menu keeps its position in "cursor" and moves with UP and DOWN; a dialog keeps it in
        // "selected" and moves with LEFT and RIGHT.
        int cursor = ((Integer) GameHarness.read(menu ? GameCanvas.menuOverlay : GameCanvas.dialog, menu ? "cursor" : "selected")).intValue();
        for (; cursor < at; cursor++) {
            GameHarness.press(menu ? GameHarness.DOWN : GameHarness.RIGHT);
        }
        for (; cursor > at; cursor--) {
            GameHarness.press(menu ? GameHarness.UP : GameHarness.LEFT);
        }
        GameHarness.press(GameHarness.FIRE);
        // Ten frames let the chosen action start before the caller waits on it.
        GameHarness.frames(10);
    }

    /** Goes to an area through the world map; from a map the player first takes the way back (W12). */
    static void travel(int area) throws Exception {
        if (GameCanvas.currentScreen != WorldMap.getInstance() && GameCanvas.currentScreen != SocialScreen.getInstance()) {
            // Left elsewhere by a failed test: the server puts the player back on a map.
            GameHarness.server.enterArea(session(), 0);
            GameHarness.waitUntil("a map", () -> GameCanvas.currentScreen == SocialScreen.getInstance());
        }
        // Areas are picked only from the world map's open list, so from any map the player first
        // walks out.
        if (GameCanvas.currentScreen != WorldMap.getInstance() || !GameCanvas.menuOverlay.open) {
            GameCanvas.closeDialog();
            GameHarness.frames(3);
            leaveByTheExit();
        }
        // World-map labels are one-based: area 3 is listed as "Area 4".
        choose("Area " + (area + 1));
        GameHarness.waitUntil("area " + area, () -> Level.currentLevel == area && GameCanvas.currentScreen == SocialScreen.getInstance()
                && session().area == area);
        // Notices that the area's entry brings (the square's event list, a song) are closed.
        GameHarness.frames(20);
        GameCanvas.closeDialog();
        // Closed by hand because on some areas the notices are still arriving.
        GameCanvas.menuOverlay.open = false;
    }

    /** Holds a key for some frames. */
    static void hold(int key, int frames) throws Exception {
        // Calls the canvas directly, not GameHarness.press, so the key stays down for the given
        // number of frames.
        GameCanvas.instance.keyPressed(key);
        GameHarness.frames(frames);
        GameCanvas.instance.keyReleased(key);
        GameHarness.frames(3);
    }

    /** Stands the avatar in the middle of a cell (test setup). */
    static void standAt(int col, int row) throws Exception {
        // The avatar is placed at the cell's centre: cell (2, 3) gives x 60, y 84.
        GameMidlet.player.setPosition(col * CELL + CELL / 2, row * CELL + CELL / 2);
        // Also clears the target tile, so no earlier walk goal carries on after the move.
        GameMidlet.player.targetTileX = -1;
        GameHarness.frames(3);
    }

    /** W9: walks into the map's exit tile (type -1); the leave animation ends on the world map. */
    static void leaveByTheExit() throws Exception {
        int at = 0;
        // Scans row by row for the first tile of type -1.
        while (Level.tileTypes[at] != -1) {
            at++;
        }
        GameHarness.frames(20);
        GameCanvas.closeDialog();
        GameCanvas.menuOverlay.open = false;
        // Stands in the next cell to the right of the exit on the same row; with mapWidth 14,
        // index 28 is column 0, row 2, so the player starts at (1, 2) and walks LEFT into it.
        standAt(at % Level.mapWidth + 1, at / Level.mapWidth);
        hold(GameHarness.LEFT, 10);
        GameHarness.waitUntil("the world map", () -> GameCanvas.currentScreen == WorldMap.getInstance() && GameCanvas.menuOverlay.open);
    }

    /** A second player on its own connection, as raw frames (login, area, moves). */
    static final class OtherPlayer {
        /**
         * Each OtherPlayer owns its socket; close ends the session on the server.
         */
        final java.net.Socket socket;
        final java.io.DataOutputStream out;
        final int id;

        OtherPlayer(String name, int area) throws Exception {
            id = GameHarness.server.register(name, "pw").id;
            socket = new java.net.Socket("127.0.0.1", GameHarness.server.gamePort());
            out = new java.io.DataOutputStream(socket.getOutputStream());
            final java.io.InputStream in = socket.getInputStream();
            // Reads and drops every reply, so the server's writes to this connection never back
            // up.
            Thread drain = new Thread(() -> {
                try {
                    while (in.read() >= 0) {
                        // replies are not looked at
                    }
                } catch (java.io.IOException e) {
                    // closed
                }
            });
            // A daemon thread, so an unclosed connection does not keep the JVM running after the
            // tests.
            drain.setDaemon(true);
            drain.start();
            // Frame 1 carries name, password and a version string; the wait ensures the login is
            // done before the area frame is sent.
            send(1, "utf:" + name, "utf:pw", "utf:1.8.0");
            GameHarness.waitUntil("the other login", () -> GameHarness.server.session(id) != null);
            // Frame 11 with a byte enters that area; the constructor returns only when the server
            // has the player there.
            send(11, "b:" + area);
            GameHarness.waitUntil("the other in area " + area, () -> GameHarness.server.session(id).area == area);
        }

        /** A frame whose fields are "b:", "s:", "i:" or "utf:" values. */
        void send(int code, String... fields) throws Exception {
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream d = new java.io.DataOutputStream(buf);
            for (String f : fields) {
                // Everything after the first colon is the value, so a UTF value may itself hold
                // colons.
                String v = f.substring(f.indexOf(':') + 1);
                if (f.startsWith("b:")) {
                    d.writeByte(Integer.parseInt(v));
                } else if (f.startsWith("s:")) {
                    d.writeShort(Integer.parseInt(v));
                } else if (f.startsWith("i:")) {
                    d.writeInt(Integer.parseInt(v));
                } else {
                    // Any prefix other than b, s or i is written as a UTF string.
                    d.writeUTF(v);
                }
            }
            // Same layout as the game's frames: code byte, payload length as a short, payload.
            out.writeByte(code);
            out.writeShort(buf.size());
            out.write(buf.toByteArray());
            out.flush();
        }

        void close() throws Exception {
            socket.close();
            // Waits for the server to drop the session, so the client can see the player leave.
            GameHarness.waitUntil("the other gone", () -> GameHarness.server.session(id) == null);
        }
    }

    @Test
    public void w01w02EnterAnAreaFromTheWorldMapLoadsItsMapWithThePlayers() throws Exception {
        OtherPlayer other = new OtherPlayer("visitor", 3);
        travel(3);
        assertEquals(3, session().area);
        // The other player entered area 3 first, so its avatar arrives with the map's list of
        // players.
        assertNotNull("the other player stands on the map", Level.findActor(other.id));
        assertEquals("Menu", SocialScreen.getInstance().leftCommand.label);
        assertEquals(14, Level.mapWidth);
        Vector tags = new Vector();
        for (int i = 0; i < Level.spriteList.size(); i++) {
            // Only speech-bubble sprites are checked; their label field is read by reflection.
            if (Level.spriteList.elementAt(i) instanceof unnamed.SpeechBubble) {
                tags.addElement(GameHarness.read(Level.spriteList.elementAt(i), "label"));
            }
        }
        assertTrue("the exit's and the doors' tags: " + tags, tags.contains("thoat") && tags.contains("vao"));
        other.close();
        GameHarness.frames(5);
        assertNull("gone with its connection", Level.findActor(other.id));
    }

    @Test
    public void w02w12AFullAreaSaysSoAndOkLeadsBackToTheWorldMap() throws Exception {
        travel(2);
        // The server refuses the next area: slot -1.
        new Frame(11).b(4).b(-1).s(0).s(0).b(0).to(session());
        GameHarness.waitUntil("the full notice", () -> GameHarness.dialogText() != null);
        assertEquals("Khu v?c ?\u00e3 ??y.", GameHarness.dialogText());
        // The refusal leaves the player on the current map.
        assertEquals(2, Level.currentLevel);
        choose("OK");
        GameHarness.waitUntil("the world map", () -> GameCanvas.currentScreen == WorldMap.getInstance() && GameCanvas.menuOverlay.open);
        // After OK the server has the player in no area (-1), which is the world map.
        assertEquals(-1, session().area);
        // Full again, picked from the list itself: OK leaves the list with no notice over it.
        new Frame(11).b(4).b(-1).s(0).s(0).b(0).to(session());
        GameHarness.waitUntil("the full notice", () -> "Khu v?c ?\u00e3 ??y.".equals(GameHarness.dialogText()));
        // FIRE dismisses the notice while the world-map list stays open behind it.
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("the list alone", () -> GameCanvas.menuOverlay.open && GameCanvas.activePopup == null);
    }

    @Test
    public void w03w05WalkingWithTheKeysMovesTheAvatarTheCameraAndTheServerPosition() throws Exception {
        travel(0);
        standAt(2, 3);
        int camera = unnamed.CameraView.x;
        hold(GameHarness.RIGHT, 60);
        GameHarness.frames(30);
        // Sixty frames of RIGHT from x 60 must pass 2 * CELL + 40 = 88.
        assertTrue("walked right: " + GameMidlet.player.x, GameMidlet.player.x > 2 * CELL + 40);
        // The walk is sent to the server, whose session holds the same x.
        assertEquals(GameMidlet.player.x, session().x);
        assertTrue("the camera followed", unnamed.CameraView.x > camera);
        standAt(1, 1);
        hold(GameHarness.UP, 20);
        // After UP is held from row 1 the avatar is still in row 1.
        assertEquals("the wall stops it", 1, GameMidlet.player.y / CELL);
    }

    @Test
    public void w08ADoorLeadsToItsAreaAndThePlayerArrivesAtTheDoorBack() throws Exception {
        travel(0);
        standAt(12, 2);
        // Seven frames of RIGHT from (12, 2) reach the door.
        hold(GameHarness.RIGHT, 7);
        GameHarness.waitUntil("area 2", () -> Level.currentLevel == 2 && session().area == 2);
        // Area 2's door back to area 0 is at (13, 5): the player stands beside it, and the server knows.
        GameHarness.frames(10);
        assertEquals(12, GameMidlet.player.x / CELL);
        // The expected y is 5 * CELL + CELL + 1 = 145, with up to 8 px allowed for the arrival
        // step.
        assertTrue("y " + GameMidlet.player.y, Math.abs(GameMidlet.player.y - (5 * CELL + CELL + 1)) <= 8);
        // The server's cell must match the client's, so the arrival position was sent.
        GameHarness.waitUntil("the position sent", () -> session().x / CELL == 12 && session().y / CELL == GameMidlet.player.y / CELL);
    }

    @Test
    public void w09TheExitTileLeadsToTheWorldMap() throws Exception {
        travel(5);
        leaveByTheExit();
        assertEquals(-1, session().area);
    }

    @Test
    public void w10AnAreaDoorOnTheSquareOpensItsSubArea() throws Exception {
        travel(10);
        standAt(5, 2);
        // Door 31 (second on the row): sub-area index 1, map 7. UP is held until the player is there.
        GameCanvas.instance.keyPressed(GameHarness.UP);
        // The finally releases UP even when the wait fails, so a stuck key cannot disturb later
        // tests.
        try {
            GameHarness.waitUntil("area 7", () -> Level.currentLevel == 7 && session().area == 7);
        } finally {
            GameCanvas.instance.keyReleased(GameHarness.UP);
        }
    }

    @Test
    public void w10EventsListOfTheSquareClosesAndThePlayerStays() throws Exception {
        travel(3);
        leaveByTheExit();
        // "Area 11" is area 10, the square; entering it opens the events list.
        choose("Area 11");
        GameHarness.waitUntil("the events list", () -> "Areas".equals(GameHarness.dialogText()));
        choose("No");
        GameHarness.frames(20);
        assertNull(GameHarness.dialogText());
        // Declining the list keeps the player in area 10, on both client and server.
        assertEquals(10, Level.currentLevel);
        assertEquals(10, session().area);
    }

    @Test
    public void w13AServiceBuildingGoesWhereTheWorldMapIsAskedTo() throws Exception {
        travel(10);
        standAt(10, 8);
        // Twelve frames of DOWN from (10, 8) step onto the building's tile.
        hold(GameHarness.DOWN, 12);
        // Tile 135 (type 58): action 2, the world map goes on to map 2.
        GameHarness.waitUntil("area 2", () -> Level.currentLevel == 2 && session().area == 2);
    }

    @Test
    public void w14TheConfirmExitTileAsksFirst() throws Exception {
        travel(10);
        // The square's entry notices may come late, so the test waits and closes them before
        // walking.
        GameHarness.frames(40);
        GameCanvas.closeDialog();
        standAt(14, 5);
        hold(GameHarness.RIGHT, 12);
        GameHarness.waitUntil("the question", () -> GameHarness.dialogText() != null);
        assertEquals("Do you want to Cancel?", GameHarness.dialogText());
        // Yes is what leads on to area 9.
        choose("Yes");
        GameHarness.waitUntil("area 9", () -> Level.currentLevel == 9 && session().area == 9);
    }

    @Test
    public void w17ABuildingOffersItsOptions() throws Exception {
        travel(10);
        standAt(13, 3);
        hold(GameHarness.RIGHT, 12);
        GameHarness.waitUntil("the bank's dialog", () -> GameHarness.dialogText() != null);
        assertEquals("Bank", GameHarness.dialogText());
        // Close shuts the dialog and keeps the player on the square.
        choose("Close");
        assertNull(GameHarness.dialogText());
        // The Bank's OK visits the home of zone 1 (this player): it stands on that map and walks.
        standAt(13, 3);
        hold(GameHarness.RIGHT, 12);
        GameHarness.waitUntil("the bank's dialog", () -> "Bank".equals(GameHarness.dialogText()));
        choose("OK");
        GameHarness.waitUntil("the home", () -> Level.currentLevel == 1 && session().area == 1);
        GameHarness.frames(10);
        // Mode 0 means the arrival has finished and the avatar stands, so it can walk.
        GameHarness.waitUntil("standing", () -> GameMidlet.player.mode == 0);
        int x = GameMidlet.player.x;
        // The arrival x must lie within the map's width in pixels.
        assertTrue("x " + x, x < Level.mapWidth * CELL);
        hold(GameHarness.LEFT, 8);
        assertTrue(x + " to " + GameMidlet.player.x, GameMidlet.player.x < x);
        // The way back walks it to the front of the Bank.
        leaveByTheExit();
        choose("Area 11");
        GameHarness.waitUntil("the events list", () -> "Areas".equals(GameHarness.dialogText()));
        choose("No");
        // The player is expected at the centre of cell (14, 4): x 348, y 108.
        GameHarness.waitUntil("in front of the Bank", () -> GameMidlet.player.x == 14 * CELL + 12 && GameMidlet.player.y == 4 * CELL + 12);
    }

    @Test
    public void w04w05TappingACellWalksThereAndADragPans() throws Exception {
        travel(4);
        standAt(2, 2);
        GameHarness.frames(20);
        int s = unnamed.BaseScreen.scale;
        // Map pixels are multiplied by the scale and the camera offset subtracted: with scale 2,
        // cell 5's centre is 5 * 24 * 2 + 24 = 264, minus CameraView.x.
        GameHarness.tap(5 * CELL * s + CELL * s / 2 - unnamed.CameraView.x, 2 * CELL * s + CELL * s / 2 - unnamed.CameraView.y);
        // The wait ends only when the avatar is in column 5 and has stopped walking.
        GameHarness.waitUntil("the walk to cell 5,2", () -> GameMidlet.player.x / CELL == 5 && GameMidlet.player.mode == 0);
        assertEquals(2, GameMidlet.player.y / CELL);
        // W5: a drag of more than 20 px pans the view by the drag.
        GameHarness.frames(30);
        int camera = unnamed.CameraView.x;
        GameHarness.pointer("pointerPressed", 100, 100);
        GameHarness.frames(2);
        // A 40 px drag, past the 20 px threshold, so it pans instead of tapping.
        GameHarness.pointer("pointerDragged", 140, 100);
        GameHarness.frames(10);
        int panned = unnamed.CameraView.x;
        GameHarness.pointer("pointerReleased", 140, 100);
        // Requiring more than 30 px leaves room for any easing of the camera.
        assertTrue(camera + " to " + panned, panned > camera + 30);
    }

    @Test
    public void w06w07OthersWalkNearbyAndBecomeTargetsInTurn() throws Exception {
        travel(6);
        standAt(3, 3);
        OtherPlayer a = new OtherPlayer("annie", 6);
        OtherPlayer b = new OtherPlayer("bob", 6);
        // Frame 15 moves a player to a pixel position: annie to (108, 84), bob to (132, 108), both
        // near the player at (3, 3).
        a.send(15, "s:" + (4 * CELL + 12), "s:" + (3 * CELL + 12), "b:0");
        b.send(15, "s:" + (5 * CELL + 12), "s:" + (4 * CELL + 12), "b:0");
        GameHarness.waitUntil("both walked over", () -> Level.findActor(a.id) != null && Level.findActor(a.id).x == 4 * CELL + 12
                && Level.findActor(b.id) != null && Level.findActor(b.id).y == 4 * CELL + 12);
        GameHarness.waitUntil("a target", () -> Level.targetActor != null);
        unnamed.MenuItem right = SocialScreen.getInstance().rightCommand;
        String first = ((unnamed.Player2) Level.targetActor).name;
        // The right soft key is labelled with the current target's name.
        assertEquals(first, right.label);
        // The right soft key cycles the target to the other nearby player.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.frames(5);
        String second = ((unnamed.Player2) Level.targetActor).name;
        assertFalse(first.equals(second));
        assertTrue(second.equals("annie") || second.equals("bob"));
        a.close();
        b.close();
    }

    @Test
    public void w11w16TheBuildingOnTheSquareOffersTheAreaGridToPickAnArea() throws Exception {
        travel(10);
        standAt(14, 8);
        hold(GameHarness.DOWN, 12);
        // Not AreaScreen.getInstance() before the grid is up: on this thread it may make a second one.
        GameHarness.waitUntil("the grid", () -> GameCanvas.currentScreen instanceof unnamed.AreaScreen);
        assertSame(unnamed.AreaScreen.getInstance(), GameCanvas.currentScreen);
        assertEquals("Choice", GameCanvas.currentScreen.rightCommand.label);
        assertEquals("Close", GameCanvas.currentScreen.leftCommand.label);
        GameHarness.press(GameHarness.RIGHT);
        int area = ((Integer) GameHarness.read(GameCanvas.currentScreen, "selected")).intValue();
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("area " + area, () -> Level.currentLevel == area && session().area == area);
    }

    @Test
    public void w15TheMiniGameDoorAsksForTheHall() throws Exception {
        travel(10);
        standAt(2, 8);
        hold(GameHarness.DOWN, 12);
        GameHarness.waitUntil("the hall", () -> GameCanvas.currentScreen != SocialScreen.getInstance());
        // W1: back by the hall's Exit and the world map, the player stands by the E tile (type 10, the level before) and walks.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("the world map", () -> GameCanvas.currentScreen == WorldMap.getInstance() && GameCanvas.menuOverlay.open);
        choose("Area 11");
        GameHarness.waitUntil("the events list", () -> "Areas".equals(GameHarness.dialogText()));
        choose("No");
        int y = GameMidlet.player.y;
        hold(GameHarness.DOWN, 8);
        assertTrue(y + " to " + GameMidlet.player.y, GameMidlet.player.y > y);
    }

    @Test
    public void w18w19w20ThrownAwayItemsLandAsParcelsThatAreTakenThroughTheirOptions() throws Exception {
        travel(8);
        standAt(4, 3);
        // The own chest, kept from this first look until it changes.
        profile();
        assertFalse(inChest(4));
        OtherPlayer d = new OtherPlayer("dropper", 8);
        // Two identical frames naming ParkPart.SHOPKEEPER and item 4 are sent before the two
        // throws of item 4 below.
        d.send(-98, "i:" + ParkPart.SHOPKEEPER, "s:4", "b:1");
        d.send(-98, "i:" + ParkPart.SHOPKEEPER, "s:4", "b:1");
        // d throws a T-shirt away: a parcel flies from d to the cell below it.
        d.send(-95, "s:4");
        GameHarness.waitUntil("a parcel", () -> parcels() == 1 && Level.targetActor != null);
        // Others nearby come first: "Next" until the parcel is targeted.
        for (int i = 0; i < 5 && !(Level.targetActor instanceof unnamed.RequestMarker); i++) {
            GameHarness.press(GameHarness.SOFT_RIGHT);
        }
        int id = ((unnamed.RequestMarker) Level.targetActor).id;
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitUntil("its options", () -> GameHarness.dialogText() != null);
        // The dialog names the parcel's id and its cell.
        assertEquals("Parcel " + id + " at 5,5", GameHarness.dialogText());
        choose("Take");
        GameHarness.waitUntil("the parcel gone", () -> parcels() == 0);
        // Taking the parcel puts item 4 in the chest kept on the server for this account.
        assertTrue(ParkPart.chest(session().account).contains(new Short((short) 4)));
        // The second one d takes back itself: it walks to it and back.
        d.send(-95, "s:4");
        GameHarness.waitUntil("the second parcel", () -> parcels() == 1);
        // The second parcel is assumed to get the next id, so d asks for id + 1 under its own id.
        d.send(-97, "i:" + (id + 1), "i:" + d.id, "b:0");
        // Past y 116 means d has walked down to the parcel's cell.
        GameHarness.waitUntil("d at the parcel", () -> Level.findActor(d.id).y > 4 * CELL + 20);
        // Back at y 96, row 4, with the parcel gone.
        GameHarness.waitUntil("d back", () -> Level.findActor(d.id).y == 4 * CELL && parcels() == 0);
        d.close();
        // Opening the profile again loads the inventory that inChest reads.
        profile();
        assertTrue("the taken item in the chest", inChest(4));
    }

    /** Opens the own profile (P23) from the map's menu and goes back. */
    static void profile() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        // The label is matched exactly as the menu shows it.
        choose("B?n th\u00e2n");
        GameHarness.waitUntil("the profile", () -> GameCanvas.currentScreen == unnamed.GameState2.getInstance());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("the map", () -> GameCanvas.currentScreen == SocialScreen.getInstance());
    }

    static boolean inChest(int item) {
        for (int i = 0; i < GameMidlet.inventory.size(); i++) {
            // Searches the inventory the client loaded; it is stale until the profile is opened
            // again.
            if (((unnamed.ItemRef) GameMidlet.inventory.elementAt(i)).id == item) {
                return true;
            }
        }
        return false;
    }

    static int parcels() {
        int n = 0;
        // Iterates over a copy from toArray, so the game thread can change the list meanwhile
        // without breaking the loop.
        for (Object o : Level.actorList.toArray()) {
            n += o instanceof unnamed.RequestMarker ? 1 : 0;
        }
        return n;
    }

    @Test
    public void w22FlowersBringAShowOverTheMap() throws Exception {
        travel(5);
        OtherPlayer f = new OtherPlayer("florist", 5);
        // Frame 59 names this player's id, which starts the show on this client.
        f.send(59, "i:" + GameMidlet.player.id, "s:0");
        GameHarness.waitUntil("the show", () -> Level.musicId == 0 && GameCanvas.animations.size() > 0
                && GameCanvas.animations.elementAt(0) instanceof unnamed.MusicAnimation);
        // The show sets musicId to 0 while it runs and back to -1 when it ends.
        GameHarness.waitUntil("the show over", () -> Level.musicId == -1);
        f.close();
    }

    @Test
    public void x01TileRulesAtTheMapsEdgesAndARequestForAGoneParcel() throws Exception {
        travel(4);
        int w = Level.mapWidth * CELL;
        // Any point outside the map gives -2, on the left as here and at the bottom below.
        assertEquals(-2, Level.tileAt(-1, CELL));
        // x equal to the map's width in pixels is outside, not the first cell of the next row.
        assertEquals("the right edge is outside, not the next row", -2, Level.tileAt(w, CELL));
        assertEquals(-2, Level.tileAt(CELL, Level.mapHeight * CELL));
        // Cell (3, 3) of area 4 has tile 39, which is plain floor, so activating it returns false
        // below.
        assertEquals(39, Level.tileAt(3 * CELL, 3 * CELL));
        assertFalse("walls stop", Level.isPassable(CELL / 2, CELL / 2));
        assertFalse("plain floor has no action", GameCanvas.mapData.activateTile(3 * CELL, 3 * CELL));
        // The point x 12, y 98 is cell (0, 4), the exit tile of type -1.
        assertEquals(-1, Level.tileAt(CELL / 2, 4 * CELL + 2));
        // The stand-in refuses options of a parcel that is not there.
        unnamed.Messenger.getInstance().selectRequest(9999);
        GameHarness.waitUntil("the refusal", () -> "This parcel is gone.".equals(GameHarness.dialogText()));
        GameCanvas.closeDialog();
    }
}
