package unnamed;

public abstract class ImageUtil {

	protected static boolean isColorDifferent(int pixel1, int pixel2, int rTolerance, int gTolerance, int bTolerance,
			int aTolerance) {

		int color1 = ImageSlot.toYuv(pixel1);
		int color2 = ImageSlot.toYuv(pixel2);

		if (Math.abs((color1 & 0xFF0000) - (color2 & 0xFF0000)) <= rTolerance
				&& Math.abs((color1 & 0xFF00) - (color2 & 0xFF00)) <= gTolerance
				&& Math.abs((color1 & 0xFF) - (color2 & 0xFF)) <= bTolerance
				&& Math.abs((pixel1 >>> 24) - (pixel2 >>> 24)) <= aTolerance) {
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

		default:
			scaled = pixels;
		}
		return scaled;
	}
}
