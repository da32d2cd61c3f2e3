/*
 * Pixel helpers: a per-channel YUV and alpha tolerance test, and dispatch to the 2x and 3x
 * scalers.
 */
package unnamed;

public abstract class ImageUtil {

	protected static boolean isColorDifferent(int pixel1, int pixel2, int yTolerance, int uTolerance, int vTolerance,
			int alphaTolerance) {

		int yuv1 = ImageSlot.toYuv(pixel1);
		int yuv2 = ImageSlot.toYuv(pixel2);

		// Channels are masked but not shifted, so the Y tolerance counts in units of 0x10000 and
		// the U tolerance in units of 0x100; alpha is shifted down and counts in plain 0–255
		// steps.
		if (Math.abs((yuv1 & 0xFF0000) - (yuv2 & 0xFF0000)) <= yTolerance
				&& Math.abs((yuv1 & 0xFF00) - (yuv2 & 0xFF00)) <= uTolerance
				&& Math.abs((yuv1 & 0xFF) - (yuv2 & 0xFF)) <= vTolerance
				&& Math.abs((pixel1 >>> 24) - (pixel2 >>> 24)) <= alphaTolerance) {
			return false;
		}
		return true;
	}

	public static int[] scaleImage(int scale, int[] pixels, int width, int height) {
		int[] scaled;
		switch (scale) {
		case 2:
			scaled = new int[width * height * scale * scale];
			ImageScale2.scale(pixels, scaled, width, height);
			break;

		case 3:
			scaled = new int[width * height * scale * scale];
			ImageScale3.scale(pixels, scaled, width, height);
			break;

		// Any scale other than 2 or 3 returns the input array itself, not a copy.
		default:
			scaled = pixels;
		}
		return scaled;
	}
}
