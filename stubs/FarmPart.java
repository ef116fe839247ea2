// Stand-in for the game's server: the farm part (catalogue, a farm per player, shop, visits and thefts).

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Requests in the layouts of the client's FarmServer, replies in those of its PacketHandler. Farm
 * time runs in minutes: one second of real time is one farm minute, plus clockOffset (minutes).
 * Plot growth: a crop is ripe after growDays * 60 minutes and spent lifeDays * 60 minutes later.
 * Money: money[1] is the farm money (xu prices), money[2] the lượng; animals are ids by position.
 */
public final class FarmPart implements Part {
    static final int CATALOGUE_IMAGE = 54, TILES = 55, CATALOGUE = 56, CHANGES = 51, INVENTORY = 60,
            REFRESH = 61, BUY_ITEM = 62, SELL = 63, PLANT = 64, USE_ITEM = 65, HARVEST = 66, ARREST = 67,
            TRANSFER_OFFER = 69, BUY_LAND = 70, BUY_ANIMAL = 71, ANSWER = 72, SELL_ANIMAL = 73, COLLECT = 74,
            TRANSFER = 75, PLOT = 78, ANIMAL = 79, GO_AREA = 13, AREA = 11, VILLAGE = 25, FARM_AREA = 24;
    /**
     * Crops: id, name, growDays, lifeDays, value, xu, lượng. A crop stays ripe lifeDays * 60 s, longer
     * than the client's own refresh (every 300 s), so a player who waits on the farm sees it ripe.
     */
    static final Object[][] CROPS = {{1, "Corn", 1, 6, 10, 20, 1}, {2, "Carrot", 2, 6, 25, 40, 2}};
    /** Animals: kind, name, xu, lượng, produce value, hours to grow (and to produce). */
    static final Object[][] ANIMALS = {{50, "Hen", 100, 1, 5, 2}, {51, "Cow", 400, 4, 15, 4}};
    /** Products: id, name, category (action drawn), kind (0 plots, 1 animals), xu, lượng, value. */
    static final int[][] PRODUCTS = {{111, 2, 0, 60, 1, 20}, {112, 4, 1, 80, 1, 20}};
    static final String[] PRODUCT_NAMES = {"Compost", "Vitamin"};
    static final int SUPPLY_PRICE = 10, LAND_PRICE = 100, MAX_PLOTS = 48, TRANSFER_LIMIT = 1000;
    /** Minutes added to the farm clock (to let crops ripen without waiting). */
    public static long clockOffset;

    static final class Plot {
        int crop = -1, distribution = 100;
        long planted, watered, distAt;
        boolean noWorms, noGrass, harvested;
        final Vector thieves = new Vector();
    }

    static final class Animal {
        int kind, progress = 60;
        long born, fed, collected;
        boolean sick0, sick1;
    }

    static final class Farm {
        final Vector plots = new Vector(), animals = new Vector();
        /** id -> Integer count: seeds (< 50), supplies (101..110), products (111..127), harvest (1000 + crop or kind). */
        final Hashtable stock = new Hashtable();
    }

    public static long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    static Farm farm(Account a) {
        Farm f = (Farm) a.props.get("farm");
        if (f == null) {
            f = new Farm();
            for (int i = 0; i < 6; i++) {
                f.plots.addElement(new Plot());
            }
            add(f, 1, 5);
            add(f, 101, 2);
            add(f, 107, 5);
            a.props.put("farm", f);
        }
        return f;
    }

    static int count(Farm f, int id) {
        Integer n = (Integer) f.stock.get(new Integer(id));
        return n == null ? 0 : n.intValue();
    }

    static void add(Farm f, int id, int n) {
        int left = count(f, id) + n;
        if (left > 0) {
            f.stock.put(new Integer(id), new Integer(left));
        } else {
            f.stock.remove(new Integer(id));
        }
    }

