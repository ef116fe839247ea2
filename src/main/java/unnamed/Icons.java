package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The park catalogue: item definitions, tiles, entity footprints, placed entities, buildings and
 * food shop entries, read from the entry "catalog" of the archive /icons.av, and the art of that
 * archive (entry "i" + id for icons, "a" + id for achievements, "s" + id for tile sheets). An
 * instance is one drawable icon.
 * <p>
 * catalog, in DataInputStream order, each section a short count then its records:
 * items (short id, UTF name, byte type, short category, int price xu, int price gold,
 * short iconId, short tileIndex, short overlay); tiles (short id, byte sheetId, short sx, short sy,
 * short w, short h); templates (short id, byte n, n x (byte dx, byte dy)); entities (byte level,
 * byte tileX, byte tileY, byte extra, short id); buildings (short id, UTF title, UTF tag, byte n,
 * n x (byte column, byte row, byte level)); shop entries (short id, UTF name, byte category,
 * int price xu, int price luong).
 */
public final class Icons {
    /** Item definitions indexed by item id (gaps null). */
    public static CatalogueItem[] items = new CatalogueItem[0];
    /** Tiles indexed by tile id. */
    public static Tile[] tiles = new Tile[0];
    /** Building zones (Zone). */
    public static Vector buildings = new Vector();
    /** Placed map entities (Entity). */
    public static Vector entities = new Vector();
    /** Entity templates (Template). */
    public static Vector templates = new Vector();
    /** Shop entries (Slot). */
    public static Vector shopEntries = new Vector();

    private static ArchiveLoader pack;

    public Image image;

    /** Opens the icon archive and reads the catalogue; GameCanvas does this once at start. */
    public Icons() {
        load();
    }

