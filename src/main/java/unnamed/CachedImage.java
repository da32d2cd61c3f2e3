/*
 * Wraps one small sprite image kept in SpriteCache.sprites and tracks its use. A draw on a frame
 * divisible by 400 sets tick and age to the same new value. updateAge, called from
 * SpriteCache.updateCache, moves only age forward and empties the image's slot once age runs two
 * ahead. Both steps are skipped on the training screen.
 */
package unnamed;

import selnoVo.GameScreen;

import javax.microedition.lcdui.Image;

/**
 * Single sprite image held by SpriteCache; its cache slot is cleared once it has gone unused.
 */
public final class CachedImage {

	private int age;

	private int tick;

	private int index;

	public Image image;

	public CachedImage(Image img, int index) {
		image = img;
		this.index = index;
		tick = 0;
		age = 0;
	}

	public final void draw(Graphics2 g, int transform, float x, float y, int anchor, boolean yEven) {
		g.drawRegion(image, 0, 0, Graphics2.getImageWidth(image), Graphics2.getImageHeight(image), transform, x, y, anchor);
		if (GameScreen.gameState == GameScreen.trainingScreen)
			return;
		if (GameScreen.frameCount % 400 == 0) {
			tick++;
			age = tick;
		}
	}

	public final void updateAge() {
		if (GameScreen.gameState == GameScreen.trainingScreen)
			return;
		age++;
		int diff = age - tick;
		// Example: a draw on a 400th frame sets tick and age to 1. The next updateAge makes age 2,
		// a difference of 1, so the slot is kept. If no draw lands on a 400th frame before the
		// following updateAge, age becomes 3 and the slot is cleared.
		if (diff > 1)
			SpriteCache.sprites[index] = null;
	}
}
