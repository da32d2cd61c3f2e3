package unnamed;

/**
 * Doubles a pixel-art image with the Scale2x rules, so edges stay sharp instead of turning into
 * steps. Two pixels count as the same colour when their YUV values lie within the tolerances.
 */
public final class ImageScale2 extends ImageUtil {

    private static boolean same(int p1, int p2) {
        return !isColorDifferent(p1, p2, 0x30 << 16, 0x07 << 8, 0x06, 0);
    }

    /**
     * dst must hold w * h * 4 pixels; it receives the image 2w wide and 2h high.
     */
    public static void scale(int[] src, int[] dst, int w, int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int e = src[y * w + x];
                int b = src[(y > 0 ? y - 1 : y) * w + x];
                int d = src[y * w + (x > 0 ? x - 1 : x)];
                int f = src[y * w + (x < w - 1 ? x + 1 : x)];
                int hh = src[(y < h - 1 ? y + 1 : y) * w + x];
                int e0 = e;
                int e1 = e;
                int e2 = e;
                int e3 = e;
                if (!same(b, hh) && !same(d, f)) {
                    e0 = same(d, b) ? d : e;
                    e1 = same(b, f) ? f : e;
                    e2 = same(d, hh) ? d : e;
                    e3 = same(hh, f) ? f : e;
                }
                int row = 2 * y * 2 * w;
                dst[row + 2 * x] = e0;
                dst[row + 2 * x + 1] = e1;
                dst[row + 2 * w + 2 * x] = e2;
                dst[row + 2 * w + 2 * x + 1] = e3;
            }
        }
    }
}
