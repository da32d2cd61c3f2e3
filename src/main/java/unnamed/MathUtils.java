/*
 * Static helpers for fixed-point trigonometry on whole degrees scaled by 1024, random numbers,
 * rectangle tests, integer square root, string splitting, big-endian reads and thin wrappers over
 * RecordStorage. The static initializer builds the cosine and tangent tables from the sine table,
 * so sin, cos and atan2Degrees work once the class is initialized. A second static block loads an
 * image resource during that same initialization.
 */
package unnamed;

import selnoVo.GameScreen;
import java.util.Random;

public final class MathUtils {

    private static Random random = new Random();

    // cosine and tangent of 0..90 degrees, scaled by 1024; filled by initTrigTables()
    private static short cosTable[];
    /**
     * Entry 90 is Integer.MAX_VALUE because cos 90 is 0, so findTanIndex can always match a steep
     * slope.
     */
    private static int tanTable[];


    // sine of 0..90 degrees, scaled by 1024
    private static short sinTable[] = {0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024};
    static {
        initTrigTables();
    }
    public static final int[] colorPalette = new int[]{
            0x18B0F8,
            0x1D92B6,
            0xA9E0,
            0xF8F870,
            0x18D89C,
            0x31E8F7,
            0x369493,
            0x6ACEAD,
            0xDEB06B,
            0x82A7B8,
            0xF48B8C,
            0x101010,
            0xD4E6EB,
            0xE8F8F8,
            0x18D89C,
            0x5FA994,
    };
    // image anchors: TOP | RIGHT, BOTTOM | LEFT, BOTTOM | RIGHT
    public static int topRight = 24;
    public static int bottomLeft = 36;
    public static int bottomRight = 40;

