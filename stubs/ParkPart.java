// Stand-in for the game's server: the park part (player actions, gifts, food counters, home invites and visits, chest, music).

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Park requests in the layouts of the client's Messenger, SocialScreen (REQ_*) and GameRequests.
 * Prices follow the client's catalogue (resgen: gifts 7 Rose, 8 Teddy bear; food entries 1-4).
 * Money: money[0] xu, money[2] luong.
 */
public final class ParkPart implements Part {
    static final int INVENTORY = 30, MOVE = 15, STATS = 22, VISIT_HOME = 14, GIFT = 58, ACTION = 59,
            BUY_ENTRY = -38, INVITE = -68, EXPEL = -69, VISITORS = -72, REFRESH = -15, TRACK = -84,
            TRACK_OFFER = -83, REMOVE_ITEM = 24, USE_ITEM = 25, DISCARD = -95, SHOP = 31, SHOP_ITEM = -98,
            PLAYER_CAME = 51, CLOTHES = -24, RANK = 29,
            REQUEST = 7, TRADE_OFFER = 54, TRADE = 55, NEARBY = -73, SHORTCUTS = -76;
    /** Trade entries (request id = xu given to the selected player) and shortcuts (request id 1: who is here). */
    static final int[] GIVE = {100, 1000};
    static final int WHO_IS_HERE = 1;
    /** The shopkeeper of the park areas (ids above 2,000,000,000 are not players): its goods, id, xu, luong. */
    static final int SHOPKEEPER = 2000000001;
    static final int[][] GOODS = {{4, 500, 5}, {5, 1000, 10}, {6, 800, 8}, {9, 2000, 20}};
    /** Gifts: item id, xu, luong. */
    static final int[][] GIFTS = {{7, 200, 2}, {8, 300, 3}};
    /** Food counter entries: id, xu. */
    static final int[][] FOOD = {{1, 100}, {2, 200}, {3, 150}, {4, 120}};
    /** Action kinds that cost xu: flowers (0) and a gift animation (102). */
    static final int[][] PAID = {{0, 10000}, {102, 2000}};
    /** The home area (level 2); a visitor's home owner is kept in its account's props. */
    static final int HOME_AREA = 1;
    /** Areas with a song, offered on each arrival: area, track id, title. */
    static final Object[][] TRACKS = {{new Integer(2), new Integer(1), "Park song"}};

    /** Sessions that have moved since their last area entry. */
    private final Hashtable arrived = new Hashtable();