    private static void load() {
        pack = new ArchiveLoader("/icons.av");
        byte[] data = pack.readEntry("catalog");
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int n = in.readShort();
            CatalogueItem[] defs = new CatalogueItem[0];
            for (int i = 0; i < n; ++i) {
                CatalogueItem e = new CatalogueItem();
                e.id = in.readShort();
                e.name = in.readUTF();
                e.type = in.readByte();
                e.category = in.readShort();
                e.prices[0] = in.readInt();
                e.prices[1] = in.readInt();
                e.iconId = in.readShort();
                e.tileIndex = in.readShort();
                e.overlay = in.readShort();
                if (e.id >= defs.length) {
                    CatalogueItem[] grown = new CatalogueItem[e.id + 1];
                    System.arraycopy(defs, 0, grown, 0, defs.length);
                    defs = grown;
                }
                defs[e.id] = e;
            }
            n = in.readShort();
            Tile[] sheetTiles = new Tile[0];
            for (int i = 0; i < n; ++i) {
                Tile t = new Tile();
                t.id = in.readShort();
                t.sheetId = in.readByte();
                t.sx = in.readShort();
                t.sy = in.readShort();
                t.w = in.readShort();
                t.h = in.readShort();
                if (t.id >= sheetTiles.length) {
                    Tile[] grown = new Tile[t.id + 1];
                    System.arraycopy(sheetTiles, 0, grown, 0, sheetTiles.length);
                    sheetTiles = grown;
                }
                sheetTiles[t.id] = t;
            }
            Vector temps = new Vector();
            for (int i = in.readShort(); i > 0; --i) {
                Template t = new Template();
                t.id = in.readShort();
                for (int k = in.readByte(); k > 0; --k) {
                    t.points.addElement(new Point(in.readByte(), in.readByte()));
                }
                temps.addElement(t);
            }
            Vector ents = new Vector();
            for (int i = in.readShort(); i > 0; --i) {
                int level = in.readByte();
                int tx = in.readByte();
                int ty = in.readByte();
                int extra = in.readByte();
                ents.addElement(new Entity(level, tx * Level.cellSize, ty * Level.cellSize, extra, in.readShort()));
            }
            Vector zones = new Vector();
            for (int i = in.readShort(); i > 0; --i) {
                Zone z = new Zone();
                z.id = in.readShort();
                z.title = in.readUTF();
                z.tag = in.readUTF();
                for (int k = in.readByte(); k > 0; --k) {
                    int col = in.readByte();
                    int row = in.readByte();
                    z.cells.addElement(new Point(col, row, in.readByte()));
                }
                zones.addElement(z);
            }
            Vector shop = new Vector();
            for (int i = in.readShort(); i > 0; --i) {
                Slot slot = new Slot();
                slot.id = in.readShort();
                slot.name = in.readUTF();
                slot.category = in.readByte();
                slot.values[0] = in.readInt();
                slot.values[1] = in.readInt();
                shop.addElement(slot);
            }
            items = defs;
            tiles = sheetTiles;
            templates = temps;
            entities = ents;
            buildings = zones;
            shopEntries = shop;
        } catch (Exception e) {
            // A damaged catalogue leaves the tables as they were.
            e.printStackTrace();
        }
    }

    private Icons(Image image) {
        this.image = image;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    /** The art entry name, or null when the archive lacks it. */
    private static Image art(String name) {
        Image img = ResourceCache.get("icons/" + name);
        if (img == null) {
            byte[] data = pack != null ? pack.readEntry(name) : null;
            if (data == null) {
                return null;
            }
            try {
                img = Image.createImage(data, 0, data.length);
            } catch (Exception e) {
                return null;
            }
            ResourceCache.put("icons/" + name, img);
        }
        return img;
    }

    /** The icon with this id, or null when there is none. */
    public static Image find(int iconId) {
        return art("i" + iconId);
    }

    /** The icon with this id; a blank placeholder when there is none. */
    public static Image getIcon(int iconId) {
        Image img = find(iconId);
        return img != null ? img : ArchiveLoader.blankImage(16 * BaseScreen.scale, 16 * BaseScreen.scale);
    }

    /** The icon of an item. */
    public static Image image(int itemId) {
        CatalogueItem item = getItem(itemId);
        return getIcon(item != null ? item.iconId : itemId);
    }

    public static Icons getAchievement(int id) {
        Image img = art("a" + id);
        return new Icons(img != null ? img : ArchiveLoader.blankImage(16 * BaseScreen.scale, 16 * BaseScreen.scale));
    }

    /** The tile sheet with this id; a blank sheet (big enough to cut tiles from) without art. */
    public static SpriteSheet getSheet(int id) {
        Image img = art("s" + id);
        if (img == null) {
            img = ResourceCache.get("icons/blank");
            if (img == null) {
                img = ArchiveLoader.blankImage(256 * BaseScreen.scale, 256 * BaseScreen.scale);
                ResourceCache.put("icons/blank", img);
            }
        }
        return new SpriteSheet(img, 1, 1);
    }

    /** The definition of an item, or null. */
    public static CatalogueItem getItem(int id) {
        return id >= 0 && id < items.length ? items[id] : null;
    }

    public static Template findTemplate(int id) {
        for (int i = 0; i < templates.size(); ++i) {
            Template t = (Template) templates.elementAt(i);
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** The worn item (ItemRef) with this id, or null. */
    public static ItemRef findById(Vector worn, int id) {
        for (int i = 0; i < worn.size(); ++i) {
            ItemRef ref = (ItemRef) worn.elementAt(i);
            if (ref.id == id) {
                return ref;
            }
        }
        return null;
    }

    /** The worn item whose definition has this type, or null. */
    public static ItemRef findByType(int type, Vector worn) {
        for (int i = 0; i < worn.size(); ++i) {
            ItemRef ref = (ItemRef) worn.elementAt(i);
            CatalogueItem item = getItem(ref.id);
            if (item != null && item.type == type) {
                return ref;
            }
        }
        return null;
    }

    /** The definition of the worn item of this type, or null. */
    public static CatalogueItem findDefinition(Vector worn, int type) {
        ItemRef ref = findByType(type, worn);
        return ref != null ? getItem(ref.id) : null;
    }

    /** Types 30, 40 and 50 (body, hair, face) cannot be taken off. */
    public static boolean isFixedType(int type) {
        return type == 30 || type == 40 || type == 50;
    }

    /** The one record of a record store as a stream, or null when there is none. */
    public static DataInputStream openRecord(String name) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, false);
            if (rs.getNumRecords() == 0) {
                return null;
            }
            byte[] data = rs.enumerateRecords(null, null, false).nextRecord();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }

    /** Drops the cached art and every stored record except the login record. */
    public static void clear() {
        ResourceCache.clear();
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; ++i) {
            if (!"avlogin".equals(stores[i])) {
                try {
                    RecordStore.deleteRecordStore(stores[i]);
                } catch (Exception e) {
                }
            }
        }
    }

    /** Drops the cached art and reads the archive and its catalogue again (new server list). */
    public static void refresh() {
        ResourceCache.clear();
        load();
    }
}
