/*
 * Shows a message in a framed box near the bottom of the screen with up to three commands. When
 * loading is set, paint() instead shows a full-screen view with the background, logo, busy spinner
 * and the text. show() wraps the text, sizes the box and, on touch screens, places the commands as
 * buttons; it must run before paint(), which needs the wrapped lines.
 */
package unnamed;

/**
 * A box of wrapped text with up to three commands. activate() hides any open carousel and makes
 * this the current dialog.
 */
public final class MessageDialog extends GameScene {
    private String[] lines;
    public boolean loading;
    public boolean compact;
    private int boxHeight;
    /**
     * Side margin of the box: 25, or 10 on screens up to 176 px wide and 80 on screens wider than
     * 320.
     */
    private int margin = 25;

    public MessageDialog() {
        if (selnoVo.GameScreen.screenWidth <= 176) {
            margin = 10;
        }
        if (selnoVo.GameScreen.screenWidth > 320) {
            margin = 80;
        }
    }

    public final void activate() {
        if (selnoVo.GameScreen.menuHost != null && selnoVo.GameScreen.menuHost.active) {
            selnoVo.GameScreen.menuHost.active = false;
        }
        selnoVo.GameScreen.activePopup = this;
    }

    public final void show(String text, MenuItem left, MenuItem center, MenuItem right) {
        margin = 25;
        if (selnoVo.GameScreen.screenWidth <= 176) {
            margin = 10;
        }
        if (selnoVo.GameScreen.screenWidth > 320) {
            margin = 80;
        }
        // The wrap width is the box width less 20; for example, a 240 px screen gives 240 - 70 =
        // 170.
        lines = Fonts.regular.splitLines(text, selnoVo.GameScreen.screenWidth - ((margin << 1) + 20));
        this.leftCommand = left;
        this.centerCommand = center;
        this.rightCommand = right;
        // Boxes stay 80 px high for up to four lines; from five lines on they grow to the line
        // count times the font height, plus 40.
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = lines.length * Fonts.regular.getHeight() + 40;
        }
        // Touch screens show the commands as buttons under the box
        if (selnoVo.GameScreen.hasTouch) {
            if (left != null) {
                // These positions are written into the passed MenuItem objects themselves. On a
                // 240 px screen, left sits at 39, center at 82 and right at 125, all 50 px above
                // the bottom.
                this.leftCommand.posX = selnoVo.GameScreen.screenWidth / 2 - 76 - 5;
                this.leftCommand.posY = selnoVo.GameScreen.screenHeight - 50;
            }
            if (right != null) {
                this.rightCommand.posX = selnoVo.GameScreen.screenWidth / 2 + 5;
                this.rightCommand.posY = selnoVo.GameScreen.screenHeight - 50;
            }
            if (center != null) {
                this.centerCommand.posX = selnoVo.GameScreen.screenWidth / 2 - 38;
                this.centerCommand.posY = selnoVo.GameScreen.screenHeight - 50;
            }
        }
        // show() clears loading; setting it afterwards switches paint() to the loading view.
        loading = false;
    }

    public final void paint(Graphics2 g) {
        // Outside MenuScreen, a loading dialog stays blank while fewer than 20 frames have passed
        // since lastFrame.
        if (loading && selnoVo.GameScreen.gameState != MenuScreen.getInstance() && selnoVo.GameScreen.frameCount - selnoVo.GameScreen.lastFrame < 20) {
            return;
        }
        // The box ends 38 px above the bottom edge, and the text block is centred in it and then
        // raised 4 px.
        int boxY = selnoVo.GameScreen.screenHeight - boxHeight - 38;
        int boxWidth = selnoVo.GameScreen.screenWidth - (margin << 1);
        MenuBase.drawFrame(g, margin, boxY, boxWidth, boxHeight);
        int textY = boxY + (boxHeight - lines.length * Fonts.regular.getHeight()) / 2 - 4;
        if (loading) {
            BackgroundScene.paint(g);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.drawImage(TrainingScreen.logoImage, selnoVo.GameScreen.halfWidth, selnoVo.GameScreen.halfHeight - 30, 3);
            selnoVo.GameScreen.drawBusySpinner(selnoVo.GameScreen.halfWidth, selnoVo.GameScreen.halfHeight + 40, g);
            int i = 0;
            int y = selnoVo.GameScreen.halfHeight + 60;
            while (i < lines.length) {
                Fonts.regular.drawString(g, lines[i], selnoVo.GameScreen.halfWidth, y, 2);
                i++;
                y += Fonts.regular.getHeight();
            }
            return;
        }
        int i = 0;
        int y = textY;
        while (i < lines.length) {
            Fonts.regular.drawString(g, lines[i], selnoVo.GameScreen.halfWidth, y, 2);
            i++;
            y += Fonts.regular.getHeight() + 2;
        }
        super.paint(g);
    }

    public final void checkCollisions() {
        super.checkCollisions();
    }
}
