/*
 * Keeps the sprite images for indexes below 3000. With the five atlases loaded and a region table
 * read, drawSprite copies the indexed region from an atlas. An index past the table, or a region
 * beyond its atlas, falls back to a per-index CachedImage. That image is loaded on first request
 * from a bundled PNG, or on platforms other than 1 from a stored record. updateCache ages the
 * cached images on frames divisible by 400 so that idle ones drop out.
 */
package unnamed;

import selnoVo.GameScreen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Draws sprites by index, from regions of the big atlas images when those are loaded, otherwise
 * from small per-index images kept in a cache.
 */
public final class SpriteCache {

    private static Image bigImages[];

    private static int regions[][];

    /**
     * A null slot means the sprite is not yet loaded or was dropped by CachedImage.updateAge. The
     * next drawSprite for that index loads it again.
     */
    public static CachedImage sprites[] = new CachedImage[3000];

    /**
     * When set, a stored record for index i is accepted only if its length mod 127 equals
     * checksums[i].
     */
    public static byte checksums[] = null;

    private static Image placeholder;
    
    static {
		new ItemList("vKey");
		placeholder = null;
	}

    public static void loadBigImages() {
        if (bigImages == null) {
            bigImages = (new Image[] {
                GameScreen.loadImage("/Big0.png"), GameScreen.loadImage("/Big1.png"),
		        GameScreen.loadImage("/Big2.png"), GameScreen.loadImage("/Big3.png"),
		        GameScreen.loadImage("/Big4.png")
            });
            createPlaceholder();
            System.gc();
        }
    }

	private static void createPlaceholder() {
        System.gc();
        // A single partly transparent black pixel, drawn in place of any sprite that could not be
        // loaded.
        placeholder = Image.createRGBImage(new int[] {
            0x88000000
        }, 1, 1, true);
    }

    /**
     * Reads a short count, then for each region an unsigned byte atlas number and four shorts.
     * Those four shorts are passed to drawRegion as source x, y, width and height. Null data reads
     * the stored record dataImage instead. On a read error the stack trace is printed and whatever
     * was read so far stays in place.
     */
    public static void loadRegions(byte data[]) {
        try {
			DataInputStream is;
            if (data == null) {
				is = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("dataImage")));
            } else {
                is = new DataInputStream(new ByteArrayInputStream(data));
            }
            int regionCount = is.readShort();
            regions = new int[regionCount][5];
			for(int i = 0 ; i < regionCount ; i++)
			{
				regions[i][0] = is.readUnsignedByte();
				regions[i][1] = is.readShort();
				regions[i][2] = is.readShort();
				regions[i][3] = is.readShort();
				regions[i][4] = is.readShort();
			}
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	private static void loadSprite(int index) {
		// Platform 1 tries only the bundled PNG. Other platforms fall back to the record named
		// platform, then "Small", then the index, for example "2Small15".
		int version = Graphics2.platform;
        if (version == 1) {
            Image img = null;
			if ((img = GameScreen.loadImageRes("/Small/Small" + index + ".png")) != null) {
                sprites[index] = new CachedImage(img, index);
			} else {
				sprites[index] = new CachedImage(placeholder, index);
				CardService.getInstance().reportMissing(index);
            }
        } else
		{
			Image img = null;
			boolean failed = false;
			if ((img = GameScreen.loadImageRes("/Small/Small" + index + ".png")) != null) {
                sprites[index] = new CachedImage(img, index);
            } else {
                byte data[] = null;
				if ((data = RecordStorage.loadRecord(Graphics2.platform + "Small" + index)) != null) {
                    // Example: a 300-byte record gives 300 % 127 = 46, so checksums[index] must be
                    // 46.
                    if ((checksums != null)
                        && (data.length % 127 != checksums[index]))
                        failed = true;
                    if (!failed) {
						if ((img = Image.createImage(data, 0, data.length)) != null)
                            sprites[index] = new CachedImage(img, index);
                        else
                            failed = true;
                    }
                } else
                    failed = true;
                // Failure still fills the slot with the placeholder, so the load is not retried on
                // every draw, and the missing index is reported.
                if (failed) {
					sprites[index] = new CachedImage(placeholder, index);
					CardService.getInstance().reportMissing(index);
                }
            }
        }
    }

	public static void drawSprite(Graphics2 g, int index, float x, float y, int transform, int anchor, boolean yEven) {
        if (bigImages == null) {
			// Loading and drawing are separate branches, so a sprite loaded in this call is first
			// drawn on the next call.
			if (sprites[index] == null)
                loadSprite(index);
            else
				g.drawRegion(sprites[index].image, 0, 0, Graphics2.getImageWidth(sprites[index].image), Graphics2.getImageHeight(sprites[index].image), transform, x, y, anchor);
        } else {
			if (regions != null) {
                // The index is checked against the table length before the table is read. Any
                // region value at or past its atlas's width or height sends the draw to the
                // per-index image instead.
                if ((index >= regions.length)
                    || (regions[index][1] >= Graphics2.getImageWidth(bigImages[regions[index][0]]))
                    || (regions[index][3] >= Graphics2.getImageWidth(bigImages[regions[index][0]]))
                    || (regions[index][2] >= Graphics2.getImageHeight(bigImages[regions[index][0]]))
                    || (regions[index][4] >= Graphics2.getImageHeight(bigImages[regions[index][0]]))) {
					if (sprites[index] == null)
                        loadSprite(index);
                    else
						sprites[index].draw(g, transform, x, y, anchor, yEven);
                } else if (bigImages[regions[index][0]] != null) {
					g.drawRegion(bigImages[regions[index][0]], regions[index][1], regions[index][2], regions[index][3], regions[index][4], transform, x, y, anchor);
                }
            } else
				if (GameScreen.gameState != GameScreen.trainingScreen) {
					if (sprites[index] == null)
                    loadSprite(index);
                else
					sprites[index].draw(g, transform, x, y, anchor, yEven);
            }
        }
    }

    public static void updateCache() {
		// count is filled only on frames divisible by 400, so the reset below can fire only on
		// those frames.
		int count = 0;
		if (GameScreen.frameCount % 400 == 0) {
            for (int n = 0; n < sprites.length; n++)
                if (sprites[n] != null) {
                    count++;
                    sprites[n].updateAge();
                }

        }
		// In simple background mode, more than 200 live sprites drops the whole cache by replacing
		// the array. Sprites then reload one at a time as they are drawn.
		if (count > 200 && (BackgroundScene.simpleMode))
            sprites = new CachedImage[3000];
    }
}