    static int value(int id) {
        for (int i = 0; i < CROPS.length; i++) {
            if (id == (Integer) CROPS[i][0]) {
                return (Integer) CROPS[i][4];
            }
        }
        for (int i = 0; i < ANIMALS.length; i++) {
            if (id == (Integer) ANIMALS[i][0]) {
                return (Integer) ANIMALS[i][4];
            }
        }
        for (int i = 0; i < PRODUCTS.length; i++) {
            if (id == PRODUCTS[i][0]) {
                return PRODUCTS[i][5];
            }
        }
        return 0;
    }

    static Object[] crop(int id) {
        for (int i = 0; i < CROPS.length; i++) {
            if (id == (Integer) CROPS[i][0]) {
                return CROPS[i];
            }
        }
        return null;
    }

    static Object[] animalKind(int kind) {
        for (int i = 0; i < ANIMALS.length; i++) {
            if (kind == (Integer) ANIMALS[i][0]) {
                return ANIMALS[i];
            }
        }
        return null;
    }

    /** Minutes since the crop was planted. */
    static int growth(Plot p) {
        return (int) (now() - p.planted);
    }

    static boolean ripe(Plot p) {
        Object[] c = crop(p.crop);
        int g = growth(p);
        return c != null && !p.harvested && g >= (Integer) c[2] * 60 && g - (Integer) c[2] * 60 <= (Integer) c[3] * 60;
    }

    /** Fertility falls by one every three minutes. */
    static int distribution(Plot p) {
        return (int) Math.max(0, p.distribution - (now() - p.distAt) / 3);
    }

    static int age(Animal a) {
        return (int) (now() - a.born);
    }

    /** Grown animals produce once per growing time after their last collection. */
    static boolean ready(Animal a) {
        int hours = (Integer) animalKind(a.kind)[5];
        return age(a) >= hours * 60 && now() - a.collected >= hours * 60;
    }

    static boolean hungry(Animal a) {
        return now() - a.fed > 120;
    }