    public boolean handle(Session s, int code, DataInputStream in) throws IOException {
        GameServer server = s.server;
        switch (code) {
        case 5:
        case 10:
        case 11:
        case 13:
            // Requests that lead to another area entry (see SessionPart): the next move is a first one.
            arrived.remove(s);
            return false;
        case MOVE:
            Object before = arrived.put(s, new Integer(s.area));
            if (s.area != -1 && s.area != 24 && s.area != 25 && !new Integer(s.area).equals(before)) {
                // The first move in a park area: its shopkeeper stands beside the entrance (the farm
                // and its village (24, 25) have none: there code 51 is the farm's catalogue).
                new Frame(PLAYER_CAME).i(SHOPKEEPER).utf("Shopkeeper").b(0).s(144).s(120).b(1).b(0).s(0).to(s);
                Frame f = new Frame(NEARBY).b(GIVE.length);
                for (int i = 0; i < GIVE.length; i++) {
                    f.utf("Give " + GIVE[i] + " xu").i(GIVE[i]).i(0xFFFF00);
                }
                f.to(s);
                new Frame(SHORTCUTS).b(1).utf("Who is here").i(WHO_IS_HERE).s(1).to(s);
                WorldPart.sendParcels(s);
                offerTrack(s);
            }
            return false;
        case REQUEST: {
            // [int request][int selected player or -1]; the room admin's requests are TablePart's.
            int request = in.readInt();
            Session t = server.session(in.readInt());
            if (request == WHO_IS_HERE) {
                Vector v = server.inArea(s.area, null);
                StringBuffer b = new StringBuffer("Here: ");
                for (int i = 0; i < v.size(); i++) {
                    b.append(i > 0 ? ", " : "").append(((Session) v.elementAt(i)).name);
                }
                GameServer.message(s, b.toString());
            } else if (request != GIVE[0] && request != GIVE[1]) {
                return false;
            } else if (t == null || t.area != s.area || t == s) {
                GameServer.message(s, "Choose a player near you first.");
            } else if (s.money[0] < request) {
                GameServer.message(s, "Not enough money.");
            } else {
                // The offer waits for the partner's answer (55).
                t.account.props.put("offer" + s.id, new Integer(request));
                new Frame(TRADE_OFFER).i(s.id).utf(s.name + " gives you " + request + " xu. Accept?").to(t);
            }
            return true;
        }
        case TRADE: {
            // [int partner][bool accepted]: both learn the outcome [bool done][UTF][byte currency 0][int balance].
            Session p = server.session(in.readInt());
            boolean yes = in.readBoolean();
            Integer amount = p == null ? null : (Integer) s.account.props.remove("offer" + p.id);
            if (amount == null) {
                return true;
            }
            boolean done = yes && p.money[0] >= amount.intValue();
            if (done) {
                p.money[0] -= amount.intValue();
                s.money[0] += amount.intValue();
            }
            String text = done ? p.name + " gave " + s.name + " " + amount + " xu." : "No trade between " + p.name + " and " + s.name + ".";
            Frame a = new Frame(TRADE).bool(done).utf(text), b = new Frame(TRADE).bool(done).utf(text);
            if (done) {
                a.b(0).i(s.money[0]);
                b.b(0).i(p.money[0]);
            }
            a.to(s);
            b.to(p);
            return true;
        }
        case USE_ITEM: {
            // Wear a chest item (or take a worn one off into the chest); everyone here sees it.
            Short item = new Short(in.readShort());
            Vector chest = chest(s.account);
            if (s.account.worn.removeElement(item)) {
                chest.addElement(item);
            } else if (chest.removeElement(item)) {
                s.account.worn.addElement(item);
            } else {
                GameServer.message(s, "You do not have this item.");
                return true;
            }
            Frame f = new Frame(USE_ITEM).i(s.id).s(item.shortValue());
            if (s.area == -1) {
                f.to(s);
            } else {
                server.broadcast(s.area, f, null);
            }
            return true;
        }
        case REMOVE_ITEM: {
            short item = in.readShort();
            if (s.account.worn.removeElement(new Short(item)) && s.area != -1) {
                server.broadcast(s.area, new Frame(REMOVE_ITEM).i(s.id).s(item), s);
            }
            return true;
        }
        case DISCARD: {
            // An item thrown away lands at the player's feet as a parcel (WorldPart).
            short item = in.readShort();
            if (chest(s.account).removeElement(new Short(item)) && s.area != -1) {
                WorldPart.dropParcel(s, item);
            }
            return true;
        }
        case SHOP: {
            // [byte mode 0][int category][UTF title][byte n][n x short][int shop][byte m][m x (UTF caption, UTF code)]
            if (in.readInt() != SHOPKEEPER) {
                GameServer.message(s, "Nothing to trade here.");
                return true;
            }
            Frame f = new Frame(SHOP).b(0).i(1).utf("Shop").b(GOODS.length);
            for (int i = 0; i < GOODS.length; i++) {
                f.s(GOODS[i][0]);
            }
            f.i(SHOPKEEPER).b(GOODS.length);
            for (int i = 0; i < GOODS.length; i++) {
                f.utf("Buy for " + GOODS[i][1] + " xu?").utf("");
            }
            f.to(s);
            return true;
        }
        case SHOP_ITEM: {
            // [int shop][short item][byte category]; reply -24 [short item][int money][byte 0], or [-1].
            in.readInt();
            int item = in.readShort();
            int price = find(GOODS, item, 1);
            if (price < 0 || s.money[0] < price) {
                new Frame(CLOTHES).s(-1).to(s);
            } else {
                s.money[0] -= price;
                chest(s.account).addElement(new Short((short) item));
                new Frame(CLOTHES).s(item).i(s.money[0]).b(0).to(s);
            }
            return true;
        }
        case ACTION: {
            Session t = server.session(in.readInt());
            int kind = in.readShort();
            int price = find(PAID, kind, 1);
            if (t == null || t.area != s.area || s.area == -1) {
                new Frame(ACTION).i(s.id).i(-1).s(-1).utf("This player is not here.").to(s);
            } else if (s.money[0] < price) {
                new Frame(ACTION).i(s.id).i(t.id).s(-1).utf("Not enough money: " + price + " xu needed.").to(s);
            } else {
                s.money[0] -= Math.max(price, 0);
                if (price > 0) {
                    // The new balance: a 58 from the player to nobody (HomePart.paid).
                    new Frame(GIFT).i(s.id).i(-1).s(0).i(s.money[0]).b(1).to(s);
                }
                // The pairing (100) is already shown by the sender; the others place both avatars.
                server.broadcast(s.area, new Frame(ACTION).i(s.id).i(t.id).s(kind).s(kind == 100 ? 1 : 0),
                        kind == 100 ? s : null);
                if (kind == 0) {
                    // Flowers: petals (show 0) fall over the area's map for a while.
                    WorldPart.show(server, s.area, 0);
                }
            }
            return true;
        }
        case GIFT: {
            Session t = server.session(in.readInt());
            int item = in.readShort(), currency = in.readByte();
            int price = find(GIFTS, item, currency);
            int purse = currency == 2 ? 2 : 0;
            String refusal = t == null || t.area != s.area ? "This player is not here."
                    : price < 0 ? "This item is not a gift." : s.money[purse] < price ? "Not enough money." : null;
            if (refusal != null) {
                new Frame(GIFT).i(s.id).i(-1).s(-1).utf(refusal).i(0).b(0).to(s);
                return true;
            }
            s.money[purse] -= price;
            Short worn = new Short((short) item);
            if (!t.account.worn.contains(worn)) {
                t.account.worn.addElement(worn);
            }
            server.broadcast(s.area, new Frame(GIFT).i(s.id).i(t.id).s(item).i(s.money[purse]).b(currency), null);
            // A gift makes the one who gets it more charming and raises its rank (level): its own
            // stats are pushed to it, its rank (29) and sparkles of the gift to everyone here.
            t.stats[Account.CHARM]++;
            t.stats[Account.LEVEL]++;
            sendStats(t, t.account);
            server.broadcast(s.area, new Frame(RANK).i(t.id).s(t.stats[Account.LEVEL]), null);
            WorldPart.sparkle(t, item);
            return true;
        }
        case BUY_ENTRY: {
            int entry = in.readShort();
            int price = find(FOOD, entry, 1);
            if (price < 0 || s.money[0] < price) {
                new Frame(BUY_ENTRY).s(-1).to(s);
            } else {
                s.money[0] -= price;
                // Food feeds: energy up by a tenth of the price, at most 100.
                s.stats[Account.ENERGY] = (short) Math.min(100, s.stats[Account.ENERGY] + price / 10);
                new Frame(BUY_ENTRY).s(entry).i(s.money[0]).to(s);
            }
            return true;
        }
        case REFRESH:
            sendStats(s, server.account(in.readInt()));
            return true;
        case INVENTORY: {
            Vector chest = chest(s.account);
            Frame f = new Frame(INVENTORY).b(chest.size());
            for (int i = 0; i < chest.size(); i++) {
                f.s(((Short) chest.elementAt(i)).shortValue());
            }
            f.to(s);
            return true;
        }
        case INVITE: {
            int mode = in.readByte();
            Session other = server.session(in.readInt());
            if (other == null || other.area != s.area) {
                GameServer.message(s, "This player is not here.");
            } else if (mode == 0) {
                other.account.props.put("invitedBy" + s.id, Boolean.TRUE);
                new Frame(INVITE).b(0).i(s.id).to(other);
            } else if (s.account.props.remove("invitedBy" + other.id) != null) {
                // Accepted: the invitee goes there (service 11, then VISIT_HOME with this id).
                new Frame(INVITE).b(1).i(other.id).to(s);
            }
            return true;
        }
        case VISIT_HOME: {
            Session owner = server.session(in.readInt());
            if (owner == null) {
                GameServer.message(s, "The owner is not online.");
            } else if (server.enterArea(s, HOME_AREA)) {
                arrived.remove(s);
                s.account.props.put("visiting", new Integer(owner.id));
                sendVisitors(owner);
            }
            return true;
        }
        case EXPEL: {
            Session v = server.session(in.readInt());
            if (v != null && v.area == HOME_AREA && new Integer(s.id).equals(v.account.props.get("visiting"))) {
                v.account.props.remove("visiting");
                new Frame(EXPEL).to(v);
                sendVisitors(s);
            }
            return true;
        }
        case TRACK: {
            int id = in.readInt();
            byte[] data = song(id);
            Frame f = new Frame(TRACK).b(id).i(data.length);
            for (int i = 0; i < data.length; i++) {
                f.b(data[i]);
            }
            f.to(s);
            return true;
        }
        default:
            return false;
        }
    }