    /**
     * Reads a 4-byte length and then exactly that many bytes; returns null if either read throws,
     * for example on a negative length or a short stream.
     */
    public static byte[] readBytes(NetMessage source) {
        byte[] buff = null;
        try {
            int lent = source.reader().readInt();
            "lent = ".concat(String.valueOf(lent));
            buff = new byte[lent];
            source.reader().readFully(buff);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return buff;
    }

    static {
        GameScreen.loadImageRes("/iconmenu.png");
    }

    public static final void placeholder() {
    }

    public static final void debug() {
    }

    public static final void trace() {
    }


    public static void initTrigTables() {
        cosTable = new short[91];
        tanTable = new int[91];

        int idx;
        for (idx = 0; idx <= 90; ++idx) {
            cosTable[idx] = sinTable[90 - idx];
            if (cosTable[idx] == 0) {
                tanTable[idx] = Integer.MAX_VALUE;
            } else {
                // For idx 45: (724 << 10) / 724 = 1024, which is tan 45 = 1.0 at scale 1024.
                tanTable[idx] = (sinTable[idx] << 10) / cosTable[idx];
            }
        }

    }

    public static int absValue(int value) {
        // Integer.MIN_VALUE comes back unchanged because its negation overflows.
        return value > 0 ? value : -value;
    }

    
    public static void setLinkPlatform(String link) {
        RecordStorage.saveString("ARMYIPlink", link);
    }

    
    public static String getLinkPlatform() {
        return RecordStorage.loadString("ARMYIPlink");
    }

    public static final int sin(int angle) {
        // Each quadrant is mapped onto the 0..90 table by symmetry; for example, sin(210) =
        // -sinTable[30] = -512.
        angle = normalizeAngle(angle);
        if (angle >= 0 && angle < 90) {
            return sinTable[angle];
        } else if (angle >= 90 && angle < 180) {
            return sinTable[180 - angle];
        } else {
            return angle >= 180 && angle < 270 ? -sinTable[angle - 180] : -sinTable[360 - angle];
        }
    }

    public static final int cos(int angle) {
        angle = normalizeAngle(angle);
        if (angle >= 0 && angle < 90) {
            return cosTable[angle];
        } else if (angle >= 90 && angle < 180) {
            return -cosTable[180 - angle];
        } else {
            return angle >= 180 && angle < 270 ? -cosTable[angle - 180] : cosTable[360 - angle];
        }
    }

    /**
     * Returns the first degree whose tangent reaches the given value, so the angle rounds up; 1024
     * gives 45.
     */
    private static int findTanIndex(int tan) {
        for (int idx = 0; idx <= 90; ++idx) {
            if (tanTable[idx] >= tan) {
                return idx;
            }
        }

        return 0;
    }

    /**
     * For dx -10, dy 10 the ratio is 1024, giving 45 and then 180 - 45 = 135. When dx is 0, the
     * result is 90 for positive dy and 270 otherwise, including dy 0.
     */
    public static final int atan2Degrees(int dx, int dy) {
        int angle;
        if (dx != 0) {
            angle = Math.abs((dy << 10) / dx);
            angle = findTanIndex(angle);
            if (dy >= 0 && dx < 0) {
                angle = 180 - angle;
            }

            if (dy < 0 && dx < 0) {
                angle += 180;
            }

            if (dy < 0 && dx >= 0) {
                angle = 360 - angle;
            }
        } else {
            angle = dy > 0 ? 90 : 270;
        }

        return angle;
    }

    /**
     * Wraps only once, so results fall in 0..359 only for inputs from -360 to 719.
     */
    public static final int normalizeAngle(int angle) {
        if (angle >= 360) {
            angle -= 360;
        }

        if (angle < 0) {
            angle += 360;
        }

        return angle;
    }

    public static int randomRange(int min, int max) {
        // Returns min..max-1; max must exceed min, or nextInt throws.
        return min + random.nextInt(max - min);
    }

    public static int randomBelow(int bound) {
        // The remainder keeps the sign of nextInt, so results range from -(bound-1) to bound-1.
        return random.nextInt() % bound;
    }

    public static boolean hasAlphaBits(int color) {
        // Any nonzero top byte gives true, including ones with the sign bit set.
        return color >> 24 != 0;
    }

    
    public static boolean rectContains(int px, int py, int x, int y, int width, int height) {
        // Half-open: the right and bottom edges are outside.
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public static boolean rectOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        // Edges are inclusive, so rectangles that only touch count as overlapping.
        return x1 + width1 >= x2 && x1 <= x2 + width2 && y1 + height1 >= y2 && y1 <= y2 + height2;
    }

    /**
     * Newton iteration stops once successive guesses differ by at most 1, so the result can be off
     * by one. For 100 the guesses run 50, 26, 14, 10, 10.
     */
    public static int sqrt(int value) {
        if (value <= 0) {
            return 0;
        } else {
            int guess = (value + 1) / 2;

            int previous;
            do {
                previous = guess;
                guess = guess / 2 + value / (2 * guess);
            } while (Math.abs(previous - guess) > 1);

            return guess;
        }
    }

    /**
     * Recurses once per separator and allocates the array at the last piece, sized index+1;
     * ("a,b", ",", 0) gives {"a", "b"}, and a trailing separator adds an empty last piece.
     */
    public static String[] splitString(String text, String separator, int index) {
        String[] parts;
        int end;
        if ((end = text.indexOf(separator)) >= 0) {
            String rest = text.substring(end + separator.length());
            parts = splitString(rest, separator, index + 1);
        } else {
            parts = new String[index + 1];
            end = text.length();
        }

        parts[index] = text.substring(0, end);
        return parts;
    }

    public static void savePrefInt(String key, int value) {
        RecordStorage.saveByte(key, value);
    }

    public static void savePrefString(String key, String value) {
        RecordStorage.saveString(key, value);
    }

    
    public static String loadPref(String key) {
        return RecordStorage.loadString(key);
    }

    private static int unsigned(byte value) {
        return value & 255;
    }

    
    public static final int readUnsignedShort(int offset, byte[] data) {
        // Big-endian, with data[offset] as the high byte; masking prevents sign extension, so
        // bytes 0x01, 0xFF give 511.
        return unsigned(data[offset]) << 8 | unsigned(data[offset + 1]);
    }

}
