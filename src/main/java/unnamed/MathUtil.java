package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Integer maths (fixed point: sin and cos are scaled by 1024), random numbers, image helpers and
 * record storage.
 */
public final class MathUtil {
    private static Random rng = new Random();
    /** sin of 0..90 degrees, times 1024. */
    private static int[] sinTable;

    private MathUtil() {
    }

    public static void init() {
        rng = new Random(System.currentTimeMillis());
        sinTable = new int[91];
        for (int i = 0; i <= 90; ++i) {
            sinTable[i] = (int) (Math.sin(Math.toRadians(i)) * 1024.0 + 0.5);
        }
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    /** A random number in [0, n); 0 when n <= 0. */
    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        return (rng.nextInt() & 0x7fffffff) % n;
    }

    /** A random number in [a, b]. */
    public static int randomBetween(int a, int b) {
        return a + random(b - a + 1);
    }

    /** Wraps an angle in degrees into [0, 360). */
    public static int normalizeAngle(int deg) {
        deg %= 360;
        return deg < 0 ? deg + 360 : deg;
    }

    /** Converts degrees to the unit of sin and cos (whole degrees in [0, 360)). */
    public static int toRad(int deg) {
        return normalizeAngle(deg);
    }

    /** sin of an angle in degrees, times 1024. */
    public static int sin(int deg) {
        if (sinTable == null) {
            init();
        }
        deg = normalizeAngle(deg);
        if (deg <= 90) {
            return sinTable[deg];
        }
        if (deg <= 180) {
            return sinTable[180 - deg];
        }
        if (deg <= 270) {
            return -sinTable[deg - 180];
        }
        return -sinTable[360 - deg];
    }

    public static int cos(int deg) {
        return sin(deg + 90);
    }

    /** Integer distance between two points. */
    public static int distance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /** Direction of (dx, dy) in degrees [0, 360), y pointing up. */
    public static int angle(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        return normalizeAngle((int) (Math.toDegrees(Math.atan2(dy, dx)) + 0.5));
    }

    /**
     * Builds a tile sheet: data is a PNG, palette (when not empty) the RGB triples that replace
     * the PNG's palette, for the time of day. Returns a blank image when the data is unusable.
     */
    public static Image decodeTiles(byte[] palette, byte[] data) {
        try {
            if (palette != null && palette.length >= 3) {
                data = replacePalette(data, palette);
            }
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return ArchiveLoader.blankImage(16, 16);
        }
    }

    private static byte[] replacePalette(byte[] png, byte[] palette) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream(png.length + palette.length);
        DataOutputStream dos = new DataOutputStream(out);
        out.write(png, 0, 8);
        int pos = 8;
        while (pos + 8 <= png.length) {
            int len = ((png[pos] & 0xff) << 24) | ((png[pos + 1] & 0xff) << 16) | ((png[pos + 2] & 0xff) << 8) | (png[pos + 3] & 0xff);
            String type = new String(png, pos + 4, 4);
            if (type.equals("PLTE")) {
                byte[] chunk = new byte[4 + palette.length];
                System.arraycopy(png, pos + 4, chunk, 0, 4);
                System.arraycopy(palette, 0, chunk, 4, palette.length);
                dos.writeInt(palette.length);
                dos.write(chunk);
                dos.writeInt(crc(chunk));
            } else {
                out.write(png, pos, len + 12);
            }
            pos += len + 12;
        }
        dos.flush();
        return out.toByteArray();
    }

    private static int crc(byte[] b) {
        int c = 0xffffffff;
        for (int i = 0; i < b.length; ++i) {
            c ^= b[i] & 0xff;
            for (int k = 0; k < 8; ++k) {
                c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
            }
        }
        return ~c;
    }

    /** A region of an image; a blank image of that size when it cannot be cut. */
    public static Image subImage(int x, int y, int w, int h, Image src) {
        if (w <= 0 || h <= 0) {
            return ArchiveLoader.blankImage(1, 1);
        }
        if (src == null || x < 0 || y < 0 || x + w > src.getWidth() || y + h > src.getHeight()) {
            return ArchiveLoader.blankImage(w, h);
        }
        return Image.createImage(src, x, y, w, h, 0);
    }

    /** Replaces the one record of a record store with data. */
    public static void saveRecord(String name, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }
}
