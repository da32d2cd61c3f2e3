/*
 * setOptions() fills the column for a level, and layout() places it and aims the scroll at the
 * deepest open column. handleInput() turns touch into drags, flings, holds and taps; a tap records
 * the row in selected and the column in tappedLevel. update() eases scrolling every frame and, ten
 * ticks after a tap, passes that column and row to MenuScreen through menuLevel, selectedIndex and
 * activateItem(). paint() draws the open columns shifted by scrollPos and by each column's
 * columnShift.
 */
package unnamed;

/**
 * Up to three side-by-side columns of labels, one per menu level, scrolled horizontally as a
 * whole. Tapped entries are passed to MenuScreen. Scroll and column-shift state is static and
 * shared.
 */
public final class MultiLevelMenu {
    private int levelCount = 3;
    /**
     * Columns are 96 px wide and placed 98 px apart.
     */
    private int columnWidth = 96;
    private int[] columnX = new int[levelCount];
    public int[] columnY = new int[levelCount];
    private int[] columnWidths = new int[levelCount];
    private int[] columnHeights = new int[levelCount];
    private int areaX;
    private int areaY;
    private int areaWidth;
    private int areaHeight;
    /**
     * One row of labels per level; levels deeper than the current one are null and are not drawn.
     */
    public String[][] labels = new String[levelCount][];
    /**
     * Highlighted row per column, or -1 for none; holds and drags set entries to -1, and update()
     * then skips the action.
     */
    public int[] selected = new int[3];
    private int[][] labelWidths = new int[3][];
    private static int scrollTarget;
    private static int scrollPos;
    private static int scrollStep;
    private static int scrollRemainder;
    private static int maxScroll;
    private static int[] columnShiftTarget = new int[3];
    /**
     * Extra x offset per column, eased toward columnShiftTarget in the same way as scrollPos.
     */
    private static int[] columnShift = new int[3];
    private static int[] shiftStep = new int[3];
    private static int[] shiftRemainder = new int[3];
    /**
     * Column of the last tap; update() reads it when the tap's delay runs out.
     */
    private static int tappedLevel;
    /**
     * Deepest open level, which is the one layout() lays out.
     */
    private int level;
    private int holdTicks;
    private int pressX;
    private int[] dragHistory = new int[3];
    private boolean dragging;
    private boolean wasFlinging;
    private int actionDelay;
    private int flingSpeed;

