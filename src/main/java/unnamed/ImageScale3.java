package unnamed;

/**
 * Triples a pixel-art image with the Scale3x rules, so edges stay sharp instead of turning into
 * steps. Two pixels count as the same colour when their YUV values lie within the tolerances.
 */
public final class ImageScale3 extends ImageUtil {

    private static boolean same(int p1, int p2) {
        return !isColorDifferent(p1, p2, 0x30 << 16, 0x07 << 8, 0x06, 0);
    }

    /**
     * dst must hold w * h * 9 pixels; it receives the image 3w wide and 3h high.
     */
    public static void scale(int[] src, int[] dst, int w, int h) {
        for (int y = 0; y < h; y++) {
            int up = y > 0 ? y - 1 : y;
            int down = y < h - 1 ? y + 1 : y;
            for (int x = 0; x < w; x++) {
                int left = x > 0 ? x - 1 : x;
                int right = x < w - 1 ? x + 1 : x;
                int a = src[up * w + left];
                int b = src[up * w + x];
                int c = src[up * w + right];
                int d = src[y * w + left];
                int e = src[y * w + x];
                int f = src[y * w + right];
                int g = src[down * w + left];
                int hh = src[down * w + x];
                int i = src[down * w + right];
                int[] out = {e, e, e, e, e, e, e, e, e};
                if (!same(b, hh) && !same(d, f)) {
                    boolean db = same(d, b);
                    boolean bf = same(b, f);
                    boolean dh = same(d, hh);
                    boolean hf = same(hh, f);
                    out[0] = db ? d : e;
                    out[1] = db && !same(e, c) || bf && !same(e, a) ? b : e;
                    out[2] = bf ? f : e;
                    out[3] = db && !same(e, g) || dh && !same(e, a) ? d : e;
                    out[5] = bf && !same(e, i) || hf && !same(e, c) ? f : e;
                    out[6] = dh ? d : e;
                    out[7] = dh && !same(e, i) || hf && !same(e, g) ? hh : e;
                    out[8] = hf ? f : e;
                }
                for (int k = 0; k < 9; k++) {
                    dst[(3 * y + k / 3) * 3 * w + 3 * x + k % 3] = out[k];
                }
            }
        }
    }
}
