package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Decoded images kept by name so that each is decoded once; cleared to free memory.
 */
public final class ResourceCache {
    private static final Hashtable images = new Hashtable();

    private ResourceCache() {
    }

    public static Image get(String name) {
        return (Image) images.get(name);
    }

    public static void put(String name, Image image) {
        images.put(name, image);
    }

    public static void clear() {
        images.clear();
    }
}
