package unnamed;

/**
 * A box of wrapped text with up to three commands. show() hides any open carousel and makes this
 * the current dialog.
 */
public final class MessageDialog extends BaseDialog {
    private String[] lines;
    public boolean loading;
    private int boxHeight;
    private int margin = 25;

    public MessageDialog() {
        if (selnoVo.instance.width <= 176) {
            margin = 10;
        }
        if (selnoVo.instance.width > 320) {
            margin = 80;
        }
    }

    public final void show() {
        if (selnoVo.instance.carousel != null && selnoVo.instance.carousel.showing) {
            selnoVo.instance.carousel.showing = false;
        }
        selnoVo.instance.currentDialog = this;
    }

    public final void setup(String text, MenuCommand left, MenuCommand center, MenuCommand right) {
        // The margin is 10 at widths of 176 or less, 80 above 320, and 25 otherwise. It is reset
        // here, so each call recomputes it.
        margin = 25;
        if (selnoVo.instance.width <= 176) {
            margin = 10;
        }
        if (selnoVo.instance.width > 320) {
            margin = 80;
        }
        // Wraps to the width less both margins and 20. For example, width 240 gives 240 - 70 =
        // 170.
        lines = TextRenderer.regular.splitLines(text, selnoVo.instance.width - ((margin << 1) + 20));
        this.leftCommand = left;
        this.centerCommand = center;
        this.rightCommand = right;
        // Height stays 80 until there are five lines, then grows with the line count.
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = lines.length * TextRenderer.regular.getHeight() + 40;
        }
        // Touch screens show the commands as buttons under the box
        if (selnoVo.instance.touchScreen) {
            if (left != null) {
                // The left and right buttons sit 5 px either side of the centre. The centre button
                // starts 38 px left of the middle.
                this.leftCommand.x = selnoVo.instance.width / 2 - 76 - 5;
                this.leftCommand.y = selnoVo.instance.height - 50;
            }
            if (right != null) {
                this.rightCommand.x = selnoVo.instance.width / 2 + 5;
                this.rightCommand.y = selnoVo.instance.height - 50;
            }
            if (center != null) {
                this.centerCommand.x = selnoVo.instance.width / 2 - 38;
                this.centerCommand.y = selnoVo.instance.height - 50;
            }
        }
        loading = false;
    }

    public final void paint(Gfx g) {
        // While loading away from the main screen, nothing is drawn for the first 20 ticks.
        if (loading && selnoVo.instance.currentScreen != MainScreen.getInstance() && selnoVo.instance.tick - selnoVo.instance.loadingStartTick < 20) {
            return;
        }
        int boxY = selnoVo.instance.height - boxHeight - 38;
        int boxWidth = selnoVo.instance.width - (margin << 1);
        Ui.drawBox(g, margin, boxY, boxWidth, boxHeight);
        int textY = boxY + (boxHeight - lines.length * TextRenderer.regular.getHeight()) / 2 - 4;
        // Loading replaces the box with the background, an image, the loading indicator and the
        // text.
        if (loading) {
            Background.draw(g);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.drawImage(Resources.loadingImage, selnoVo.instance.centerX, selnoVo.instance.centerY - 30, 3);
            selnoVo.instance.drawLoading(selnoVo.instance.centerX, selnoVo.instance.centerY + 40, g);
            int i = 0;
            int y = selnoVo.instance.centerY + 60;
            while (i < lines.length) {
                TextRenderer.drawPlain(g, lines[i], selnoVo.instance.centerX, y, 2);
                i++;
                y += TextRenderer.regular.getHeight();
            }
            return;
        }
        int i = 0;
        int y = textY;
        while (i < lines.length) {
            TextRenderer.regular.drawString(g, lines[i], selnoVo.instance.centerX, y, 2);
            i++;
            y += TextRenderer.regular.getHeight() + 2;
        }
        super.paint(g);
    }

    public final void update() {
        super.update();
    }
}