    /** The row's column for the key in column 0, -1 when there is none. */
    private static int find(int[][] table, int key, int column) {
        for (int i = 0; i < table.length; i++) {
            if (table[i][0] == key && column < table[i].length) {
                return table[i][column];
            }
        }
        return -1;
    }

    static Vector chest(Account a) {
        Vector v = (Vector) a.props.get("chest");
        if (v == null) {
            v = new Vector();
            a.props.put("chest", v);
        }
        return v;
    }

    /** STATS [int id] then 6 shorts, or [-1]. */
    static void sendStats(Session s, Account a) {
        Frame f = new Frame(STATS).i(a == null ? -1 : a.id);
        for (int i = 0; a != null && i < a.stats.length; i++) {
            f.s(a.stats[i]);
        }
        f.to(s);
    }

    /** VISITORS [byte n][n x (int id, UTF name)]: who is in the owner's home now. */
    private static void sendVisitors(Session owner) {
        Vector v = owner.server.inArea(HOME_AREA, owner);
        Frame f = new Frame(VISITORS);
        Vector here = new Vector();
        for (int i = 0; i < v.size(); i++) {
            Session o = (Session) v.elementAt(i);
            if (new Integer(owner.id).equals(o.account.props.get("visiting"))) {
                here.addElement(o);
            }
        }
        f.b(here.size());
        for (int i = 0; i < here.size(); i++) {
            f.i(((Session) here.elementAt(i)).id).utf(((Session) here.elementAt(i)).name);
        }
        f.to(owner);
    }

    /** TRACK_OFFER [UTF title][byte id] when the area has a song. */
    private static void offerTrack(Session s) {
        for (int i = 0; i < TRACKS.length; i++) {
            if (((Integer) TRACKS[i][0]).intValue() == s.area) {
                new Frame(TRACK_OFFER).utf((String) TRACKS[i][2]).b(((Integer) TRACKS[i][1]).intValue()).to(s);
            }
        }
    }

    /** A one-track MIDI file: a few notes whose pitches follow the id. */
    static byte[] song(int id) {
        byte[] head = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 0};
        byte[] notes = new byte[4 * 8 + 4];
        int n = 0;
        for (int k = 0; k < 4; k++) {
            int pitch = 60 + (id * 3 + k * 4) % 24;
            byte[] ev = {0, (byte) 0x90, (byte) pitch, 100, 96, (byte) 0x80, (byte) pitch, 0};
            System.arraycopy(ev, 0, notes, n, 8);
            n += 8;
        }
        notes[n++] = 0;
        notes[n++] = (byte) 0xFF;
        notes[n++] = 0x2F;
        notes[n] = 0;
        byte[] out = new byte[head.length + notes.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(notes, 0, out, head.length, notes.length);
        out[21] = (byte) notes.length;
        return out;
    }
}
