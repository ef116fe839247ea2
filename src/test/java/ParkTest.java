/*
 * Plays the game client through a park scenario against the harness server, with ann driven
 * through keys and the other players as raw sockets that speak the frame protocol directly. Each
 * Raw logs in on its own socket and a reader thread queues every incoming frame, and tests consume
 * those frames by code with next(). The start setup logs ann in once, and idle() returns the
 * client to the park before each test. Tests share state because they run in name order: ann's
 * balance goes 8000, 7800, 7700, 7200, 7100 across p07, p08, p26, p27 and p28, and bob's
 * friendship and area carry over too.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.GameCanvas;
import main.GameMidlet;
import unnamed.GameState2;
import unnamed.Level;
import unnamed.MenuItem;
import unnamed.MenuScreen2;
import unnamed.SocialScreen;

/**
 * P1-P32: the park as ann plays it in the game, with bob (a raw connection) beside her in area 1.
 * Run in name order: money and friendship carry over from one test to the next.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ParkTest {
    /**
     * The second player, created once in start() and kept in area 1 by every test that sends him
     * away.
     */
    static Raw bob;

    /** A second player: a plain socket that logs in and keeps the frames it gets. */
    static final class Raw implements Runnable {
        /**
         * Reader thread and send() share this socket, one direction each.
         */
        final Socket socket;
        final DataOutputStream out;
        /**
         * Each element is {Integer code, byte[] payload}, guarded by synchronizing on the vector
         * itself.
         */
        final Vector frames = new Vector();
        /**
         * The account id from the login reply, or -1 when the server answers false.
         */
        int id;

        /**
         * Registers the account, connects, and starts the reader before sending the login so the
         * reply cannot arrive before anything is listening. It then blocks until frame 1 comes
         * back.
         */
        Raw(String name) throws Exception {
            GameHarness.server.register(name, "pw");
            socket = new Socket("127.0.0.1", GameHarness.server.gamePort());
            out = new DataOutputStream(socket.getOutputStream());
            new Thread(this).start();
            // The login frame carries name, password and a client version string, in that order.
            send(new Frame(1).utf(name).utf("pw").utf("1.8.0"));
            // next() leaves the reply in last, so the id is read from the same payload right after
            // the success flag.
            id = next(1).readBoolean() ? last.readInt() : -1;
        }

        /**
         * Writes one frame as a code byte, an unsigned-short payload length and the payload. A
         * payload over 65535 bytes would have its length truncated.
         */
        void send(Frame f) throws Exception {
            byte[] p = f.bytes();
            out.writeByte(f.code);
            out.writeShort(p.length);
            out.write(p);
            out.flush();
        }

        /**
         * Loops until the stream fails. A closed socket ends the thread through the catch, and any
         * frames still queued stay readable.
         */
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    // readByte is signed, so codes 128 and up arrive negative; this is why the
                    // tests wait for codes like -68 and -72.
                    Integer code = new Integer(in.readByte());
                    byte[] data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                    synchronized (frames) {
                        frames.addElement(new Object[] {code, data});
                    }
                }
            } catch (Exception e) {
                // closed
            }
        }

        /** The payload of the next frame with this code (waits for it). */
        DataInputStream next(final int code) throws Exception {
            // A one-slot array carries the match out of the lambda, which can only capture
            // effectively final locals.
            final Object[][] found = new Object[1][];
            GameHarness.waitUntil("frame " + code, () -> {
                synchronized (frames) {
                    // Takes the oldest queued frame with the code and removes it, so each frame is
                    // consumed once. Frames with other codes stay queued for later calls.
                    for (int i = 0; i < frames.size(); i++) {
                        Object[] f = (Object[]) frames.elementAt(i);
                        if (((Integer) f[0]).intValue() == code) {
                            frames.removeElementAt(i);
                            found[0] = f;
                            return true;
                        }
                    }
                }
                return false;
            });
            // Stored in last so callers can keep reading the same payload, for example
            // bob.next(59).skipBytes(8) followed by bob.last.readShort().
            return last = new DataInputStream(new ByteArrayInputStream((byte[]) found[0][1]));
        }

        /**
         * Only valid after a next() call, and replaced by the following one.
         */
        DataInputStream last;
    }

    @BeforeClass
    public static void start() throws Exception {
        // Everything below depends on this order: ann logs in through the UI, enters the first
        // area from the world map, and only then does bob join that area.
        GameHarness.start();
        GameHarness.server.register("ann", "pw");
        GameHarness.type("ann");
        // The right soft key moves from the name field to the password field, and the three later
        // presses step through the remaining login screens.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.type("pw");
        for (int i = 0; i < 3; i++) {
            GameHarness.press(GameHarness.SOFT_RIGHT);
        }
        GameHarness.waitUntil("the world map", () -> GameCanvas.menuOverlay.open);
        // Fire on the world map enters the first entry, which is the park.
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("the park", () -> GameCanvas.currentScreen == SocialScreen.getInstance());
        bob = new Raw("bob");
        // Frame 11 moves a player between areas; byte 0 is the park, where ann already is.
        bob.send(new Frame(11).b(0));
        GameHarness.waitUntil("bob", () -> Level.findActor(bob.id) != null);
    }

    @Before
    public void idle() throws Exception {
        // Clears whatever the previous test left open: a dialog, the overlay, or a deeper screen.
        GameCanvas.closeDialog();
        GameCanvas.menuOverlay.open = false;
        // When another screen is showing, each poll presses Back once and then keeps waiting,
        // since press() returns false. A null screen just waits.
        GameHarness.waitUntil("the park", () -> GameCanvas.currentScreen == SocialScreen.getInstance()
                || GameCanvas.currentScreen != null && press(GameHarness.SOFT_RIGHT));
        // Both actors must be idle first, because a hit or kiss still playing would change the
        // next test's action states.
        GameHarness.waitUntil("idle", () -> GameMidlet.player.actionState == 0 && Level.findActor(bob.id).actionState == 0);
    }

    /**
     * Polls until the right soft key shows the wanted name. Each poll that sees another name
     * presses that key to cycle to the next target.
     */
    static void target(final String name) throws Exception {
        GameHarness.waitUntil(name + " targeted", () -> Level.targetActor != null && SocialScreen.getInstance().rightCommand != null
                && (name.equals(SocialScreen.getInstance().rightCommand.label) || press(GameHarness.SOFT_RIGHT)));
    }

    /**
     * Always returns false, so it can press a key inside a waitUntil condition and the wait goes
     * on.
     */
    static boolean press(int key) throws Exception {
        GameHarness.press(key);
        return false;
    }

    /** The entries of the menu overlay, each followed by '|'. */
    static String labels() throws Exception {
        // The overlay's items are read through the harness, so the list is the one the overlay
        // would draw.
        Vector menu = (Vector) GameHarness.read(GameCanvas.menuOverlay, "items");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < menu.size(); i++) {
            b.append(((MenuItem) menu.elementAt(i)).label).append('|');
        }
        return b.toString();
    }

    /** Moves the overlay's cursor to the entry and fires it. */
    static void choose(String label) throws Exception {
        // The trailing '|' stops a label from matching the middle of a longer entry that begins
        // with it.
        int at = labels().indexOf(label + "|");
        assertTrue(label + " in " + labels(), at >= 0);
        // The index is the number of separators before the match. For "A|B|C|" and label C, at is
        // 4, "A|B|" splits with -1 into three parts, and the index is 2.
        int index = labels().substring(0, at).split("\\|", -1).length - 1;
        // Capped at 20 presses so a cursor that never reaches the index does not spin forever.
        // Fire is pressed either way, and the menu's own checks then fail.
        for (int i = 0; i < 20 && GameCanvas.menuOverlay.cursor != index; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
    }

    /** Targets bob ("Next" until his name is on the right key) and opens the player menu with the centre key. */
    static void playerMenu() throws Exception {
        // The centre key only opens the player menu while bob is the target.
        target("bob");
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("player menu", () -> GameCanvas.menuOverlay.open);
    }

    @Test
    public void p01PlayersComeAndGo() throws Exception {
        // bob's id from his login reply is the same one the client uses for his actor.
        assertEquals("bob", Level.findActor(bob.id).name);
        Raw cat = new Raw("cat");
        cat.send(new Frame(11).b(0));
        GameHarness.waitUntil("cat comes", () -> Level.findActor(cat.id) != null);
        // Dropping the socket alone must make the server remove cat from ann's view.
        cat.socket.close();
        GameHarness.waitUntil("cat goes", () -> Level.findActor(cat.id) == null);
    }

    @Test
    public void p02SocialMenu() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        assertTrue(labels(), labels().startsWith("B?n b\u00e8|S? ki?n|H\u00e0nh ??ng|C?m x\u00fac|Giao d?ch|B?n th\u00e2n|"));
    }

    @Test
    public void p03PlayerMenu() throws Exception {
        playerMenu();
        assertEquals("?\u00e1nh|Nh?n tin ri\u00eang|K?t b?n|T?ng qu\u00e0|H\u00f4n|Xem th\u00f4ng tin|M?i ??n nh\u00e0|", labels());
    }

    /** Moves the tab screen's focus to a cell and fires it. */
    static void cell(int index) throws Exception {
        // Moves focus forward only, so the focus must start at or before the wanted cell.
        GameHarness.waitUntil("tab screen", () -> GameCanvas.currentScreen == GameState2.getInstance());
        while (GameState2.focusedIndex < index) {
            GameHarness.press(GameHarness.RIGHT);
        }
        GameHarness.press(GameHarness.FIRE);
    }

    /** Waits for the line that flies over the park. */
    static void flying(final String text) throws Exception {
        // Looks in the park screen's queue of lines waiting to fly across, not in the chat log.
        GameHarness.waitUntil(text, () -> ((Vector) GameHarness.read(SocialScreen.getInstance(), "messageQueue")).contains(text));
    }

    /**
     * On timeout the assertEquals reports the dialog text actually shown instead of only the
     * awaited text.
     */
    static void waitDialog(final String text) throws Exception {
        try {
            GameHarness.waitUntil(text, () -> text.equals(GameHarness.dialogText()));
        } catch (AssertionError e) {
            assertEquals(text, GameHarness.dialogText());
        }
    }

    @Test
    public void p04EmoteGoesToTheOthers() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("C?m x\u00fac");
        // Fire on the emote entry sends emote 0, which reaches bob as frame 57 with ann's id.
        GameHarness.press(GameHarness.FIRE);
        DataInputStream in = bob.next(57);
        assertEquals(GameMidlet.player.id, in.readInt());
        assertEquals(0, in.readByte());
    }

    @Test
    public void p05HitPairsUp() throws Exception {
        playerMenu();
        choose("?\u00e1nh");
        // The local action starts as soon as the entry is chosen (-2), before any reply. bob gets
        // frame 59: from-id, to-id, then action 100.
        assertEquals(-2, GameMidlet.player.actionState);
        DataInputStream in = bob.next(59);
        assertEquals(GameMidlet.player.id, in.readInt());
        assertEquals(bob.id, in.readInt());
        assertEquals(100, in.readShort());
    }

    @Test
    public void p06Kiss() throws Exception {
        playerMenu();
        choose("H\u00f4n");
        GameHarness.waitUntil("kiss", () -> GameMidlet.player.actionState == 12);
        // Skips the two int ids of frame 59 to reach the action code, which is 101 for this entry.
        bob.next(59).skipBytes(8);
        assertEquals(101, bob.last.readShort());
    }

    @Test
    public void p07PaidEffectAndNotEnoughMoney() throws Exception {
        playerMenu();
        choose("T?ng qu\u00e0");
        // Cell 3 is paid, and the server balance drops before the client shows it, so both are
        // checked.
        cell(3);
        flying("ann T?ng quà bob");
        assertEquals(8000, GameHarness.server.account("ann").money[0]);
        GameHarness.waitUntil("the new balance shown", () -> GameMidlet.player.getMoney() == 8000);
        bob.next(59).skipBytes(8);
        assertEquals(102, bob.last.readShort());
    }

    @Test
    public void p07bFlowersWithoutEnoughMoneyAreRefused() throws Exception {
        playerMenu();
        choose("T?ng quà");
        // Cell 2 costs 10000 against the 8000 left, so the server refuses and the balance stays
        // put.
        cell(2);
        waitDialog("Not enough money: 10000 xu needed.");
        assertEquals(8000, GameHarness.server.account("ann").money[0]);
    }

    @Test
    public void p08p25GiftAnItemRaisesBobsRankAndHeSparkles() throws Exception {
        // Read before the gift, so the check at the end does not depend on bob's earlier rank.
        int rank = Level.findActor(bob.id).rank;
        playerMenu();
        choose("T?ng qu\u00e0");
        cell(0);
        // The second Fire confirms the purchase of the item in cell 0, which costs 200 and takes
        // 8000 to 7800.
        GameHarness.press(GameHarness.FIRE);
        flying("ann t?ng Rose cho bob");
        assertEquals(7800, GameMidlet.player.getMoney());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        // Item 7 is the gift: it must appear among bob's worn items on ann's screen.
        GameHarness.waitUntil("bob wears it", () -> unnamed.Icons.findById(Level.findActor(bob.id).wornItems, 7) != null);
        // W21: sparkles of the rose burst around bob.
        GameHarness.waitUntil("sparkles", () -> {
            // Copied to an array so the check does not walk the live list while the game loop
            // changes it.
            for (Object o : Level.actorList.toArray()) {
                if (o instanceof unnamed.Particle && ((unnamed.Particle) o).targetId == bob.id) {
                    return true;
                }
            }
            return false;
        });
        GameHarness.waitUntil("bob's rank", () -> Level.findActor(bob.id).rank == rank + 1);
    }

    @Test
    public void p09p10p11FriendRequestAnsweredByBob() throws Exception {
        playerMenu();
        choose("K?t b?n");
        // The request reaches bob as frame 20 with ann's id, and bob answers with frame 21
        // carrying her id and true.
        waitDialog("?\u00e3 g?i l?i m?i k?t b?n. Xin ch? bob  ??ng \u00fd");
        DataInputStream in = bob.next(20);
        assertEquals(GameMidlet.player.id, in.readInt());
        bob.send(new Frame(21).i(GameMidlet.player.id).bool(true));
        waitDialog("bobAccept friends");
        GameCanvas.closeDialog();
        playerMenu();
        choose("K?t b?n");
        // The second request is stopped by the client, since the two are now friends.
        waitDialog("Ng??i n\u00e0y ?\u00e3 l\u00e0 b?n c?a b?n.");
    }

    @Test
    public void p12p13FriendListAndAChatWithAFriend() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("B?n b\u00e8");
        // Waits for bob to be in the list, because the list may show before its entries arrive.
        GameHarness.waitUntil("friend list", () -> GameCanvas.currentScreen == unnamed.FriendList.getInstance()
                && unnamed.FriendList.findFriend(bob.id) != null);
        GameHarness.press(GameHarness.FIRE);
        choose("Nh\u1eafn tin");
        GameHarness.waitUntil("chat screen", () -> GameCanvas.currentScreen == unnamed.MessageScreen.getInstance());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("friend list", () -> GameCanvas.currentScreen == unnamed.FriendList.getInstance());
    }

    /** P13: the list's commands from the server: its choice list (refresh first), a hello, a call sent once per list. */
    @Test
    public void p13bTheFriendListsCommandsFromTheServer() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("B?n b\u00e8");
        GameHarness.waitUntil("friend list", () -> GameCanvas.currentScreen == unnamed.FriendList.getInstance() && GameHarness.dialogText() == null);
        GameHarness.press(GameHarness.FIRE);
        // Fire on a friend opens seven entries. The last one is the refresh shown first in the
        // sub-list below.
        assertEquals("Nh\u1eafn tin|Th\u0103m trang tr\u1ea1i|Th\u0103m nh\u00e0|B\u1ea1n b\u00e8|Ch\u00e0o|G\u1ecdi \u0111\u1ebfn|C\u1eadp nh\u1eadt|", labels());
        choose("B\u1ea1n b\u00e8");
        assertEquals("C?p nh?t|B\u1ea1n th\u00e2n|B\u1ea1n|", labels());
        Vector list = unnamed.FriendList.friends;
        choose("B\u1ea1n th\u00e2n");
        // A new vector object, not a changed one, shows the list was fetched again after the
        // choice.
        GameHarness.waitUntil("the list again", () -> unnamed.FriendList.friends != list);
        // The choice is stored on the server in the account's props under "best" plus bob's id.
        assertEquals(Boolean.TRUE, GameHarness.server.session(GameMidlet.player.id).account.props.get("best" + bob.id));
        // The call text names the server's area number for ann, which may differ from the client's
        // level index.
        int area = GameHarness.server.session(GameMidlet.player.id).area;
        GameHarness.press(GameHarness.FIRE);
        choose("G\u1ecdi \u0111\u1ebfn");
        waitDialog("You asked bob to come to area " + area + ".");
        GameCanvas.closeDialog();
        // A second call to the same list, then a hello. Only the hello should reach bob.
        for (String label : new String[] {"G\u1ecdi \u0111\u1ebfn", "Ch\u00e0o"}) {
            GameHarness.press(GameHarness.FIRE);
            choose(label);
        }
        String call = " asks you to come to area " + area + ".", text;
        // Other frame-0 lines may come first, so they are skipped until the first call turns up.
        do {
            text = bob.next(0).readUTF();
        } while (!text.endsWith(call));
        // The second call was not sent: the hello comes next.
        assertTrue(bob.next(0).readUTF().endsWith(" says hello."));
        waitDialog("You said hello to bob.");
        GameCanvas.closeDialog();
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("the park", () -> GameCanvas.currentScreen == SocialScreen.getInstance());
    }

    @Test
    public void p14p15PublicChatIsEchoedAndLogged() throws Exception {
        // The typed text starts the park's chat box.
        GameHarness.type("hix");
        // "Delete" erases the last character and leaves the box open.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        // The left soft key sends the box: bob gets frame 16 with ann's id and "hi".
        GameHarness.press(GameHarness.SOFT_LEFT);
        DataInputStream in = bob.next(16);
        assertEquals(GameMidlet.player.id, in.readInt());
        assertEquals("hi", in.readUTF());
        GameHarness.waitUntil("own bubble", () -> GameMidlet.player.chatBubble != null);
        // A frame 16 from bob is his public line, which should show both as a bubble and in the
        // log.
        bob.send(new Frame(16).utf("hello"));
        GameHarness.waitUntil("bob's bubble", () -> Level.findActor(bob.id).chatBubble != null);
        GameHarness.waitUntil("log", () -> unnamed.MessageScreen.getInstance().messageLog.contains("bob: hello"));
    }

    @Test
    public void p16PrivateMessage() throws Exception {
        playerMenu();
        choose("Nh?n tin ri\u00eang");
        GameHarness.waitUntil("chat screen", () -> GameCanvas.currentScreen == unnamed.MessageScreen.getInstance());
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.type("psst");
        GameHarness.press(GameHarness.SOFT_RIGHT);
        // A private message arrives as frame 12 with the sender's id, name and text.
        DataInputStream in = bob.next(12);
        assertEquals(GameMidlet.player.id, in.readInt());
        assertEquals("ann", in.readUTF());
        assertEquals("psst", in.readUTF());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        // bob answers from another area: the line goes to the log, the counter onto the map.
        GameHarness.waitUntil("the park", () -> GameCanvas.currentScreen == SocialScreen.getInstance());
        int unread = unnamed.MapScreen.unreadCount;
        // Area byte 2 takes bob out of the park, so his reply cannot go to a bubble.
        bob.send(new Frame(11).b(2));
        GameHarness.waitUntil("bob gone", () -> Level.findActor(bob.id) == null);
        bob.send(new Frame(12).i(GameMidlet.player.id).utf("psst back"));
        GameHarness.waitUntil("logged and counted", () -> unnamed.MessageScreen.getInstance().messageLog.contains("bob: psst back")
                && unnamed.MapScreen.unreadCount == unread + 1);
        // Puts bob back in the park for the tests that follow.
        bob.send(new Frame(11).b(0));
        GameHarness.waitUntil("bob back", () -> Level.findActor(bob.id) != null);
    }

    @Test
    public void p22ViewInfo() throws Exception {
        playerMenu();
        choose("Xem th\u00f4ng tin");
        GameHarness.waitUntil("profile", () -> GameCanvas.currentScreen == GameState2.getInstance());
        assertEquals("B?n th\u00e2n", GameState2.getInstance().titles[0]);
        assertEquals("Ch? s?", GameState2.getInstance().titles[1]);
    }

    @Test
    public void p23OwnProfile() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("B?n th\u00e2n");
        GameHarness.waitUntil("profile", () -> GameCanvas.currentScreen == GameState2.getInstance());
        // Ann's own profile has four tabs where the profile of another player has fewer.
        assertEquals(4, GameState2.getInstance().titles.length);
        assertEquals("R??ng ??", GameState2.getInstance().titles[3]);
    }

    @Test
    public void p24p25GiftFromBobRaisesCharmAndChangesHisLook() throws Exception {
        int charm = GameMidlet.playerStats.charm;
        // Frame 58 with ann's id, item 8 and count 1 is a gift to her, which raises her charm by
        // one and adds a floating text.
        bob.send(new Frame(58).i(GameMidlet.player.id).s(8).b(1));
        GameHarness.waitUntil("charm", () -> GameMidlet.playerStats.charm == charm + 1);
        assertTrue(((Vector) GameHarness.read(GameCanvas.class, "floatingTexts")).size() > 0);
        // Frame 24 with item 7 takes off the item bob got in p08.
        bob.send(new Frame(24).s(7));
        GameHarness.waitUntil("bob's rose off", () -> unnamed.Icons.findById(Level.findActor(bob.id).wornItems, 7) == null);
    }

    @Test
    public void p17HomeInviteReachesBob() throws Exception {
        playerMenu();
        choose("M?i ??n nh\u00e0");
        // -68 with byte 0 then ann's id is the invite, the same shape bob sends back in the next
        // test.
        DataInputStream in = bob.next(-68);
        assertEquals(0, in.readByte());
        assertEquals(GameMidlet.player.id, in.readInt());
    }

    @Test
    public void p18p21AcceptBobsInviteGoHomeAndGetChased() throws Exception {
        bob.send(new Frame(-68).b(0).i(GameMidlet.player.id));
        // Fire accepts, and ann enters bob's home, level 1.
        waitDialog("B?n ???c bobhome invite. Do you want to go?");
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("bob's home", () -> Level.currentLevel == 1);
        // bob is told through frame -72 (byte 1, then ann's id) that she came in.
        DataInputStream in = bob.next(-72);
        assertEquals(1, in.readByte());
        assertEquals(GameMidlet.player.id, in.readInt());
        // -69 sends ann out, and the client drops her on the world map, where Fire takes her back
        // to the park.
        bob.send(new Frame(-69).i(GameMidlet.player.id));
        waitDialog("you are the owner chased");
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("the world map", () -> GameCanvas.menuOverlay.open);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("area 1", () -> Level.currentLevel == 0 && Level.findActor(bob.id) != null);
    }

    @Test
    public void p19p20VisitorListAndSendingBobAway() throws Exception {
        // Frame 14 shows ann the visitor list; bob is the only entry.
        bob.send(new Frame(14).i(GameMidlet.player.id));
        GameHarness.waitUntil("visitors", () -> GameCanvas.menuOverlay.open && labels().equals("bob|"));
        // Choosing him sends -69 to bob, who then re-enters the park.
        GameHarness.press(GameHarness.FIRE);
        bob.next(-69);
        bob.send(new Frame(11).b(0));
        GameHarness.waitUntil("bob back", () -> Level.findActor(bob.id) != null);
    }

    /** The text pixels (black) that the tab screen paints under its grid, where the focused entry's lines go. */
    static int textUnderGrid() throws Exception {
        // Paints the whole screen off-screen. Only the band from 4 px below the grid down to the
        // soft keys is counted. With gridY 40 and gridH 100, the count starts at row 144.
        GameState2 tabs = GameState2.getInstance();
        int top = (Integer) GameHarness.read(tabs, "gridY") + (Integer) GameHarness.read(tabs, "gridH") + 4;
        int w = GameCanvas.screenWidth, h = GameCanvas.screenHeight - MenuScreen2.softKeyHeight - top, n = 0;
        Image image = Image.createImage(w, GameCanvas.screenHeight);
        tabs.paint(image.getGraphics());
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, top, w, h);
        for (int p : rgb) {
            // Alpha is masked off, so only pure black RGB counts, the colour the entry's lines are
            // drawn in.
            n += (p & 0xFFFFFF) == 0 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void p27BuyFromTheShopkeeper() throws Exception {
        // The shopkeeper is another target on the same right-key cycle as the players.
        target("Shopkeeper");
        assertEquals("Giao d?ch", SocialScreen.getInstance().centerCommand.label);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("tab screen", () -> GameCanvas.currentScreen == GameState2.getInstance());
        // More than 50 black pixels means the focused item's lines are drawn before any key is
        // pressed.
        assertTrue(textUnderGrid() > 50);
        cell(0);
        waitDialog("Buy for 500 xu?");
        // The T-shirt costs 500: 7700 after p26 minus 500 leaves 7200.
        GameHarness.press(GameHarness.FIRE);
        waitDialog("Mua th\u00e0nh c\u00f4ng T-shirt");
        // The info lines are rebuilt, so the stock and money reflect the purchase.
        assertEquals(7200, GameMidlet.player.getMoney());
        // OK stays at the shopkeeper's tab, its lines anew; Back from there is the map.
        GameHarness.press(GameHarness.FIRE);
        assertSame(GameState2.getInstance(), GameCanvas.currentScreen);
        assertEquals("[T-shirt, 500xu - 5l??ng, Money: 7.200]", GameHarness.read(GameState2.class, "infoLines").toString());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertSame(SocialScreen.getInstance(), GameCanvas.currentScreen);
    }

    @Test
    public void p30Events() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("S? ki?n");
        // The events entry leads to a dialog, and Fire closes it back to the park with bob
        // present.
        waitDialog("Areas");
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitUntil("area 1 again", () -> GameCanvas.activePopup == null && Level.findActor(bob.id) != null);
    }

    @Test
    public void p32SongOfferedInArea3IsFetchedAndPlayed() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("Giao d?ch");
        // The exit entry of the trade menu opens the world map, from which area 3 is picked.
        choose("Tho\u00e1t");
        GameHarness.waitUntil("the world map", () -> GameCanvas.menuOverlay.open);
        choose("Area 3");
        waitDialog("Park song");
        GameHarness.press(GameHarness.FIRE);
        // The song's track "1" must be fetched and first in the player's list.
        GameHarness.waitUntil("track", () -> unnamed.MidiPlayer.instance.indexOfName("1") == 0);
    }

    /** Holds a key until the condition holds. */
    static void hold(int key, java.util.concurrent.Callable<Boolean> until) throws Exception {
        // keyPressed and keyReleased are called on the canvas directly, so the key stays down for
        // every frame of the walk.
        GameCanvas.instance.keyPressed(key);
        try {
            GameHarness.waitUntil("walk", until);
        } finally {
            // Released in finally so a failed wait does not leave ann walking into the next test.
            GameCanvas.instance.keyReleased(key);
        }
    }

    @Test
    public void p26FoodCounterOnTheSquare() throws Exception {
        // The move is made on the server, not through the map menu.
        Session ann = GameHarness.server.session(GameMidlet.player.id);
        GameHarness.server.enterArea(ann, 19); // the square's twin, without the events list that the square asks for
        GameHarness.waitUntil("the square", () -> Level.currentLevel == 19 && GameCanvas.activePopup == null);
        // Walks right until x reaches 124, then down until ann touches the counter and its tab
        // screen opens.
        hold(GameHarness.RIGHT, () -> GameMidlet.player.x >= 124);
        hold(GameHarness.DOWN, () -> GameCanvas.currentScreen == GameState2.getInstance());
        assertEquals("Food", GameState2.getInstance().titles[0]);
        assertEquals("[Bread, 100xu - 1l??ng, Money: 7.800]", GameHarness.read(GameState2.class, "infoLines").toString());
        cell(0);
        waitDialog("B?n c\u00f3 mu?n mua kh\u00f4ng?");
        GameHarness.press(GameHarness.FIRE);
        // Bread costs 100: 7800 minus 100 is 7700.
        GameHarness.waitUntil("paid", () -> GameMidlet.player.getMoney() == 7700);
        // Returns ann to area 1 so idle() finds bob for the next test.
        GameHarness.server.enterArea(ann, 0);
        GameHarness.waitUntil("area 1", () -> Level.currentLevel == 0 && Level.findActor(bob.id) != null);
    }

    @Test
    public void p28TradeWithBob() throws Exception {
        target("bob");
        GameHarness.press(GameHarness.SOFT_LEFT);
        choose("Giao d?ch");
        // With bob targeted, the trade menu offers only the two gifts and the exit entry.
        assertEquals("Give 100 xu|Give 1000 xu|Tho\u00e1t|", labels());
        choose("Give 100 xu");
        // The offer goes out as frame 54 with ann's id, and bob's frame 55 with true accepts it,
        // so 7200 becomes 7100.
        DataInputStream in = bob.next(54);
        assertEquals(GameMidlet.player.id, in.readInt());
        bob.send(new Frame(55).i(GameMidlet.player.id).bool(true));
        waitDialog("ann gave bob 100 xu.");
        assertEquals(7100, GameMidlet.player.getMoney());
    }

    @Test
    public void p29Shortcut() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        // A menu entry that lists the players in the area, in the order shown in the dialog.
        choose("Who is here");
        waitDialog("Here: ann, bob");
    }

    @Test
    public void p10AcceptDansFriendRequest() throws Exception {
        final Raw dan = new Raw("dan");
        dan.send(new Frame(11).b(0));
        GameHarness.waitUntil("dan", () -> Level.findActor(dan.id) != null);
        // A friend request from dan, frame 20 with ann's id, raises the unread counter from 0 to
        // 1.
        dan.send(new Frame(20).i(GameMidlet.player.id));
        GameHarness.waitUntil("unread", () -> unnamed.MapScreen.unreadCount == 1);
        target("dan");
        GameHarness.press(GameHarness.FIRE);
        choose("Nh?n tin ri\u00eang");
        // These presses accept the request: dan gets frame 21 with ann's id, her name and true.
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.SOFT_LEFT);
        DataInputStream in = dan.next(21);
        assertEquals(GameMidlet.player.id, in.readInt());
        assertEquals("ann", in.readUTF());
        assertTrue(in.readBoolean());
        // Closing the socket takes dan out of the park, so later tests see only ann and bob.
        dan.socket.close();
    }

    @Test
    public void p15bChatWithDmwGoesOnlyToTheSelectedPlayer() throws Exception {
        target("bob");
        Thread.sleep(2100); // one line per 2 s (SendMessageAction)
        GameHarness.type("dmw");
        // Sent with bob targeted, this text goes to him alone as a private frame 12 instead of a
        // public frame 16.
        GameHarness.press(GameHarness.SOFT_LEFT);
        assertEquals(GameMidlet.player.id, bob.next(12).readInt());
        assertEquals("ann", bob.last.readUTF());
        assertEquals("dmw", bob.last.readUTF());
    }
}
