// Stand-in for the game's server: homes (furniture placed, stored, sold; the chest size) and the clothes shop.

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One home per player, kept in its account: the pieces placed on the home map (level 2, 1-based,
 * area 1) and a chest of furniture taken off the floor. Requests in the layouts of the client's
 * GameRequests; visits (VISIT_HOME, the "visiting" prop) are ParkPart's. A piece placed or stored
 * is sent back in the request's layout; the other answers come as a MESSAGE (code 0): it closes
 * the loading box, shows the text; an answer that changes the xu is followed by a 58 that carries
 * the new balance (paid).
 */
public final class HomePart implements Part {
    static final int CLOTHES = -24, PLACE = -74, STORE = -66, BUY = -67, SELL = -65, DELETE = -80,
            SET_FLAGS = -71, CHEST_UPGRADE = -100;
    /** A bigger chest: 10 more places, for 1000 xu times the new size / 10. */
    static final int CHEST_STEP = 10, CHEST_PRICE = 1000;
    /** The home map is level 2: area 1. */
    static final int HOME_AREA = 1;
    /** GameScreen.MAX_ITEMS */
    static final int MAX_PIECES = 20;
    /** The catalogue's items (/icons.av): id, price in xu; names for the answers. */
    static final int[][] PRICES = {{4, 500}, {5, 1000}, {6, 800}, {7, 200}, {8, 300}, {9, 2000},
            {10, 1500}, {11, 3000}, {12, 700}};
    static final String[] NAMES = {"T-shirt", "Jeans", "Hat", "Rose", "Teddy bear", "Puppy", "Table", "Bed", "Vase"};
    /** Furniture item ids: categories 10-12. */
    static final int FIRST_FURNITURE = 10, LAST_FURNITURE = 12;

    /** A home: placed pieces {item id, tile x, tile y, floor, flags, value} and the chest (Integer ids). */
    static final class Home {
        final Vector pieces = new Vector();
        final Vector chest = new Vector();
        int chestSize = CHEST_STEP;

        Home() {
            // Every home starts with the table that the client's catalogue places at (9, 5).
            pieces.addElement(new int[] {10, 9, 5, 1, 0, 0});
        }

        int[] at(int x, int y) {
            for (int i = 0; i < pieces.size(); i++) {
                int[] p = (int[]) pieces.elementAt(i);
                if (p[1] == x && p[2] == y) {
                    return p;
                }
            }
            return null;
        }
    }

    static Home home(Account a) {
        Home h = (Home) a.props.get("home");
        if (h == null) {
            h = new Home();
            a.props.put("home", h);
        }
        return h;
    }

    static int index(int id) {
        for (int i = 0; i < PRICES.length; i++) {
            if (PRICES[i][0] == id) {
                return i;
            }
        }
        return -1;
    }

    static boolean isFurniture(int id) {
        return id >= FIRST_FURNITURE && id <= LAST_FURNITURE;
    }

    public boolean handle(Session s, int code, DataInputStream in) throws IOException {
        switch (code) {
        case CLOTHES:
            buyClothes(s, in.readShort());
            in.readByte();
            return true;
        case PLACE:
            place(s, in.readShort(), in.readByte(), in.readByte(), in.readByte());
            return true;
        case STORE:
            store(s, in.readShort(), in.readByte(), in.readByte());
            in.readByte();
            return true;
        case BUY:
            buy(s, in.readInt());
            return true;
        case SELL:
        case DELETE:
            takeFromChest(s, code == SELL ? in.readInt() : in.readShort(), code == SELL);
            return true;
        case SET_FLAGS: {
            int id = in.readShort();
            in.readByte();
            int x = in.readByte();
            int y = in.readByte();
            setFlags(s, id, x, y, in.readByte(), in.readByte());
            return true;
        }
        case CHEST_UPGRADE: {
            Home h = home(s.account);
            int size = h.chestSize + CHEST_STEP;
            if (pay(s, CHEST_PRICE * size / CHEST_STEP)) {
                h.chestSize = size;
                paid(s, "Your chest has " + size + " places now. " + s.money[0] + " xu left.");
            }
            return true;
        }
        default:
            return false;
        }
    }

    /** The furniture of the own home may be changed only there. */
    private boolean inOwnHome(Session s) {
        Object owner = s.account.props.get("visiting");
        if (s.area != HOME_AREA || owner != null && !owner.equals(new Integer(s.id))) {
            GameServer.message(s, "You can change the furniture only in your own home.");
            return false;
        }
        return true;
    }

    /** An answer after which the xu differ: the text, then a 58 from the player to nobody that the client takes as its balance (currency 1). */
    private static void paid(Session s, String text) {
        GameServer.message(s, text);
        new Frame(ParkPart.GIFT).i(s.id).i(-1).s(0).i(s.money[0]).b(1).to(s);
    }

