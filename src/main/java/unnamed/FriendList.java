package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The friend list: one row per friend (ConnectionHandler fills friends from the friend-list
 * reply). A row offers a private chat, a visit to the friend's farm or home, and a refresh. Opened
 * locked (setBlocking(true), from the farm gate) a row visits that friend's farm at once.
 */
public final class FriendList extends MenuScreen2 {
    private static FriendList instance;
    /** The friends as Player2 (id, name); null until the list has been received. */
    public static Vector friends;
    /** 1 while a friend request waits for the list (ConnectionHandler redoes it). */
    public static int pendingAction = -1;
    /** The server's commands for a row (ConnectionHandler.readFriends): label, kind, code, type, data. */
    static Vector commands;
    /** Title of the list; a server choice list under this title also offers a refresh. */
    public static String updateTitle = "B\u1ea1n b\u00e8";

    /** Id of the friend in the selected row, read by the actions when they run. */
    public int selectedId = -1;
    private boolean locked;
    private Hashtable sentKeys = new Hashtable();
    private MenuScreen2 previous;
    private int listY;
    private int visibleRows;

    public static FriendList getInstance() {
        if (instance == null) {
            instance = new FriendList();
        }
        return instance;
    }

    private FriendList() {
        leftCommand = new MenuItem("Menu", new FriendAction(this, FriendAction.MENU));
        rightCommand = new MenuItem("Close", new CloseFriendListAction(this));
        layout();
    }

    public static boolean isLocked(FriendList screen) {
        return screen.locked;
    }

    /** Opens the list; locked, a chosen row visits that friend's farm. */
    public final void setBlocking(boolean lock) {
        locked = lock;
        if (GameCanvas.currentScreen != this) {
            previous = GameCanvas.currentScreen;
        }
        selected = 0;
        enter();
        if (friends == null) {
            refresh(this);
        }
    }

    /** Asks the server for the list again; the reply closes the waiting notice. */
    public static void refresh(FriendList screen) {
        screen.sentKeys.clear();
        GameCanvas.showPromo();
        GameSender.getInstance().requestFriendList();
    }

    /** True when the request named by key was already sent since the last refresh. */
    public final boolean isBlocked(String key) {
        if (sentKeys.containsKey(key)) {
            return true;
        }
        sentKeys.put(key, key);
        return false;
    }

    public static Player2 findFriend(int id) {
        if (friends == null) {
            return null;
        }
        for (int i = 0; i < friends.size(); ++i) {
            Player2 friend = (Player2) friends.elementAt(i);
            if (friend.id == id) {
                return friend;
            }
        }
        return null;
    }

    public final void close() {
        locked = false;
        if (previous != null) {
            previous.enter();
        } else {
            SocialScreen.getInstance().enter();
        }
    }

    public final Player2 selectedFriend() {
        if (friends == null || selected < 0 || selected >= friends.size()) {
            return null;
        }
        return (Player2) friends.elementAt(selected);
    }

    /** Menu of the selected row; locked, the farm visit runs directly. */
    final void openMenu() {
        Player2 friend = selectedFriend();
        if (friend == null) {
            return;
        }
        selectedId = friend.id;
        if (locked) {
            new FriendAction(this, FriendAction.FARM).execute();
            return;
        }
        Vector items = new Vector();
        items.addElement(new MenuItem("Nh\u1eafn tin", new FriendAction(this, FriendAction.CHAT)));
        items.addElement(new MenuItem("Th\u0103m trang tr\u1ea1i", new FriendAction(this, FriendAction.FARM)));
        items.addElement(new MenuItem("Th\u0103m nh\u00e0", new FriendAction(this, FriendAction.HOME)));
        for (int i = 0; commands != null && i < commands.size(); ++i) {
            Object[] c = (Object[]) commands.elementAt(i);
            int kind = ((Byte) c[1]).byteValue(), code = ((Integer) c[2]).intValue();
            byte type = ((Byte) c[3]).byteValue();
            items.addElement(new MenuItem((String) c[0], kind == 0 ? new ServerListAction(this, (String) c[0], (String[]) c[4], code, type, (byte[]) c[5])
                    : kind == 1 ? (Command2) new SendRequestAction(this, code, type) : new CachedRequestAction(selectedId, type, code)));
        }
        items.addElement(new MenuItem("C\u1eadp nh\u1eadt", new RefreshFriendsAction(this)));
        GameCanvas.menuOverlay.show(items, 0);
    }

    public void layout() {
        listY = GameCanvas.fontBold.getHeight() + 8;
        visibleRows = (GameCanvas.screenHeight - MenuScreen2.softKeyHeight - listY) / MenuScreen2.rowHeight;
        if (visibleRows < 1) {
            visibleRows = 1;
        }
    }

    public void handleInput() {
        int count = friends == null ? 0 : friends.size();
        if (count > 0) {
            if (GameCanvas.consumeKey(2)) {
                selected = (selected + count - 1) % count;
            } else if (GameCanvas.consumeKey(8)) {
                selected = (selected + 1) % count;
            } else if (GameCanvas.consumeKey(5)) {
                openMenu();
            } else if (GameCanvas.pointerUp && GameCanvas.pointerY >= listY
                    && GameCanvas.pointerY < GameCanvas.screenHeight - MenuScreen2.softKeyHeight) {
                int row = top() + (GameCanvas.pointerY - listY) / MenuScreen2.rowHeight;
                if (row < count) {
                    GameCanvas.pointerUp = false;
                    if (row == selected) {
                        openMenu();
                    }
                    selected = row;
                }
            }
        }
        super.handleInput();
    }

    private int top() {
        return selected < visibleRows ? 0 : selected - visibleRows + 1;
    }

    public void paint(Graphics g) {
        GameCanvas.resetGraphics(g);
        g.setColor(0xF3E2BC);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.fontBold.drawString(g, updateTitle, GameCanvas.centerX, 4, 2);
        if (friends == null || friends.size() == 0) {
            GameCanvas.fontPlain.drawString(g, friends == null ? "..." : "(0)", GameCanvas.centerX, listY + 4, 2);
        } else {
            int top = top();
            for (int i = top; i < friends.size() && i < top + visibleRows; ++i) {
                int y = listY + (i - top) * MenuScreen2.rowHeight;
                if (i == selected) {
                    Drawing.drawCursor(g, 2, y, GameCanvas.screenWidth - 4, MenuScreen2.rowHeight);
                }
                Player2 friend = (Player2) friends.elementAt(i);
                GameCanvas.fontPlain.drawString(g, friend.name, 8, y + 3, 0);
            }
        }
        super.paint(g);
    }
}