    /**
     * Going back to a shallower level nulls only the column at the old level. The new column's
     * labels and their pixel widths are then copied and the layout redone.
     */
    public final void setOptions(int level, String[] items) {
        if (this.level > level) {
            labels[this.level] = null;
        }
        this.level = level;
        labels[level] = new String[items.length];
        labelWidths[level] = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[level][i] = items[i];
            labelWidths[level][i] = Fonts.regular.getWidth(items[i]);
        }
        layout();
    }

    private void layout() {
        // Column x is level × 98 + 10, so the levels sit at 10, 108 and 206.
        columnX[level] = level * (columnWidth + 2) + 10;
        // Centred for a 156 px block, or 176 px on short screens; a 320 px screen gives 82.
        columnY[level] = selnoVo.GameScreen.screenHeight >= 200 ? selnoVo.GameScreen.screenHeight - 156 >> 1 : selnoVo.GameScreen.screenHeight - 176 >> 1;
        columnWidths[level] = columnWidth;
        columnHeights[level] = labels[level].length * 26 + 20;
        // On screens taller than 200 px the column is pushed down to at least y 59, leaving room
        // for the logo drawn 26 px above column 0; on a 240 px screen it moves from 42 to 59.
        if (selnoVo.GameScreen.screenHeight > 200) {
            while (columnY[level] - 59 < 0) {
                columnY[level]++;
            }
        }
        this.areaX = columnX[0];
        areaY = columnY[0];
        // The touch area spans from column 0 across all open columns and uses the deepest column's
        // height.
        areaWidth = this.areaX + (columnWidth + 2) * (level + 1);
        areaHeight = columnHeights[level];
        int margin = 90;
        if (selnoVo.GameScreen.screenWidth < 200) {
            margin = 82;
        }
        // With three levels on a 240 px screen, areaWidth is 10 + 294 = 304 and maxScroll is 304 -
        // 150 = 154.
        if ((maxScroll = areaWidth - (selnoVo.GameScreen.screenWidth - margin)) < 0) {
            maxScroll = 0;
        }
        // Aims to bring the deepest column into view. Level 2 on a 240 px screen gives 196 + 144 =
        // 340, clamped to 154; level 0 has maxScroll 0, so its target is 0.
        if ((scrollTarget = (columnWidth + 2) * level + selnoVo.GameScreen.screenWidth - columnWidth) > maxScroll) {
            scrollTarget = maxScroll;
        }
    }

    public final void paint(Graphics2 g) {
        try {
            g.translate(-scrollPos, 0);
            // Deeper columns are drawn first, so shallower ones are painted over them.
            for (int i = levelCount - 1; i >= 0; i--) {
                if (labels[i] != null && labels[i].length != 0) {
                    g.translate(-columnShift[i], 0);
                    MenuBase.drawPanel(g, columnX[i], columnY[i], labels[i].length);
                    if (i == 0 && MenuBase.screenHeight >= 200) {
                        g.drawImage(MenuScreen.getInstance().logoImage, columnX[i] + (this.columnWidth >> 1), columnY[i] - 26, 3);
                    }
                    // Rows are 26 px apart; each row's background starts 10 px and its text 17 px
                    // below the column top.
                    for (int j = 0; j < labels[i].length; j++) {
                        if (selected[i] == j) {
                            g.drawImage(MenuBase.normalBackgroundAlt, columnX[i] + 10, columnY[i] + 10 + j * 26, 0);
                        } else {
                            g.drawImage(MenuBase.normalBackground, columnX[i] + 10, columnY[i] + 10 + j * 26, 0);
                        }
                        Fonts.regular.drawString(g, labels[i][j], columnX[i] + (this.columnWidth >> 1), columnY[i] + 17 + j * 26, 2);
                    }
                }
            }
            g.translate(-g.getTranslateX(), 0);
            return;
        } catch (Exception ex) {
            return;
        }
    }

    private void updateScroll() {
        if (flingSpeed != 0 && !dragging) {
            if ((scrollTarget += flingSpeed / 100) < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            flingSpeed = flingSpeed * 9 / 10;
            if (flingSpeed < 100 && flingSpeed > -100) {
                flingSpeed = 0;
            }
        }
        // Eases scrollPos towards scrollTarget in 1/16 steps
        if (scrollPos != scrollTarget && !dragging) {
            // Example: a gap of 100 gives a step of 400, so scrollPos moves 25; each tick covers a
            // quarter of the gap, with fractions kept in scrollRemainder.
            scrollStep = scrollTarget - scrollPos << 2;
            scrollRemainder += scrollStep;
            scrollPos += scrollRemainder >> 4;
            scrollRemainder &= 0xf;
        }
        for (int i = 0; i < levelCount; i++) {
            if (columnShift[i] != columnShiftTarget[i]) {
                // Each column shift eases the same way, covering a quarter of its gap per tick
                // with fractions kept in shiftRemainder.
                shiftStep[i] = columnShiftTarget[i] - columnShift[i] << 2;
                shiftRemainder[i] += shiftStep[i];
                columnShift[i] += shiftRemainder[i] >> 4;
                shiftRemainder[i] = shiftRemainder[i] & 0xf;
            }
        }
    }

    /**
     * After a tap's delay, reports the tapped entry to MenuScreen. A column deeper than or
     * equal to the current level is reported as is.
     */
    public final void update() {
        updateScroll();
        if (actionDelay > 0) {
            actionDelay--;
            // Fires once, when the count reaches 0; a row cleared to -1 by a hold or drag cancels
            // it.
            if (actionDelay == 0 && selected[tappedLevel] != -1) {
                new StringBuffer("curr level = ").append(tappedLevel).append(" level= ").append(level).toString();
                MathUtils.placeholder();
                if (tappedLevel >= level) {
                    MenuScreen.getInstance();
                    MenuScreen.menuLevel = tappedLevel;
                    MenuScreen.getInstance().selectedIndex = selected[tappedLevel];
                    MenuScreen.getInstance().activateItem();
                    return;
                }
                // Tapping a shallower column drops the deeper ones
                for (int i = tappedLevel + 1; i <= level; i++) {
                    labels[i] = null;
                }
                level = tappedLevel;
                // Laying out the shallower level again also re-aims the scroll at it.
                layout();
                MenuScreen.getInstance();
                MenuScreen.menuLevel = tappedLevel;
                MenuScreen.getInstance().selectedIndex = selected[tappedLevel];
                MenuScreen.getInstance().activateItem();
                return;
            }
        }
    }

    public final void handleInput() {
        // A tap outside the menu resets it to the root level
        if (selnoVo.GameScreen.pointerReleased && !selnoVo.GameScreen.isTouchInRect(this.areaX, areaY, areaWidth, areaHeight) && !dragging) {
            for (int i = 0; i < this.levelCount; i++) {
                labels[i] = null;
            }
            // The root column is rebuilt from MenuScreen.rootMenuNames.
            setOptions(0, MenuScreen.rootMenuNames);
            pressX = 0;
            holdTicks = 0;
            dragging = false;
            selnoVo.GameScreen.resetInputFlags();
            return;
        }
        if (selnoVo.GameScreen.pointerHeld) {
            if (!dragging && selnoVo.GameScreen.isTouchInRect(this.areaX, areaY, areaWidth, areaHeight)) {
                for (int i = 0; i < dragHistory.length; i++) {
                    dragHistory[i] = selnoVo.GameScreen.pointerX;
                }
                pressX = selnoVo.GameScreen.pointerX;
                dragging = true;
                wasFlinging = flingSpeed != 0;
                flingSpeed = 0;
            } else if (dragging) {
                holdTicks++;
                // A still hold lasts 10 ticks on high detail and 5 otherwise, and it clears the
                // tapped column's row.
                if (holdTicks > (MenuBase.isHighDetail() ? 10 : 5) && pressX == selnoVo.GameScreen.pointerX && !wasFlinging) {
                    pressX = -1000;
                    selected[tappedLevel] = -1;
                }
                int delta = selnoVo.GameScreen.pointerX - dragHistory[0];
                for (int i = 0; i < this.levelCount; i++) {
                    // Moving over a column that has a highlighted row clears the deepest column's
                    // highlight; the loop stops at the first such column.
                    if (selnoVo.GameScreen.isTouchInRect(columnX[i] - scrollPos, columnY[i] + 10, columnWidths[i], columnHeights[i]) && delta != 0 && selected[i] != -1) {
                        selected[level] = -1;
                        break;
                    }
                }
                for (int i = dragHistory.length - 1; i > 0; i--) {
                    dragHistory[i] = dragHistory[i - 1];
                }
                dragHistory[0] = selnoVo.GameScreen.pointerX;
                // Only the target is clamped, so scrollPos can overshoot during the drag and eases
                // back after release.
                if ((scrollTarget -= delta) < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                // Dragging past either end moves at half speed
                if (scrollPos < 0 || scrollPos > maxScroll) {
                    delta /= 2;
                }
                scrollPos -= delta;
            }
        }
        if (selnoVo.GameScreen.pointerReleased && dragging) {
            int delta = selnoVo.GameScreen.pointerX - dragHistory[0];
            selnoVo.GameScreen.pointerReleased = false;
            // A tap moved less than 20 px both since the last sample and since the press, and did
            // not end a fling.
            if (MathUtils.absValue(delta) < 20 && MathUtils.absValue(selnoVo.GameScreen.pointerX - pressX) < 20 && !wasFlinging) {
                flingSpeed = 0;
                scrollTarget = scrollPos;
                for (int i = 0; i < this.levelCount; i++) {
                    // Only an open column's rows: its frame less the 20 px padding (the bounds are inclusive).
                    if (labels[i] != null && selnoVo.GameScreen.isTouchInRect(columnX[i] - scrollPos, columnY[i] + 10, columnWidths[i], columnHeights[i] - 21)) {
                        // Row from the tap height: columnY 82 and pointerY 150 give (150 - 92) /
                        // 26 = 2, the third row. If several columns match, the last one wins.
                        selected[i] = (selnoVo.GameScreen.pointerY - (columnY[i] + 10)) / 26;
                        tappedLevel = i;
                    }
                }
                pressX = -1000;
                holdTicks = 0;
                // Ten ticks pass before update() reports the tap.
                actionDelay = 10;
            } else if (selected[level] != -1 && holdTicks > 5) {
                holdTicks = 0;
                actionDelay = 1;
            } else if (selected[level] == -1 && !wasFlinging) {
                if (scrollPos < 0) {
                    scrollTarget = 0;
                } else if (scrollPos > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    int velocity;
                    int speed;
                    // The differences sum to pointerX - dragHistory[2]. More than 10 px either way
                    // starts a fling of 10 px per tick in the drag's direction, slowing by a tenth
                    // each tick.
                    if ((velocity = selnoVo.GameScreen.pointerX - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2])) > 10) {
                        speed = 10;
                    } else if (velocity < -10) {
                        speed = -10;
                    } else {
                        speed = 0;
                    }
                    flingSpeed = -speed * 100;
                }
            }
            dragging = false;
            holdTicks = 0;
            selnoVo.GameScreen.pointerReleased = false;
        }
        selnoVo.GameScreen.clearPressedKeys();
    }
}