    public boolean handle(Session s, int code, DataInputStream in) throws IOException {
        GameServer server = s.server;
        if (code == AREA || code == GO_AREA) {
            // Asking for the farm village from outside the farm: the catalogue and the inventory
            // come first (60 makes the client ask again, and that request enters the village).
            // The catalogue is also pushed as a server push (sendCatalogue) or before the first
            // farm request.
            int area = in.readByte();
            if (area != VILLAGE || s.area == VILLAGE || s.area == FARM_AREA || s.account.props.remove("going") != null) {
                return false;
            }
            sendCatalogue(s);
            return true;
        }
        if (code < REFRESH || code > TRANSFER || code == ARREST || code == 68 || code == TRANSFER_OFFER) {
            return false;
        }
        if (s.account.props.get("catalogue") == null) {
            sendCatalogue(s);
        }
        int owner = code == BUY_ITEM || code == SELL || code == BUY_ANIMAL || code == ANSWER ? s.id : in.readInt();
        Account oa = server.account(owner);
        if (oa == null) {
            new Frame(REFRESH).i(-1).to(s);
            return true;
        }
        Farm f = farm(oa), mine = farm(s.account);
        boolean own = owner == s.id;
        switch (code) {
        case REFRESH:
            s.account.props.remove("stole");
            if (s.area != FARM_AREA) {
                // Onto a farm: out of the village (its players see the player go), and the client
                // takes its animals from this 61 (on the farm a 61 leaves them as they are).
                server.leaveArea(s);
                s.area = FARM_AREA;
                s.account.props.put("seen", places(f.animals));
            }
            sendFarm(s, owner);
            return true;
        case BUY_ITEM: {
            int id = in.readByte(), currency = in.readByte();
            int price = price(id, currency);
            if (price < 0) {
                GameServer.message(s, "This item is not sold.");
            } else if (s.money[1 + currency] < price) {
                GameServer.message(s, "not enough money");
            } else {
                s.money[1 + currency] -= price;
                add(mine, id, 1);
                new Frame(BUY_ITEM).b(id).b(1).i(s.money[1 + currency]).b(1 + currency).to(s);
            }
            return true;
        }
        case SELL: {
            int id = in.readShort(), key = id >= 111 ? id : 1000 + id, n = count(mine, key);
            if (n == 0) {
                GameServer.message(s, "You have none of these.");
                return true;
            }
            add(mine, key, -n);
            s.money[1] += n * value(id);
            new Frame(SELL).i(n * value(id)).i(s.money[1]).s(id).to(s);
            if (s.money[1] >= TRANSFER_LIMIT) {
                new Frame(TRANSFER_OFFER).utf("Move " + s.money[1] + " farm money into").to(s);
            }
            return true;
        }
        case PLANT: {
            int index = in.readByte(), seed = in.readByte();
            Plot p = plot(f, index);
            if (p == null || !own && seed != -1) {
                GameServer.message(s, "You can not plant here.");
            } else if (seed == -1) {
                p.crop = -1;
                pushPlot(server, owner, index, s);
            } else if (count(mine, seed) == 0 || crop(seed) == null) {
                GameServer.message(s, "You have no such seed.");
            } else if (p.crop != -1) {
                GameServer.message(s, "Dig the plot first.");
            } else {
                add(mine, seed, -1);
                Plot fresh = new Plot();
                fresh.crop = seed;
                fresh.planted = fresh.watered = fresh.distAt = now();
                f.plots.setElementAt(fresh, index);
                new Frame(PLANT).i(owner).b(index).b(seed).to(s);
                pushPlot(server, owner, index, s);
            }
            return true;
        }
        case USE_ITEM:
            useItem(s, owner, f, mine, in.readByte(), in.readByte());
            return true;
        case HARVEST: {
            int index = in.readByte();
            Plot p = plot(f, index);
            if (p == null || !ripe(p)) {
                GameServer.message(s, "Nothing to harvest.");
            } else if (own) {
                int n = 5 + distribution(p) / 10;
                p.harvested = true;
                add(mine, 1000 + p.crop, n);
                new Frame(HARVEST).b(index).s(n).to(s);
                pushPlot(server, owner, index, s);
            } else if (!p.thieves.contains(new Integer(s.id)) && !arrested(s, owner)) {
                p.thieves.addElement(new Integer(s.id));
                s.account.props.put("stole", new Integer(owner));
                pushPlot(server, owner, index, s);
                add(mine, 1000 + p.crop, 1);
                new Frame(HARVEST).b(index).s(1).to(s);
            }
            return true;
        }
        case BUY_LAND:
            if (!own) {
                GameServer.message(s, "Only the owner can buy land.");
            } else if (f.plots.size() >= MAX_PLOTS) {
                GameServer.message(s, "Your farm is full.");
            } else if (s.money[1] < LAND_PRICE * f.plots.size()) {
                GameServer.message(s, "not enough money");
            } else {
                s.money[1] -= LAND_PRICE * f.plots.size();
                f.plots.addElement(new Plot());
                new Frame(BUY_LAND).i(owner).i(s.money[1]).b(1).to(s);
                sendFarm(s, owner);
            }
            return true;
        case BUY_ANIMAL: {
            int kind = in.readByte(), currency = in.readByte();
            Object[] k = animalKind(kind);
            int price = k == null ? 0 : (Integer) k[2 + currency];
            if (k == null) {
                GameServer.message(s, "This animal is not sold.");
            } else if (s.money[1 + currency] < price) {
                GameServer.message(s, "not enough money");
            } else {
                s.money[1 + currency] -= price;
                Animal a = new Animal();
                a.kind = kind;
                a.born = a.fed = a.collected = now();
                mine.animals.addElement(a);
                new Frame(BUY_ANIMAL).b(kind).i(s.money[1 + currency]).b(1 + currency).to(s);
            }
            return true;
        }
        case ANSWER:
            // Question 1 (asked when the owner collects products): "sell the whole harvest?".
            if (in.readByte() == 1) {
                Vector ids = ids(mine, 1000, 1099);
                for (int i = 0; i < ids.size(); i++) {
                    int key = ((Integer) ids.elementAt(i)).intValue(), n = count(mine, key);
                    add(mine, key, -n);
                    s.money[1] += n * value(key - 1000);
                    new Frame(SELL).i(n * value(key - 1000)).i(s.money[1]).s(key - 1000).to(s);
                }
            }
            return true;
        case SELL_ANIMAL: {
            int index = in.readByte();
            Animal a = animal(f, index);
            if (!own || a == null) {
                GameServer.message(s, "You can not sell this animal.");
            } else {
                f.animals.setElementAt(null, index);
                s.money[1] += (Integer) animalKind(a.kind)[2] / 2 + a.progress;
                new Frame(SELL_ANIMAL).i(owner).b(index).i(s.money[1]).to(s);
                pushAnimal(server, owner, index, null);
            }
            return true;
        }
        case COLLECT: {
            int index = in.readByte();
            Animal a = animal(f, index);
            if (a == null || !ready(a)) {
                GameServer.message(s, "Nothing to collect.");
            } else if (own || !arrested(s, owner)) {
                int n = own ? 1 + a.progress / 25 : 1;
                a.collected = now();
                add(mine, 1000 + a.kind, n);
                new Frame(COLLECT).b(index).s(n).to(s);
                pushAnimal(server, owner, index, null);
                if (own) {
                    new Frame(ANSWER).b(1).utf("Sell the whole harvest?").to(s);
                }
            }
            return true;
        }
        case TRANSFER: {
            int choice = in.readByte(), amount = s.money[1];
            // Farm money moves into xu (money[0]) one to one.
            s.money[1] = 0;
            s.money[0] += amount;
            new Frame(TRANSFER).i(choice == 0 ? amount : 0).i(s.money[1]).to(s);
            return true;
        }
        default:
            return false;
        }
    }

