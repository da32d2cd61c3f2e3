package unnamed;

import javax.microedition.lcdui.Image;

/*
   Draws one frame at a time from a strip image.

   Each frame is frameWidth x frameHeight and is taken from source x 0
   at the y offset cached in frameOffsets (frame index * frameHeight).
   frameCount is imageWidth / frameHeight.  An invalid frame index
   draws nothing.

   drawFrame passes its transform argument through; drawFrameAt takes
   float coordinates and always draws untransformed.
*/

public final class SpriteSheet {

    private Image image;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    private int[] frameOffsets;
    private int imageWidth;

    public SpriteSheet(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.imageWidth = Graphics2.getImageWidth(image);
        // frameHeight must be nonzero. A 64 px wide image with frameHeight 16 gives 4 frames at
        // offsets 0, 16, 32 and 48.
        this.frameCount = this.imageWidth / frameHeight;
        this.frameOffsets = new int[this.frameCount];

        for (int frame = 0; frame < this.frameCount; ++frame) {
            this.frameOffsets[frame] = frame * frameHeight;
        }

    }

    public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics2 g, boolean flag) {
        if (frame >= 0 && frame < this.frameCount) {
            g.drawRegion(this.image, 0, this.frameOffsets[frame], this.frameWidth, this.frameHeight, transform, x, y, anchor);
        }
    }

    public final void drawFrameAt(int frame, float x, float y, int mode, int anchor, Graphics2 g, boolean flag) {
        if (frame >= 0 && frame < this.frameCount) {
            g.drawRegion(this.image, 0, this.frameOffsets[frame], this.frameWidth, this.frameHeight, 0, x, y, anchor);
        }
    }
}