    private static boolean pay(Session s, int price) {
        if (s.money[0] < price) {
            GameServer.message(s, "Not enough money: " + price + " xu needed, you have " + s.money[0] + " xu.");
            return false;
        }
        s.money[0] -= price;
        return true;
    }

    /** [short item][byte x][byte y][byte floor]: from the chest if it holds one, else bought. */
    private void place(Session s, int id, int x, int y, int floor) {
        if (!inOwnHome(s)) {
            return;
        }
        Home h = home(s.account);
        int k = index(id);
        if (!isFurniture(id) || k < 0) {
            GameServer.message(s, "Item " + id + " is not furniture.");
        } else if (h.pieces.size() >= MAX_PIECES) {
            GameServer.message(s, "Your home is full (" + MAX_PIECES + " items).");
        } else if (x <= 0 || y <= 0 || h.at(x, y) != null) {
            GameServer.message(s, "There is no room for the " + NAMES[k] + " at " + x + "," + y + ".");
        } else if (h.chest.removeElement(new Integer(id)) || pay(s, PRICES[k][1])) {
            h.pieces.addElement(new int[] {id, x, y, floor, 0, 0});
            new Frame(PLACE).s(id).b(x).b(y).b(floor).to(s);
            paid(s, NAMES[k] + " placed at " + x + "," + y + ". " + h.pieces.size()
                    + " items in your home, " + s.money[0] + " xu left.");
        }
    }

    /** [short item][byte x][byte y][byte slot]: the piece there goes into the chest. */
    private void store(Session s, int id, int x, int y) {
        if (!inOwnHome(s)) {
            return;
        }
        Home h = home(s.account);
        int[] p = h.at(x, y);
        if (p == null || p[0] != id) {
            GameServer.message(s, "There is nothing to store at " + x + "," + y + ".");
            return;
        }
        if (h.chest.size() >= h.chestSize) {
            GameServer.message(s, "Your chest is full (" + h.chestSize + " places).");
            return;
        }
        h.pieces.removeElement(p);
        new Frame(STORE).s(id).b(x).b(y).b(p[3]).to(s);
        h.chest.addElement(new Integer(id));
        GameServer.message(s, NAMES[index(id)] + " stored in the chest (" + h.chest.size() + " in the chest).");
    }

    /** [int item]: a piece of furniture bought into the chest. */
    private void buy(Session s, int id) {
        int k = index(id);
        if (!isFurniture(id) || k < 0) {
            GameServer.message(s, "Item " + id + " is not sold here.");
        } else if (home(s.account).chest.size() >= home(s.account).chestSize) {
            GameServer.message(s, "Your chest is full (" + home(s.account).chestSize + " places).");
        } else if (pay(s, PRICES[k][1])) {
            home(s.account).chest.addElement(new Integer(id));
            paid(s, NAMES[k] + " bought into the chest. " + s.money[0] + " xu left.");
        }
    }

    /** Sell (half the price back) or delete (nothing back) a piece from the chest. */
    private void takeFromChest(Session s, int id, boolean sell) {
        Home h = home(s.account);
        int k = index(id);
        if (k < 0 || !h.chest.removeElement(new Integer(id))) {
            GameServer.message(s, "Your chest holds no item " + id + ".");
            return;
        }
        if (sell) {
            s.money[0] += PRICES[k][1] / 2;
            paid(s, NAMES[k] + " sold for " + PRICES[k][1] / 2 + " xu. You have " + s.money[0] + " xu.");
        } else {
            GameServer.message(s, NAMES[k] + " thrown away.");
        }
    }

    /** [short item][byte floor][byte x][byte y][byte flags][byte value]: marks of a placed piece. */
    private void setFlags(Session s, int id, int x, int y, int flags, int value) {
        if (!inOwnHome(s)) {
            return;
        }
        int[] p = home(s.account).at(x, y);
        if (p == null || p[0] != id) {
            GameServer.message(s, "There is no item " + id + " at " + x + "," + y + ".");
            return;
        }
        p[4] = flags;
        p[5] = value;
        GameServer.message(s, NAMES[index(id)] + " at " + x + "," + y + ": flags " + flags + ", value " + value + ".");
    }

    /** [short item][byte 1]: clothes for xu into the chest (ParkPart's); reply -24 [short item][int xu][byte 0], or [short -1]. */
    private static void buyClothes(Session s, int id) {
        int k = index(id);
        Short item = new Short((short) id);
        Vector chest = ParkPart.chest(s.account);
        if (k < 0 || isFurniture(id) || chest.contains(item) || s.account.worn.contains(item) || s.money[0] < PRICES[k][1]) {
            new Frame(CLOTHES).s(-1).to(s);
            return;
        }
        s.money[0] -= PRICES[k][1];
        chest.addElement(item);
        new Frame(CLOTHES).s(id).i(s.money[0]).b(0).to(s);
    }
}
