/*
 * Carves shot-shaped holes into each sprite's ARGB pixel buffer and redraws the result. All
 * sprites share the static hole images and their pixel masks. The static block loads the ten
 * images, and loadMasks must then copy their pixels into holeMasks before any carve. holeTypeOf
 * turns a shot type into the index of both. setImage fills pixels, carve edits them and sets
 * needsRebuild, and rebuildImage turns them back into the Image that draw paints; currentType,
 * holeWidth and holeHeight are static scratch values rewritten by every carve.
 */
package unnamed;

import selnoVo.GameScreen;

import javax.microedition.lcdui.Image;

public final class HoleSprite
{
    public int width;
    public int height;
    public int[] pixels;
    /**
     * Pixels enlarged by Graphics2.scale, holding width*scale by height*scale values; filled only
     * when scale is above 1.
     */
    private int[] scaledPixels;
    private static boolean ready = false;
    private static byte currentType;
    private static Image[] holeImages = new Image[10];
    private static int[][] holeMasks;
    private static int holeWidth;
    private static int holeHeight;
    public int posX;
    public int posY;
    public boolean fromImage;
    /**
     * Set by carve and cleared by rebuildImage, so several carves before one rebuild cost a single
     * image rebuild.
     */
    private boolean needsRebuild = false;
    public int itemId;
    public static Image shadowImage;
    private Image image;

    // Maps a shot type to an index into holeImages.
    private static byte holeTypeOf(final int shotType) {
        byte b = 0;
        switch (shotType) {
            case 0:
            case 24:
            case 32:
            case 48:
            case 52: {
                b = 3;
                break;
            }
            case 7:
            case 15:
            case 22:
            case 31:
            case 37:
            case 42:
            case 43:
            case 45:
            case 57: {
                b = 7;
                break;
            }
            case 21:
            case 44: {
                b = 2;
                break;
            }
            case 6:
            case 12: {
                b = 6;
                break;
            }
            case 10: {
                b = 4;
                break;
            }
            case 3: {
                b = 9;
                break;
            }
            case 19: {
                b = 2;
                break;
            }
            case 20:
            case 30: {
                b = 0;
                break;
            }
            case 18: {
                b = 2;
                break;
            }
            case 17: {
                b = 2;
                break;
            }
            case 1:
            case 27: {
                b = 1;
                break;
            }
            case 2: {
                b = 0;
                break;
            }
            case 25:
            case 47: {
                b = 8;
                break;
            }
            case 9: {
                b = 5;
                break;
            }
            case 11: {
                b = 2;
                break;
            }
        }
        // Any shot type not listed keeps b at 0, so it uses holeImages[0].
        return b;
    }

    static {
        HoleSprite.shadowImage = GameScreen.loadImageDirect("/hole/mangnhen.png");
        HoleSprite.holeImages[0] = GameScreen.loadImageDirect("/hole/h32x26.png");
        HoleSprite.holeImages[1] = GameScreen.loadImageDirect("/hole/smallhole.png");
        // Indexes 1 and 2 load the same resource, so those hole types carve the same shape.
        HoleSprite.holeImages[2] = GameScreen.loadImageDirect("/hole/smallhole.png");
        HoleSprite.holeImages[3] = GameScreen.loadImageDirect("/hole/h36x30.png");
        HoleSprite.holeImages[4] = GameScreen.loadImageDirect("/hole/rocket.png");
        HoleSprite.holeImages[5] = GameScreen.loadImageDirect("/hole/rangehole.png");
        HoleSprite.holeImages[6] = GameScreen.loadImageDirect("/hole/hrangcua.png");
        HoleSprite.holeImages[7] = GameScreen.loadImageDirect("/hole/hgrenade.png");
        HoleSprite.holeImages[8] = GameScreen.loadImageDirect("/hole/h14x12.png");
        HoleSprite.holeImages[9] = GameScreen.loadImageDirect("/hole/h55x50.png");
        // Only the outer array is made here; each row stays null until loadMasks runs.
        HoleSprite.holeMasks = new int[10][];
    }

