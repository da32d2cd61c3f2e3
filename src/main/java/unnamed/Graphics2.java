package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The surface every painter draws on: wraps the canvas's javax Graphics, which GameScreen sets
 * into graphics before each paint. Callers work in logical pixels; with a zoom factor scale above
 * 1 the images come from /x&lt;scale&gt;/ and coordinates and sizes are multiplied by scale, and
 * image sizes are reported divided by it. At scale 1 everything passes straight through.
 */
public class Graphics2 {

    /** The zoom factor. */
    public static int scale = 1;
    /** The zoom factor under the names the callers read it by. */
    public static final int zoomLevel = scale;
    public static final int softKeyStyle = scale;
    public static final int platform = scale;
    public static final int deviceType = scale;
    public static final int touchLevel = scale;
    public static final int keyLayout = scale;
    public static final int mode = scale;
    public static final int quality = scale;
    public static final int timeScale = scale;

    public Graphics graphics;

    public Graphics2() {
    }

    /**
     * A missing resource loads as a null image, and drawing it draws nothing.
     */
    public void drawImage(Image image, int x, int y, int anchor) {
        if (image != null) {
            graphics.drawImage(image, x * scale, y * scale, anchor);
        }
    }

    public void drawImage(Image image, float x, float y, int anchor) {
        drawImage(image, (int) x, (int) y, anchor);
    }

    public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        if (image != null) {
            graphics.drawRegion(image, srcX * scale, srcY * scale, width * scale, height * scale, transform, x * scale, y * scale, anchor);
        }
    }

    public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, float x, float y, int anchor) {
        drawRegion(image, srcX, srcY, width, height, transform, (int) x, (int) y, anchor);
    }

    public void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    public void setColor(int red, int green, int blue) {
        graphics.setColor(red, green, blue);
    }

    public void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x * scale, y * scale, width * scale, height * scale);
    }

    /**
     * An outlined rectangle, dotted when dotted is true.
     */
    public void drawFrame(int x, int y, int width, int height, boolean dotted) {
        graphics.setStrokeStyle(dotted ? Graphics.DOTTED : Graphics.SOLID);
        graphics.drawRect(x * scale, y * scale, width * scale, height * scale);
        graphics.setStrokeStyle(Graphics.SOLID);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
    }

    /**
     * A line, dotted when dotted is true.
     */
    public void drawLine(float x1, float y1, float x2, float y2, boolean dotted) {
        graphics.setStrokeStyle(dotted ? Graphics.DOTTED : Graphics.SOLID);
        drawLine((int) x1, (int) y1, (int) x2, (int) y2);
        graphics.setStrokeStyle(Graphics.SOLID);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.drawArc(x * scale, y * scale, width * scale, height * scale, startAngle, arcAngle);
    }

    public void translate(int x, int y) {
        graphics.translate(x * scale, y * scale);
    }

    public int getTranslateX() {
        return graphics.getTranslateX() / scale;
    }

    public int getTranslateY() {
        return graphics.getTranslateY() / scale;
    }

    public void setClip(int x, int y, int width, int height) {
        graphics.setClip(x * scale, y * scale, width * scale, height * scale);
    }

    public void setClip(float x, float y, float width, float height) {
        setClip((int) x, (int) y, (int) width, (int) height);
    }

    public int getClipX() {
        return graphics.getClipX() / scale;
    }

    public int getClipY() {
        return graphics.getClipY() / scale;
    }

    public int getClipWidth() {
        return graphics.getClipWidth() / scale;
    }

    public int getClipHeight() {
        return graphics.getClipHeight() / scale;
    }

    /** Width in logical pixels. */
    public static int getImageWidth(Image image) {
        return image.getWidth() / scale;
    }

    /** Height in logical pixels; 0 without an image (BackgroundScene's flat fill asks it of a null strip). */
    public static int getImageHeight(Image image) {
        return image == null ? 0 : image.getHeight() / scale;
    }

    /** Width in the image's own pixels, as getRGB counts them. */
    public static int getRawWidth(Image image) {
        return image.getWidth();
    }

    /** Height in the image's own pixels, as getRGB counts them. */
    public static int getRawHeight(Image image) {
        return image.getHeight();
    }

    /**
     * The transform stack calls: MIDP has no transform stack, so they do nothing.
     */
    public static void saveState() {
    }

    public static void popState() {
    }

    public static void resetTransform() {
    }

    /**
     * The screen flash's arc call, left without its surface and size: it draws nothing.
     */
    public static void drawArcEffect() {
    }

    /**
     * Heading in degrees (0..359, y down) of the move from (x2, y2) to (x1, y1).
     */
    public static int angleBetween(int x1, int x2, int y1, int y2) {
        return MathUtils.atan2Degrees(x1 - x2, y1 - y2);
    }

    /**
     * Draws image turned by angle degrees (clockwise on screen) about its centre, placed with its
     * centre at (x, y) when centered, else with its top-left corner there.
     */
    public static void drawRotated(Image image, int angle, Graphics2 g, int x, int y, boolean centered) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] src = new int[w * h];
        image.getRGB(src, 0, w, 0, 0, w, h);
        int size = MathUtils.sqrt(w * w + h * h) + 2;
        int[] dst = new int[size * size];
        double rad = Math.toRadians(angle);
        int cos = (int) (Math.cos(rad) * 1024);
        int sin = (int) (Math.sin(rad) * 1024);
        int half = size / 2;
        for (int dy = 0; dy < size; dy++) {
            for (int dx = 0; dx < size; dx++) {
                int rx = dx - half;
                int ry = dy - half;
                int sx = (rx * cos + ry * sin >> 10) + w / 2;
                int sy = (ry * cos - rx * sin >> 10) + h / 2;
                if (sx >= 0 && sx < w && sy >= 0 && sy < h) {
                    dst[dy * size + dx] = src[sy * w + sx];
                }
            }
        }
        Image rotated = Image.createRGBImage(dst, size, size, true);
        g.drawImage(rotated, x, y, centered ? Graphics.HCENTER | Graphics.VCENTER : Graphics.TOP | Graphics.LEFT);
    }
}