    /**
     * A visitor is arrested on a second theft in one visit, or when the owner is on its own farm
     * watching it; an owner online is told.
     */
    static boolean arrested(Session thief, int owner) {
        Session o = thief.server.session(owner);
        boolean watched = o != null && o.area == FARM_AREA && new Integer(owner).equals(o.account.props.get("viewing"));
        if (!watched && !new Integer(owner).equals(thief.account.props.get("stole"))) {
            return false;
        }
        new Frame(ARREST).i(owner).to(thief);
        if (o != null) {
            GameServer.message(o, thief.name + " was caught stealing on your farm.");
        }
        return true;
    }

    static void useItem(Session s, int owner, Farm f, Farm mine, int target, int item) {
        boolean onAnimal = item > 103 && item <= 110 || item >= 111 && PRODUCTS[item - 111][2] == 1;
        if (item != 100 && count(mine, item) == 0) {
            GameServer.message(s, "You have none of these.");
            return;
        }
        if (onAnimal) {
            Animal a = animal(f, target);
            if (a == null) {
                GameServer.message(s, "There is no such animal.");
                return;
            }
            Frame r = new Frame(USE_ITEM).b(target).b(item);
            if (item == 104 || item >= 111) {
                a.progress = Math.min(100, a.progress + 20);
            } else if (item == 105) {
                a.sick0 = false;
            } else if (item == 106) {
                a.sick1 = false;
            } else if (item == 107 + a.kind - 50) {
                a.fed = now();
            } else {
                GameServer.message(s, "This animal does not eat that.");
                return;
            }
            add(mine, item, -1);
            (item == 104 ? r.b(a.progress) : r).to(s);
            pushAnimal(s.server, owner, target, s);
            return;
        }
        Plot p = plot(f, target);
        if (p == null || p.crop == -1 && item != 100) {
            GameServer.message(s, "Nothing grows there.");
            return;
        }
        if (item == 100) {
            p.watered = now();
        } else if (item == 101 || item >= 111) {
            p.distribution = Math.min(100, distribution(p) + 30);
            p.distAt = now();
        } else if (item == 102) {
            p.noWorms = true;
        } else if (item == 103) {
            p.noGrass = true;
        }
        if (item != 100) {
            add(mine, item, -1);
            Frame r = new Frame(USE_ITEM).b(target).b(item);
            (item == 101 ? r.b(distribution(p)) : r).to(s);
        }
        pushPlot(s.server, owner, target, s);
    }