    public HoleSprite() {
        this.needsRebuild = false;
    }

    /**
     * Reads the starting pixels from MapManager's tile pixels when that item has them, else from
     * the image itself. Tile pixels are copied with System.arraycopy into a fresh array, so
     * carving edits only this sprite's buffer. itemId must be set first, which is why the
     * constructor assigns it before calling here.
     */
    public final void setImage(final Image image) {
        ready = false;
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        if (!MapManager.hasTileImage(this.itemId)) {
            image.getRGB(this.pixels = new int[this.width * this.height], 0, this.width, 0, 0, this.width, this.height);
        }
        else {
            this.pixels = new int[this.width * this.height];
            System.arraycopy(MapManager.getTilePixels(this.itemId), 0, this.pixels, 0, this.width * this.height);
        }
        if (Graphics2.scale > 1) {
            this.scaledPixels = ImageUtil.scaleImage(Graphics2.scale, this.pixels, this.width, this.height);
        }
    }

    public HoleSprite(final int itemId, final int posX, final int posY, final Image image, final boolean fromImage) {
        this.needsRebuild = false;
        this.posX = posX;
        this.posY = posY;
        this.itemId = itemId;
        this.fromImage = fromImage;
        // Only fromImage sprites get a pixel buffer; other sprites just keep the image to draw,
        // with pixels left null.
        if (image != null) {
            if (fromImage) {
                this.setImage(image);
                return;
            }
            this.image = image;
        }
    }

    public final void draw(final Graphics2 graphics) {
        // Culls against the camera with a margin of one sprite size on each side: a 50-wide sprite
        // is drawn while posX lies between camX-50 and camX+screenWidth+50.
        if (this.posX >= Camera.camX - this.width && this.posX <= Camera.camX + MenuBase.screenWidth + this.width && this.posY >= Camera.camY - this.height && this.posY <= Camera.camY + MenuBase.screenHeight + this.height && this.image != null) {
            graphics.drawImage(this.image, this.posX, this.posY, 0);
        }
    }

    public final void rebuildImage() {
        if (this.needsRebuild) {
            if (Graphics2.scale > 1) {
                this.scaledPixels = ImageUtil.scaleImage(Graphics2.scale, this.pixels, this.width, this.height);
            }
            if (Graphics2.scale > 1) {
                // processAlpha is true so the transparent pixels left by carve show through.
                this.image = Image.createRGBImage(this.scaledPixels, this.width * Graphics2.scale, this.height * Graphics2.scale, true);
            }
            else {
                this.image = Image.createRGBImage(this.pixels, this.width, this.height, true);
            }
            this.needsRebuild = false;
        }
    }

