/*
 * Shows a list of MenuItem commands as a row of 60-by-60 tiles that slide up from the bottom of
 * the screen and scroll sideways. open() lays the row out and resets state. tick() runs every
 * frame to ease the scroll, slide tiles in or out and count down actionDelay. update() turns keys,
 * taps, holds, drags and flings into selection, scrolling or closing, and paint() draws the tiles
 * offset by scrollPos. A confirmed choice first slides the row out and then runs the command from
 * onClosed(); the scroll fields and itemY are static, so all instances share them, and tick(),
 * update() and paint() rely on open() having run with a non-empty list.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemCarousel {
    /**
     * Set only by open() once a non-empty list is laid out, and cleared by onClosed(); update()
     * ignores input while it is false.
     */
    public boolean active;
    private ItemList items;
    /**
     * Index of the highlighted tile, or -1 for none. Touch screens open with -1 and any drag
     * resets it to -1, so only a tap or a still hold picks a tile there.
     */
    public int selectedIndex;
    /**
     * Screen x of the first tile, centring the row when it fits and at least 1 otherwise; top is
     * the y the tiles rest at once they have slid in.
     */
    public int left;
    public int top;
    private int itemWidth;
    private int itemHeight;
    /**
     * Current y of each tile, moved by tick() between screenHeight (hidden) and top (shown).
     */
    private static int[] itemY;
    /**
     * Offset the view heads for; every assignment keeps it within 0..maxScroll.
     */
    private static int scrollTarget;
    /**
     * Offset actually drawn. It follows scrollTarget by easing and, during a drag, can run past
     * either end until release.
     */
    private static int scrollPos;
    /**
     * How far the row can scroll: its total width minus the screen width, never negative. For
     * example, 6 tiles on a 240 px screen give 360 - 240 = 120.
     */
    private static int maxScroll;
    /**
     * Set to 50 by open() and halved each tick, reaching 0 after 50, 25, 12, 6, 3, 1.
     */
    private static int bounce;
    private MenuItem selectCommand = new MenuItem(ConfigForm.getOkLabel(), 0);
    /**
     * Sits 71 px from the right edge in the bottom button row; pressing it closes the row without
     * running a command, as keyPressed[13] does.
     */
    private MenuItem closeCommand = new MenuItem(ConfigForm.getStatusText(), 0, selnoVo.GameScreen.screenWidth - 71, selnoVo.GameScreen.screenHeight - MenuBase.buttonHeight + 1);
    private MenuItem spareCommand = null;
    private static Image itemImage = selnoVo.GameScreen.loadImage("/gui2/menu0.png");
    private static Image selectedItemImage = selnoVo.GameScreen.loadImage("/gui2/menu1.png");
    private boolean scrolled;
    private int animTick;
    public int visibleWidth;
    private int holdTicks;
    /**
     * x where the current press started. It is set to -1000 after a tap or hold has picked a tile,
     * which no on-screen pointer x equals, so the still-hold test cannot fire again for that
     * press.
     */
    private int pressX;
    /**
     * Last three pointer x samples, newest at index 0; the newest gives each drag step and all
     * three give the fling speed on release.
     */
    private int[] dragHistory = new int[3];
    private boolean dragging;
    /**
     * True when the press stopped a running fling, so releasing it is taken neither as a tap nor
     * as a new fling.
     */
    private boolean wasFlinging;
    /**
     * Ticks left before tick() acts on the selection: 2 after a key, 10 after a tap, 1 after a
     * hold. It acts only when the count moves from 1 to 0.
     */
    private int actionDelay;
    /**
     * Fling speed in hundredths of a pixel per tick, added to scrollTarget by updateScroll().
     */
    private int flingSpeed;
    /**
     * onClosed() runs the selected command only when confirmed is set and cancelled is not.
     */
    private boolean confirmed;
    private boolean cancelled;
    /**
     * Easing state for updateScroll(): the step is four times the gap, and the remainder keeps the
     * low four bits between ticks.
     */
    private int scrollStep;
    private int scrollRemainder;
    /**
     * True while the tiles slide out; tick() calls onClosed() once the last tile is off screen.
     */
    private boolean closing;
    /**
     * Per item, whether tick() runs it at once while open (true) or only after the row has closed
     * (false).
     */
    private boolean[] keepOpen;

    /**
     * Does nothing while already active. An empty list returns before active is set, so the
     * carousel stays hidden.
     */
    public final void open(ItemList list) {
        if (active) {
            return;
        }
        // Each opening starts unscrolled.
        ItemCarousel.scrollTarget = 0;
        scrollPos = 0;
        closing = false;
        confirmed = false;
        cancelled = false;
        this.animTick = 0;
        // A lone camera entry runs at once without opening the carousel
        if (list.size() == 1) {
            selectedIndex = 0;
            MenuItem command;
            if ((command = (MenuItem) list.elementAt(0)) != null && command.label.equals("Camera")) {
                command.activate();
                active = false;
                return;
            }
        }
        // All entries start false, so tick() closes the strip first and the command runs from
        // onClosed().
        keepOpen = new boolean[list.size()];
        for (int i = 0; i < keepOpen.length; i++) {
            keepOpen[i] = false;
        }
        scrolled = false;
        if (list.size() == 0) {
            return;
        }
        this.items = list;
        itemWidth = 60;
        itemHeight = 60;
        for (int i = 0; i < list.size(); i++) {
            MenuItem command;
            (command = (MenuItem) this.items.elementAt(i)).hovered = false;
            Fonts.regular.getWidth(command.label);
            // Labels are wrapped to 44 px (tile width less 16) into options, which paint() draws
            // line by line.
            command.options = Fonts.regular.splitLines(command.label, itemWidth - 16);
            new StringBuffer("c caption= ").append(command.label).toString();
            MathUtils.placeholder();
        }
        itemY = new int[list.size()];
        // Centres the row. For example, 3 tiles on a 240 px screen give (240 - 180) / 2 = 30,
        // while 5 tiles give -30, which is raised to 1.
        left = (selnoVo.GameScreen.screenWidth - list.size() * itemWidth) / 2;
        if (left <= 0) {
            left = 1;
        }
        // Rests the tiles just above the soft key bar, 3 px higher on touch screens, and then
        // moves them 27 px lower.
        top = selnoVo.GameScreen.screenHeight - itemHeight - (SoftKeyBar.height + 1) - 1;
        if (selnoVo.GameScreen.hasTouch) {
            top -= 3;
        }
        top += 27;
        // Tiles start below the screen and slide up in tick()
        for (int i = 0; i < itemY.length; i++) {
            itemY[i] = selnoVo.GameScreen.screenHeight;
        }
        // Set only after items, itemY, left and top are ready, so update() and paint() find them
        // in place.
        active = true;
        selectedIndex = 0;
        if ((maxScroll = this.items.size() * itemWidth - selnoVo.GameScreen.screenWidth) < 0) {
            maxScroll = 0;
        }
        bounce = 50;
        // Width of the row's touch area, at most screenWidth - 2; update() uses it to tell taps on
        // the row from taps outside.
        visibleWidth = list.size() * itemWidth - 1;
        if (visibleWidth > selnoVo.GameScreen.screenWidth - 2) {
            visibleWidth = selnoVo.GameScreen.screenWidth - 2;
        }
        if (selnoVo.GameScreen.hasTouch) {
            selectedIndex = -1;
        }
    }

    // True while the tiles are still sliding in or out
    private boolean isAnimating() {
        // Tiles move staggered and the last one finishes last, so only it is checked. itemY must
        // be non-empty, which needs open() with a non-empty list.
        if (!closing && itemY[itemY.length - 1] > top || closing && itemY[itemY.length - 1] < selnoVo.GameScreen.screenHeight) {
            return true;
        }
        return false;
    }

    /**
     * Acts only once the slide-in has finished. Keys 2 and 4 step the index down and keys 8 and 6
     * step it up, both wrapping around; 5 and 12 schedule the highlighted item, and 13 or the
     * close button start a cancelled close. Pointer input then handles taps outside (close), drags
     * (scroll), still holds and taps (pick a tile) and flings, and pressed keys are cleared at the
     * end.
     */
    public final void update() {
        if (!active) {
            return;
        }
        if (isAnimating()) {
            return;
        }
        int moved = 0;
        if (!selnoVo.GameScreen.keyPressed[2] && !selnoVo.GameScreen.keyPressed[4]) {
            if (!selnoVo.GameScreen.keyPressed[8] && !selnoVo.GameScreen.keyPressed[6]) {
                if (selnoVo.GameScreen.keyPressed[5]) {
                    actionDelay = 2;
                } else if (selnoVo.GameScreen.keyPressed[12]) {
                    if (isAnimating()) {
                        return;
                    }
                    if (selectCommand.action > 0) {
                        int actionId = selectCommand.action;
                        Object target = selectCommand.handler;
                    } else {
                        actionDelay = 2;
                    }
                } else if (selnoVo.GameScreen.keyPressed[13] || MenuBase.isButtonPressed(closeCommand)) {
                    if (isAnimating()) {
                        return;
                    }
                    if (!cancelled) {
                        cancelled = true;
                    }
                    closing = true;
                    TextBubble.current = null;
                }
            } else {
                moved = 1;
                selectedIndex++;
                if (selectedIndex > items.size() - 1) {
                    selectedIndex = 0;
                }
            }
        } else {
            moved = 1;
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = items.size() - 1;
            }
        }
        if (moved != 0) {
            // Aims the scroll so the selected tile's right edge sits at mid-screen. For example,
            // index 3 on a 240 px screen gives 3*60 + 60 - 120 = 120, which is then clamped to
            // 0..maxScroll.
            if ((ItemCarousel.scrollTarget = selectedIndex * itemWidth + itemWidth - selnoVo.GameScreen.screenWidth / 2) > maxScroll) {
                ItemCarousel.scrollTarget = maxScroll;
            }
            if (ItemCarousel.scrollTarget < 0) {
                ItemCarousel.scrollTarget = 0;
            }
            // At either end the view jumps there at once, so wrapping from last to first does not
            // ease across the whole row.
            if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
                ItemCarousel.scrollPos = ItemCarousel.scrollTarget;
            }
        }
        // A tap outside the strip closes the carousel
        if (selnoVo.GameScreen.pointerReleased && !selnoVo.GameScreen.isTouchInRect(left, this.top, visibleWidth, itemHeight) && !dragging) {
            if (isAnimating()) {
                return;
            }
            pressX = 0;
            holdTicks = 0;
            dragging = false;
            selnoVo.GameScreen.resetInputFlags();
            closing = true;
            cancelled = true;
            if (TextBubble.current != null) {
                TextBubble.current = null;
            }
            return;
        }
        if (selnoVo.GameScreen.pointerHeld) {
            // A press inside the row starts a drag; filling the history with the current x makes
            // the first step zero.
            if (!dragging && selnoVo.GameScreen.isTouchInRect(left, this.top, visibleWidth, itemHeight)) {
                for (int i = 0; i < dragHistory.length; i++) {
                    dragHistory[i] = selnoVo.GameScreen.pointerX;
                }
                pressX = selnoVo.GameScreen.pointerX;
                dragging = true;
                wasFlinging = flingSpeed != 0;
                flingSpeed = 0;
            } else if (dragging) {
                holdTicks++;
                // Holding still for more than 5 ticks picks the tile under the finger. For
                // example, scrollTarget 60, pointerX 100 and left 1 give (60 + 99) / 60 = 2.
                if (holdTicks > 5 && pressX == selnoVo.GameScreen.pointerX && !wasFlinging) {
                    pressX = -1000;
                    selectedIndex = (ItemCarousel.scrollTarget + selnoVo.GameScreen.pointerX - left) / itemWidth;
                }
                int delta;
                // Any movement drops the highlight, so a drag does not end by running a tile.
                if ((delta = selnoVo.GameScreen.pointerX - dragHistory[0]) != 0 && selectedIndex != -1) {
                    selectedIndex = -1;
                }
                for (int i = dragHistory.length - 1; i > 0; i--) {
                    dragHistory[i] = dragHistory[i - 1];
                }
                dragHistory[0] = selnoVo.GameScreen.pointerX;
                // Only the target is clamped; scrollPos takes the raw step, so the view can
                // overshoot and eases back after release.
                if ((ItemCarousel.scrollTarget -= delta) < 0) {
                    ItemCarousel.scrollTarget = 0;
                }
                if (ItemCarousel.scrollTarget > maxScroll) {
                    ItemCarousel.scrollTarget = maxScroll;
                }
                // Dragging past either end moves at half speed
                if (ItemCarousel.scrollPos < 0 || ItemCarousel.scrollPos > maxScroll) {
                    delta /= 2;
                }
                ItemCarousel.scrollPos -= delta;
            }
        }
        if (selnoVo.GameScreen.pointerReleased && dragging) {
            int delta = selnoVo.GameScreen.pointerX - dragHistory[0];
            selnoVo.GameScreen.pointerReleased = false;
            // A tap moved less than 20 px both since the last sample and since the press, and did
            // not interrupt a fling.
            if (MathUtils.absValue(delta) < 20 && MathUtils.absValue(selnoVo.GameScreen.pointerX - pressX) < 20 && !wasFlinging) {
                flingSpeed = 0;
                // Kept within 0..maxScroll, so a tap while easing back from an overshoot still
                // settles the view and names a tile of the strip.
                ItemCarousel.scrollTarget = Math.max(0, Math.min(maxScroll, ItemCarousel.scrollPos));
                pressX = -1000;
                selectedIndex = (ItemCarousel.scrollTarget + selnoVo.GameScreen.pointerX - left) / itemWidth;
                holdTicks = 0;
                // Ten ticks let the highlight show before tick() acts on it.
                actionDelay = 10;
            } else if (selectedIndex != -1 && holdTicks > 5) {
                holdTicks = 0;
                actionDelay = 1;
            } else if (selectedIndex == -1 && !wasFlinging) {
                if (ItemCarousel.scrollPos < 0) {
                    ItemCarousel.scrollTarget = 0;
                } else if (ItemCarousel.scrollPos > maxScroll) {
                    ItemCarousel.scrollTarget = maxScroll;
                } else {
                    int velocity;
                    int speed;
                    // The three differences add up to pointerX - dragHistory[2]. More than 10 px
                    // either way flings at 10 px per tick in the drag's direction; anything less
                    // gives no fling.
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

    /**
     * Called from tick() every frame, so flings and easing advance once per frame.
     */
    private void updateScroll() {
        if (flingSpeed != 0 && !dragging) {
            // While the fling stays in range the view follows it directly; at an end the target
            // stops there and the easing below brings scrollPos in.
            if ((scrollTarget += flingSpeed / 100) < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            // Decays by a tenth each tick and stops below 1 px per tick, so 1000, 900, 810 move
            // the target 10, 9, then 8 px.
            flingSpeed = flingSpeed * 9 / 10;
            if (flingSpeed < 100 && flingSpeed > -100) {
                flingSpeed = 0;
            }
        }
        // Eases scrollPos towards scrollTarget in 1/16 steps
        if (scrollPos != scrollTarget && !dragging) {
            // Worked example: target 100 and pos 0 give a step of 400, so pos moves by 25 and the
            // remainder is 0. Each tick thus covers a quarter of the gap, and the low four bits
            // left in scrollRemainder carry fractions to the next tick.
            scrollStep = scrollTarget - scrollPos << 2;
            scrollRemainder += scrollStep;
            scrollPos += scrollRemainder >> 4;
            scrollRemainder &= 0xf;
        }
    }

    /**
     * Draws each tile at its column, shifted left by scrollPos, with the selected tile using the
     * other image.
     */
    public final void paint(Graphics2 g) {
        selnoVo.GameScreen.clipToScreen(g);
        g.translate(-scrollPos, 0);
        for (int i = 0; i < items.size(); i++) {
            if (i == this.selectedIndex) {
                g.drawImage(selectedItemImage, left + i * itemWidth + 1, itemY[i] + 1, 0);
            } else {
                g.drawImage(itemImage, left + i * itemWidth + 1, itemY[i] + 1, 0);
            }
            String[] lines;
            if ((lines = ((MenuItem) items.elementAt(i)).options) == null) {
                lines = new String[]{((MenuItem) items.elementAt(i)).label};
            }
            // Text lines are 14 px apart and the block is centred in the tile; for example, 2
            // lines start (60 - 28) / 2 + 1 = 17 px below the tile top.
            int textY = itemY[i] + (itemHeight - lines.length * 14 >> 1) + 1;
            for (int j = 0; j < lines.length; j++) {
                Fonts.regular.drawString(g, lines[j], left + i * itemWidth + itemWidth / 2, textY + j * 14, 2);
            }
        }
        // Undoes both translations so later drawing starts from the origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    /**
     * Runs from tick() when the last tile has left the screen. The command runs only for a
     * confirmed close with a tile selected, so a cancel or a tap outside just hides the row.
     */
    private void onClosed() {
        closing = false;
        active = false;
        if (selnoVo.GameScreen.leftPanel != null) {
            MainMenuPanel panel = selnoVo.GameScreen.leftPanel;
        }
        MenuItem command;
        if (!cancelled && confirmed && selectedIndex >= 0 && (command = (MenuItem) items.elementAt(selectedIndex)) != null) {
            command.activate();
        }
    }

    /**
     * Runs the selected command while the row stays open; tick() uses it for items flagged in
     * keepOpen.
     */
    private void performSelected() {
        MenuItem command;
        if (selectedIndex >= 0 && (command = (MenuItem) items.elementAt(selectedIndex)) != null) {
            command.activate();
        }
    }

    /**
     * Per-frame driver that runs scrolling, then the slide animation, then the action countdown;
     * any exception thrown during the frame is swallowed.
     */
    public final void tick() {
        try {
            updateScroll();
            if (!closing) {
                animTick++;
                for (int i = 0; i < itemY.length; i++) {
                    // Slide-in: tile i starts moving once animTick exceeds i, and each tick halves
                    // its distance to top, moving at least 1 px. From 120 px away the steps are
                    // 60, 30, 15, 7, 4, 2, 1, 1.
                    if (itemY[i] > top) {
                        int step;
                        if ((step = itemY[i] - top >> 1) <= 0) {
                            step = 1;
                        }
                        if (animTick > i) {
                            itemY[i] -= step;
                        }
                    }
                }
                // Reset so that the slide-out stagger also counts from 0.
                if (itemY[itemY.length - 1] <= top) {
                    animTick = 0;
                }
            } else {
                animTick++;
                for (int i = 0; i < itemY.length; i++) {
                    if (itemY[i] < selnoVo.GameScreen.screenHeight) {
                        int step;
                        // Slide-out steps are half the remaining distance plus 2; from 120 px
                        // above the bottom the steps are 62, 31, 15, 8, 4.
                        if ((step = (selnoVo.GameScreen.screenHeight - itemY[i] >> 1) + 2) <= 0) {
                            step = 1;
                        }
                        if (animTick > i) {
                            itemY[i] += step;
                        }
                    }
                }
                if (itemY[itemY.length - 1] >= selnoVo.GameScreen.screenHeight) {
                    animTick = 0;
                    onClosed();
                }
            }
            if (bounce != 0 && (bounce >>= 1) < 0) {
                bounce = 0;
            }
            if (isAnimating()) {
                return;
            }
            // The countdown waits until the tiles are at rest.
            if (actionDelay <= 0) {
                return;
            }
            actionDelay--;
            if (actionDelay != 0) {
                return;
            }
            // Items not marked to stay open run after the closing animation
            if (!keepOpen[selectedIndex]) {
                closing = true;
                confirmed = true;
                return;
            }
            performSelected();
            return;
        } catch (Exception ex) {
            return;
        }
    }
}