    static Plot plot(Farm f, int index) {
        return index >= 0 && index < f.plots.size() ? (Plot) f.plots.elementAt(index) : null;
    }

    static Animal animal(Farm f, int index) {
        return index >= 0 && index < f.animals.size() ? (Animal) f.animals.elementAt(index) : null;
    }

    /** A seed's (or supply's, product's) price in xu (currency 0) or lượng (1); -1 if not sold. */
    static int price(int id, int currency) {
        Object[] c = crop(id);
        if (c != null) {
            return (Integer) c[5 + currency];
        }
        if (id >= 101 && id <= 110) {
            return currency == 0 ? SUPPLY_PRICE : 1;
        }
        return id >= 111 && id - 111 < PRODUCTS.length ? PRODUCTS[id - 111][3 + currency] : -1;
    }

    // ---- frames ----

    static Frame writePlot(Frame f, Plot p, Session viewer) {
        f.b(p.crop);
        if (p.crop != -1) {
            int stolen = p.harvested ? 100 : p.thieves.contains(new Integer(viewer.id)) ? 20 : 0;
            f.s(growth(p)).b(distribution(p)).b(stolen).bool(now() - p.watered > 30)
                    .bool(!p.noGrass && growth(p) >= 10).bool(!p.noWorms && growth(p) >= 20);
        }
        return f;
    }

    static Frame writeAnimal(Frame f, Animal a) {
        if (a == null) {
            return f.b(-1);
        }
        return f.b(a.kind).i(age(a)).b(a.progress).b(0).b(ready(a) ? 1 : 0).bool(hungry(a)).bool(a.sick0).bool(a.sick1);
    }

    static void sendFarm(Session s, int owner) {
        Account a = s.server.account(owner);
        if (a == null) {
            new Frame(REFRESH).i(-1).to(s);
            return;
        }
        Farm f = farm(a);
        s.account.props.put("viewing", new Integer(owner));
        Frame out = new Frame(REFRESH).i(owner).b(f.plots.size());
        for (int i = 0; i < f.plots.size(); i++) {
            writePlot(out, (Plot) f.plots.elementAt(i), s);
        }
        out.b(f.animals.size());
        for (int i = 0; i < f.animals.size(); i++) {
            writeAnimal(out, (Animal) f.animals.elementAt(i));
        }
        out.to(s);
    }

    /** The places of the animals that are there. */
    static Vector places(Vector animals) {
        Vector v = new Vector();
        for (int i = 0; i < animals.size(); i++) {
            if (animals.elementAt(i) != null) {
                v.addElement(new Integer(i));
            }
        }
        return v;
    }

    /** The sessions on this owner's farm, except one. */
    static Vector viewers(GameServer server, int owner, Session except) {
        Vector v = new Vector();
        for (int i = 0; i < server.sessions.size(); i++) {
            Session o = (Session) server.sessions.elementAt(i);
            if (o != except && o.area == FARM_AREA && new Integer(owner).equals(o.account.props.get("viewing"))) {
                v.addElement(o);
            }
        }
        return v;
    }

    static void pushPlot(GameServer server, int owner, int index, Session except) {
        Vector v = viewers(server, owner, except);
        Plot p = (Plot) farm(server.account(owner)).plots.elementAt(index);
        for (int i = 0; i < v.size(); i++) {
            Session o = (Session) v.elementAt(i);
            Frame f = writePlot(new Frame(PLOT).b(index), p, o);
            // A 78 carries the whole state even for an empty plot (only the 61 has the short form).
            if (p.crop == -1) {
                f.s(0).b(0).b(0).bool(false).bool(false).bool(false);
            }
            f.to(o);
        }
    }

