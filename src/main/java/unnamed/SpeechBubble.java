/*
 * show lays out the bubble from the text and position, then registers it as a layer. update counts
 * the lifetime down once per call, and paint draws the box, the pointer image and centred lines.
 * paint reads the lines and box that layout computes, so it depends on show having run first.
 */
package unnamed;

import selnoVo.GameScreen;
import javax.microedition.lcdui.Image;

/*
   Speech bubble drawn above an anchor point and kept horizontally
   inside the screen edges. Text is wrapped to the bubble width; the
   bubble removes itself from the popup stack when its lifetime runs out.
*/

public final class SpeechBubble extends Layer {

    private static Image bubbleImage = TrainingScreen.chatImage;

    private int bubbleWidth = 60;
    private int textHeight;
    private int anchorX;
    private int anchorY;
    private int left;
    private int top;
    private String[] lines;

    private int lifetime;

    public final void show(int duration, int x, int y, String text) {
        this.layout(duration, x, y, text);
        super.register();
    }

    private void layout(int duration, int x, int y, String text) {
        // Wraps to 10 pixels less than the bubble width. Each line takes 10 pixels plus 4 of
        // padding, so 3 lines give textHeight 34.
        this.lines = Fonts.wrapFont.splitLines(text, this.bubbleWidth - 10);
        this.textHeight = this.lines.length * 10 + 4;
        this.anchorX = x - 2;
        this.anchorY = y - 4;
        this.left = this.anchorX - this.bubbleWidth / 2;
        this.top = this.anchorY - this.textHeight;

        // Nudges the box right until it starts at x 10, then left until its right edge is 10
        // pixels inside the screen; on a screen narrower than 80, the second loop wins.
        while (this.left < 10) {
            ++this.left;
        }

        while (this.left + this.bubbleWidth > GameScreen.screenWidth - 10) {
            --this.left;
        }

        this.lifetime = duration;
    }

    public final void update() {
        // Removal happens only when the count steps from 1 to 0, so a lifetime of 0 or less keeps
        // the bubble forever.
        if (this.lifetime > 0) {
            --this.lifetime;
            if (this.lifetime == 0) {
                GameScreen.layers.removeElement(this);
            }

        }
    }

    public final void paint(Graphics2 g) {
        g.setColor(16711553);
        g.fillRect(this.left - 5, this.top - 5, this.bubbleWidth + 10, this.textHeight + 10);
        g.setColor(0);
        g.drawFrame(this.left - 5, this.top - 5, this.bubbleWidth + 10, this.textHeight + 10, false);
        // The pointer image hangs from the anchor, starting right at the box's bottom border.
        g.drawImage(bubbleImage, this.anchorX, this.anchorY + 5, 0);
        int lineY = this.top + 2;

        for (int line = 0; line < this.lines.length; ++line) {
            Fonts.lineFont.drawString(g, this.lines[line], this.left + this.bubbleWidth / 2, lineY, 2);
            lineY += 10;
        }

    }

}
