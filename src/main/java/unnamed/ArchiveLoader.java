package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Reads a resource archive: int entry count, then per entry a UTF name, an int length and that
 * many bytes (images are PNG files). One archive is open at a time (current). A missing archive
 * or entry never fails: images fall back to a blank placeholder, raw entries to null.
 */
public final class ArchiveLoader {
    public static ArchiveLoader current;
    private final Hashtable entries = new Hashtable();
    private final String path;

    public ArchiveLoader(String path) {
        this.path = path;
        InputStream in = null;
        try {
            in = ArchiveLoader.class.getResourceAsStream(path);
            if (in != null) {
                DataInputStream dis = new DataInputStream(in);
                int count = dis.readInt();
                for (int i = 0; i < count; ++i) {
                    String name = dis.readUTF();
                    byte[] data = new byte[dis.readInt()];
                    dis.readFully(data);
                    entries.put(name, data);
                }
            }
        } catch (Exception e) {
            // A damaged archive keeps the entries read so far.
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** The bytes of an entry, or null. */
    public byte[] readEntry(String name) {
        return (byte[]) entries.get(name);
    }

    public static void open(String path) {
        current = new ArchiveLoader(path);
    }

    public static void close() {
        current = null;
    }

    /**
     * An image of the open archive (decoded once, kept in ResourceCache); a blank placeholder
     * when it is missing.
     */
    public static Image loadImage(String name) {
        if (current == null) {
            return blankImage(16 * BaseScreen.scale, 16 * BaseScreen.scale);
        }
        String key = current.path + "/" + name;
        Image img = ResourceCache.get(key);
        if (img == null) {
            byte[] data = current.readEntry(name);
            try {
                img = Image.createImage(data, 0, data.length);
            } catch (Exception e) {
                img = blankImage(16 * BaseScreen.scale, 16 * BaseScreen.scale);
            }
            ResourceCache.put(key, img);
        }
        return img;
    }

    /** A fully transparent image. */
    public static Image blankImage(int w, int h) {
        if (w < 1) {
            w = 1;
        }
        if (h < 1) {
            h = 1;
        }
        return Image.createRGBImage(new int[w * h], w, h, true);
    }
}
