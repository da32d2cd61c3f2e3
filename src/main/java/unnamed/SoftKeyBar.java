/*
 * Each of the three commands is drawn in one of three ways: as bare caption text when there is no
 * touch and softKeyStyle is 1, by its own render when it carries a positive posX and posY, or
 * otherwise as a default button image with the caption centred on it. MenuBase.activeButton values
 * 0, 1 and 2 pick the highlighted image for left, centre and right. Every caption is drawn with
 * Fonts.regular on the same baseline, buttonHeight - 6 px above the bottom of the screen.
 */
package unnamed;

/**
 * Draws the left, centre and right commands along the bottom bar.
 */
public final class SoftKeyBar {
    public static int height = 24;

    public static void drawSoftKeys(Graphics2 g, MenuItem left, MenuItem center, MenuItem right) {
        // Without touch and with soft-key style 1, captions are drawn as plain text.
        if (!selnoVo.GameScreen.hasTouch && Graphics2.softKeyStyle == 1) {
            MenuBase.drawTopBar(g);
        }
        Fonts font = Fonts.regular;
        int leftWidth;
        // A null command or one with a zero-width caption is skipped.
        if (left != null && (leftWidth = font.getWidth(left.label)) > 0) {
            if (!selnoVo.GameScreen.hasTouch && Graphics2.softKeyStyle == 1) {
                font.drawString(g, left.label, 5, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight + 5 + 1, 0);
            } else if (left.posX > 0 && left.posY > 0) {
                left.render(g);
            } else {
                // Value 0 highlights the left button.
                if (MenuBase.activeButton == 0) {
                    g.drawImage(MenuBase.normalBackgroundAlt, 1, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight - 1, 0);
                } else {
                    g.drawImage(MenuBase.normalBackground, 1, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight - 1, 0);
                }
                // 38 is the middle of the button image drawn at x 1.
                font.drawString(g, left.label, 38, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight + 5 + 1, 2);
            }
        }
        int centerWidth;
        if (center != null && (centerWidth = font.getWidth(center.label)) > 0) {
            if (selnoVo.GameScreen.hasTouch || Graphics2.softKeyStyle != 1) {
                if (center.posX > 0 && center.posY > 0) {
                    center.render(g);
                } else {
                    if (MenuBase.activeButton == 1) {
                        // halfWidth - 38 places the button so that its middle, 38 px in, lies at
                        // halfWidth, where the caption is centred.
                        g.drawImage(MenuBase.normalBackgroundAlt, selnoVo.GameScreen.halfWidth - 38, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight - 1, 0);
                    } else {
                        g.drawImage(MenuBase.normalBackground, selnoVo.GameScreen.halfWidth - 38, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight - 1, 0);
                    }
                    font.drawString(g, center.label, selnoVo.GameScreen.halfWidth, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight + 5 + 1, 2);
                }
            } else {
                // Plain-text style draws the centre caption centred at halfWidth with no button
                // image.
                font.drawString(g, center.label, selnoVo.GameScreen.halfWidth, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight + 5 + 1, 2);
            }
        }
        int rightWidth;
        if (right != null && (rightWidth = font.getWidth(right.label)) > 0) {
            if (!selnoVo.GameScreen.hasTouch && Graphics2.softKeyStyle == 1) {
                // Anchor 1 at screenWidth - 5 keeps a 5 px margin on the right, matching the left
                // caption's x of 5; right is the last command, so the method returns.
                font.drawString(g, right.label, selnoVo.GameScreen.screenWidth - 5, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight + 5 + 1, 1);
                return;
            }
            if (right.posX > 0 && right.posY > 0) {
                right.render(g);
                return;
            }
            if (MenuBase.activeButton == 2) {
                // The button starts at screenWidth - 77 so its middle matches the caption at
                // screenWidth - 38; on a 240 px screen that gives 163 and 202.
                g.drawImage(MenuBase.normalBackgroundAlt, selnoVo.GameScreen.screenWidth - 77, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight - 1, 0);
            } else {
                g.drawImage(MenuBase.normalBackground, selnoVo.GameScreen.screenWidth - 77, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight - 1, 0);
            }
            font.drawString(g, right.label, selnoVo.GameScreen.screenWidth - 38, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight + 5 + 1, 2);
        }
    }
}
