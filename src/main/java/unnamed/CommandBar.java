package unnamed;

/**
 * Draws the left, centre and right commands along the bottom bar.
 */
public final class CommandBar {
    public static int height = 24;

    public static void paint(Gfx g, MenuCommand left, MenuCommand center, MenuCommand right) {
        // Without touch and with soft-key style 1, captions are drawn as plain text.
        if (!selnoVo.instance.touchScreen && Gfx.softKeyStyle == 1) {
            Ui.drawSoftKeyBar(g);
        }
        TextRenderer font = TextRenderer.regular;
        int leftWidth;
        // A null command or one with a zero-width caption is skipped.
        if (left != null && (leftWidth = font.getWidth(left.caption)) > 0) {
            if (!selnoVo.instance.touchScreen && Gfx.softKeyStyle == 1) {
                font.drawString(g, left.caption, 5, selnoVo.instance.height - Ui.barHeight + 5 + 1, 0);
            } else if (left.x > 0 && left.y > 0) {
                left.paint(g);
            } else {
                if (Ui.focusedSoftKey == 0) {
                    g.drawImage(Ui.buttonSelected, 1, selnoVo.instance.height - Ui.barHeight - 1, 0);
                } else {
                    g.drawImage(Ui.button, 1, selnoVo.instance.height - Ui.barHeight - 1, 0);
                }
                // 38 is the middle of the button image drawn at x 1.
                font.drawString(g, left.caption, 38, selnoVo.instance.height - Ui.barHeight + 5 + 1, 2);
            }
        }
        int centerWidth;
        if (center != null && (centerWidth = font.getWidth(center.caption)) > 0) {
            if (selnoVo.instance.touchScreen || Gfx.softKeyStyle != 1) {
                if (center.x > 0 && center.y > 0) {
                    center.paint(g);
                } else {
                    if (Ui.focusedSoftKey == 1) {
                        g.drawImage(Ui.buttonSelected, selnoVo.instance.centerX - 38, selnoVo.instance.height - Ui.barHeight - 1, 0);
                    } else {
                        g.drawImage(Ui.button, selnoVo.instance.centerX - 38, selnoVo.instance.height - Ui.barHeight - 1, 0);
                    }
                    font.drawString(g, center.caption, selnoVo.instance.centerX, selnoVo.instance.height - Ui.barHeight + 5 + 1, 2);
                }
            } else {
                font.drawString(g, center.caption, selnoVo.instance.centerX, selnoVo.instance.height - Ui.barHeight + 5 + 1, 2);
            }
        }
        int rightWidth;
        if (right != null && (rightWidth = font.getWidth(right.caption)) > 0) {
            if (!selnoVo.instance.touchScreen && Gfx.softKeyStyle == 1) {
                font.drawString(g, right.caption, selnoVo.instance.width - 5, selnoVo.instance.height - Ui.barHeight + 5 + 1, 1);
                return;
            }
            if (right.x > 0 && right.y > 0) {
                right.paint(g);
                return;
            }
            if (Ui.focusedSoftKey == 2) {
                g.drawImage(Ui.buttonSelected, selnoVo.instance.width - 77, selnoVo.instance.height - Ui.barHeight - 1, 0);
            } else {
                g.drawImage(Ui.button, selnoVo.instance.width - 77, selnoVo.instance.height - Ui.barHeight - 1, 0);
            }
            font.drawString(g, right.caption, selnoVo.instance.width - 38, selnoVo.instance.height - Ui.barHeight + 5 + 1, 2);
        }
    }
}