    /**
     * 79 to each viewer that knows the animal: a removal names it by its id (its place in the 61), an
     * update by its place in the viewer's own list (the animals of its 61 that are still there).
     */
    static void pushAnimal(GameServer server, int owner, int index, Session except) {
        Vector v = viewers(server, owner, except);
        Animal a = (Animal) farm(server.account(owner)).animals.elementAt(index);
        for (int i = 0; i < v.size(); i++) {
            Session o = (Session) v.elementAt(i);
            Vector seen = (Vector) o.account.props.get("seen");
            int place = seen.indexOf(new Integer(index));
            if (place >= 0) {
                writeAnimal(new Frame(ANIMAL).b(a == null ? index : place), a).to(o);
            }
            if (a == null) {
                seen.removeElement(new Integer(index));
            }
        }
    }

    /** The catalogue (56, 55, 54, 51), then the inventory (60), which moves the player to the village. */
    public static void sendCatalogue(Session s) throws IOException {
        Frame c = new Frame(CATALOGUE).s(CROPS.length);
        for (int i = 0; i < CROPS.length; i++) {
            Object[] r = CROPS[i];
            c.b((Integer) r[0]).utf((String) r[1]).b((Integer) r[2]).b((Integer) r[3]).s((Integer) r[4]).s(0)
                    .s((Integer) r[5]).s(0).s(0);
            for (int t = 0; t < 8; t++) {
                c.s(i * 8 + t);
            }
        }
        c.s(10);
        for (int i = 0; i < 10; i++) {
            c.b(101 + i).s(SUPPLY_PRICE);
        }
        for (int i = 0; i < CROPS.length; i++) {
            c.s((Integer) CROPS[i][6]);
        }
        for (int i = 0; i < 10; i++) {
            c.s(1);
        }
        c.s(ANIMALS.length);
        for (int i = 0; i < ANIMALS.length; i++) {
            Object[] r = ANIMALS[i];
            c.b((Integer) r[0]).utf((String) r[1]).utf("Grows in " + r[5] + " hours").i((Integer) r[2])
                    .s((Integer) r[3]).s((Integer) r[4]).s((Integer) r[5]);
        }
        c.b(PRODUCTS.length);
        for (int i = 0; i < PRODUCTS.length; i++) {
            int[] r = PRODUCTS[i];
            c.s(r[0]).s(r[3]).b(r[1]).b(r[2]).utf(PRODUCT_NAMES[i]).s(r[4]).s(r[5]);
        }
        c.b(0).to(s);
        Frame t = new Frame(TILES).s(CROPS.length * 8);
        for (int i = 0; i < CROPS.length * 8; i++) {
            t.s(i).s(i % 8 * 16).b(i / 8 * 16).b(16).b(16).b(0);
        }
        t.to(s);
        BufferedImage sheet = new BufferedImage(128, 16 * CROPS.length, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(sheet, "png", png);
        Frame image = new Frame(CATALOGUE_IMAGE).s(0).s(1).s(png.size());
        byte[] data = png.toByteArray();
        for (int i = 0; i < data.length; i++) {
            image.b(data[i]);
        }
        image.to(s);
        new Frame(CHANGES).b(0).i(1).i(s.money[1]).to(s);
        Farm f = farm(s.account);
        Frame inv = new Frame(INVENTORY);
        Vector own = ids(f, 0, 49);
        own.addAll(ids(f, 101, 110));
        writeCounts(inv, f, own, 0, false);
        writeCounts(inv, f, ids(f, 1000, 1099), 1000, false);
        inv.i(s.money[1]).b(s.stats[Account.ENERGY]).b(s.account.mood);
        writeCounts(inv, f, ids(f, 111, 127), 0, true);
        inv.b(0).to(s);
        s.account.props.put("catalogue", Boolean.TRUE);
        s.account.props.put("going", Boolean.TRUE);
    }

    static Vector ids(Farm f, int from, int to) {
        Vector v = new Vector();
        for (int id = from; id <= to; id++) {
            if (count(f, id) > 0) {
                v.addElement(new Integer(id));
            }
        }
        return v;
    }

    /** [byte n] n x ([byte or short id - base][short count]). */
    static void writeCounts(Frame out, Farm f, Vector ids, int base, boolean wide) {
        out.b(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            int id = ((Integer) ids.elementAt(i)).intValue();
            (wide ? out.s(id - base) : out.b(id - base)).s(count(f, id));
        }
    }
}