    // Cuts the hole mask into the pixels: red mask pixels darken opaque pixels, black mask pixels clear them.
    public final void carve(final int centerX, final int centerY, final int shotType) {
        new StringBuffer("bx= ").append(centerX).append(" by=").append(centerY).toString();
        MathUtils.placeholder();
        HoleSprite.currentType = holeTypeOf(shotType);
        HoleSprite.holeWidth = HoleSprite.holeImages[HoleSprite.currentType].getWidth();
        HoleSprite.holeHeight = HoleSprite.holeImages[HoleSprite.currentType].getHeight();
        final int posX = this.posX;
        final int posY = this.posY;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        // Top-left of the hole in world coordinates; the next blocks clip the mask's columns
        // [startX,endX) and rows [startY,endY) to the part overlapping the sprite.
        final int holeLeft = centerX - HoleSprite.holeWidth / 2;
        final int holeTop = centerY - HoleSprite.holeHeight / 2;
        if (holeLeft < posX) {
            // Example: centerX 100, a 36-wide hole and posX 90 give holeLeft 82, so the first 8
            // mask columns lie left of the sprite and startX is 8; endX stays 36 unless the sprite
            // is narrower than the remaining 28 columns.
            startX = posX - holeLeft;
            if ((endX = HoleSprite.holeWidth) - startX > this.width) {
                endX = startX + this.width;
            }
        }
        else {
            startX = 0;
            // The hole starts inside the sprite, so only columns up to the sprite's right edge
            // count: posX 90, width 50 and holeLeft 130 give endX 10.
            if ((endX = 0 + (this.width - holeLeft + posX)) > HoleSprite.holeWidth) {
                endX = HoleSprite.holeWidth;
            }
        }
        if (holeTop < posY) {
            startY = posY - holeTop;
            if ((endY = HoleSprite.holeHeight) - startY > this.height) {
                endY = startY + this.height;
            }
        }
        else {
            startY = 0;
            if ((endY = 0 + (this.height - holeTop + posY)) > HoleSprite.holeHeight) {
                endY = HoleSprite.holeHeight;
            }
        }
        // Mask column j maps to sprite column offsetX+j; with the numbers above offsetX is -8, so
        // j=8 lands on column 0.
        final int offsetX = centerX - this.posX - HoleSprite.holeWidth / 2;
        final int offsetY = centerY - this.posY - HoleSprite.holeHeight / 2;
        for (int i = startY; i < endY; ++i) {
            for (int j = startX; j < endX; ++j) {
                // Per-pixel check that the target lies inside the sprite before it is read or
                // written.
                if (MathUtils.rectContains(offsetX + j, offsetY + i, 0, 0, this.width, this.height)) {
                    // -65536 is opaque red 0xFFFF0000. Such a mask pixel turns the sprite pixel
                    // opaque black only where that pixel passes MathUtils.hasAlphaBits, so empty
                    // pixels stay empty.
                    if (HoleSprite.holeMasks[HoleSprite.currentType][i * HoleSprite.holeWidth + j] == -65536 && MathUtils.hasAlphaBits(this.getPixel(offsetX + j, offsetY + i))) {
                        this.pixels[(offsetY + i) * this.width + offsetX + j] = -16777216;
                    }
                    else if (HoleSprite.holeMasks[HoleSprite.currentType][i * HoleSprite.holeWidth + j] == -16777216) {
                        // -16777216 is opaque black 0xFF000000 in the mask; the sprite pixel
                        // becomes 0, fully transparent. Any other mask colour leaves the pixel
                        // alone.
                        this.pixels[(offsetY + i) * this.width + offsetX + j] = 0;
                    }
                }
            }
        }
        this.needsRebuild = true;
    }

    /**
     * Must run after the static block and before the first carve, since carve reads the holeMasks
     * rows directly. Each row is stored row-major with width values per line, matching the
     * i*holeWidth+j index in carve.
     */
    public static void loadMasks() {
        for (int i = 0; i < 10; ++i) {
            final int width = HoleSprite.holeImages[i].getWidth();
            final int height = HoleSprite.holeImages[i].getHeight();
            HoleSprite.holeMasks[i] = new int[width * height];
            HoleSprite.holeImages[i].getRGB(HoleSprite.holeMasks[i], 0, width, 0, 0, width, height);
        }
    }

    public static int getHoleWidth(final int shotType) {
        return HoleSprite.holeImages[holeTypeOf(shotType)].getWidth();
    }

    public static int getHoleHeight(final int shotType) {
        return HoleSprite.holeImages[holeTypeOf(shotType)].getHeight();
    }

    public static int getMinX() {
        return 0;
    }

    public static int getMinY() {
        return 0;
    }

    public static void reset() {
    }

    public static void flush() {
    }

    public final int getPixel(final int x, final int y) {
        // Row-major lookup with no bounds check; carve calls it only after rectContains.
        return this.pixels[y * this.width + x];
    }
}
