/*
 * Shared base for the menu and game screens. Each screen holds three soft-key items, and all
 * screens share a set of static images and input flags. loadImages fills the static border and
 * background images, and drawTopBar, drawPanel, drawFrame and drawFrameAlt tile those images, so
 * loadImages must run before any of them. A screen becomes current through onShow, which clears
 * key state and stores the screen in GameScreen.gameState. handleButtons then turns soft keys, or
 * taps on the bottom strips, into the matching item's activate call. isButtonPressed sets
 * activeButton to the strip under the pointer, and handleButtons sets it back to -1 after an
 * activation.
 */
package unnamed;

import selnoVo.GameScreen;
import javax.microedition.lcdui.Image;

public abstract class MenuBase {
    /**
     * Screen size in pixels, shared by all screens and read for tiling and culling;
     * isButtonPressed uses GameScreen's own width and height instead.
     */
    public static int screenWidth;
    public static int screenHeight;
    /** Height of a line of text field text (Avatar): a field is this plus 2 high. */
    public static int textHeight = Fonts.regular.getHeight();
    /**
     * Soft-key items for this screen. Any of them may be null: handleButtons still consumes that
     * key but activates nothing, and isButtonPressed returns false for it.
     */
    public MenuItem leftButton;
    public MenuItem centerButton;
    public MenuItem rightButton;
    /**
     * Offset that updateSpring drives back to zero. springVel is masked to 0..15 after each step,
     * and springForce only holds the last computed pull.
     */
    private int springPos;
    private int springVel;
    private int springForce;
    /**
     * Size of each bottom soft-key strip used for hit testing; the tested area is buttonWidth wide
     * and buttonHeight + 10 tall.
     */
    public static int buttonWidth = 76;
    public static int buttonHeight = 25;
    public static Image normalBackground;
    public static Image normalBackgroundAlt;
    /**
     * Eight border pieces per style, which the draw methods lay out as 22-pixel tiles, with
     * corners at the four ends and edges repeated between them; only drawFrameAlt uses the Alt
     * set.
     */
    private static Image topBarImage;
    private static Image popupTopLeft;
    private static Image popupTop;
    private static Image popupTopRight;
    private static Image popupLeft;
    private static Image popupRight;
    private static Image popupBottomRight;
    private static Image popupBottom;
    private static Image popupBottomLeft;
    private static Image popupAltTopLeft;
    private static Image popupAltTop;
    private static Image popupAltTopRight;
    private static Image popupAltLeft;
    private static Image popupAltRight;
    private static Image popupAltBottomRight;
    private static Image popupAltBottom;
    private static Image popupAltBottomLeft;
    /**
     * Direction and action flags that resetInput clears together.
     */
    public static boolean leftPressed;
    public static boolean rightPressed;
    public static boolean fireHeld;
    public static boolean extraHeld;
    /**
     * Strip under the pointer as set by isButtonPressed: 0 is left, 1 center, 2 right and -1 none.
     */
    public static int activeButton = -1;

    /**
     * All images load inside one try, so an exception stops at the failing path and leaves that
     * image and every later one null. The exception is only printed, so callers get no sign of the
     * failure.
     */
    public static void loadImages() {
        try {
            GameScreen.loadImageRes("/cup.png");
            topBarImage = GameScreen.loadImageRes("/gui2/cmd.png");
            normalBackground = GameScreen.loadImageRes("/gui2/normal0.png");
            normalBackgroundAlt = GameScreen.loadImageRes("/gui2/normal1.png");
            MenuBase.popupTopLeft = GameScreen.loadImageRes("/gui2/popup00.png");
            popupTop = GameScreen.loadImageRes("/gui2/popup01.png");
            popupTopRight = GameScreen.loadImageRes("/gui2/popup02.png");
            popupLeft = GameScreen.loadImageRes("/gui2/popup03.png");
            popupRight = GameScreen.loadImageRes("/gui2/popup04.png");
            popupBottomRight = GameScreen.loadImageRes("/gui2/popup05.png");
            popupBottom = GameScreen.loadImageRes("/gui2/popup06.png");
            popupBottomLeft = GameScreen.loadImageRes("/gui2/popup07.png");
            popupAltTopLeft = GameScreen.loadImageRes("/gui2/popup10.png");
            popupAltTop = GameScreen.loadImageRes("/gui2/popup11.png");
            popupAltTopRight = GameScreen.loadImageRes("/gui2/popup12.png");
            popupAltLeft = GameScreen.loadImageRes("/gui2/popup13.png");
            popupAltRight = GameScreen.loadImageRes("/gui2/popup14.png");
            popupAltBottomRight = GameScreen.loadImageRes("/gui2/popup15.png");
            popupAltBottom = GameScreen.loadImageRes("/gui2/popup16.png");
            popupAltBottomLeft = GameScreen.loadImageRes("/gui2/popup17.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

/**
 * Repeats the 50-pixel-wide bar image along a strip starting 20 pixels above the bottom. One extra
 * column covers any remainder: screenWidth 240 gives 240 / 50 + 1 = 5 tiles, reaching x = 250.
 */
public static void drawTopBar(Graphics2 g) {
    int columns = screenWidth / 50 + 1;
    for (int i = 0; i < columns; i++) {
        g.drawImage(topBarImage, i * 50, (screenHeight - 20), 0);
    }
}

    public void paint(Graphics2 g) {
        // Undoes any translation left by earlier drawing so the soft keys land in screen
        // coordinates, then opens the clip to the whole screen.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        // Soft keys are drawn only when no popup is open and the menu host is inactive; a subclass
        // that overrides paint draws them only by calling this method.
        if (GameScreen.activePopup == null && !GameScreen.menuHost.active) {
            SoftKeyBar.drawSoftKeys(g, this.leftButton, this.centerButton, this.rightButton);
        }
    }

    /**
     * Per-frame hook; does nothing here.
     */
    public void update() {
    }

    public final boolean isCurrentScreen() {
        return GameScreen.gameState == this;
    }

    // Damped spring that eases springPos back towards zero
    public void updateSpring() {
        if (springPos != 0) {
            // The pull is four times the offset, directed toward zero. From rest, a position of 8
            // moves to 4, then 2, then 1, and reaches 0 three calls after that.
            springForce = (0 - springPos) << 2;
            springVel += springForce;
            springPos += springVel >> 3;
            // Masking keeps the velocity in 0..15, so a negative velocity never carries over to
            // the next call; for example, -32 & 15 is 0.
            springVel &= 15;
        }
    }

    /**
     * Keys 5, 12 and 13 drive the center, left and right items. Each branch clears its key flag,
     * activeButton and GameScreen.pointerReleased before calling activate, so the same press or
     * tap is not seen again on the next call. The three checks are independent, so more than one
     * item can fire in one call. Hit tests use GameScreen.gameState's items while activation uses
     * this screen's items; the two agree when this is the current screen.
     */
    public void handleButtons() {
        if (GameScreen.keyPressed[5] || isButtonPressed(GameScreen.gameState.centerButton)) {
            GameScreen.keyPressed[5] = false;
            activeButton = -1;
            GameScreen.pointerReleased = false;
            if (centerButton != null) {
                centerButton.activate();
            }
        }
        if (GameScreen.keyPressed[12] || isButtonPressed(GameScreen.gameState.leftButton)) {
            GameScreen.keyPressed[12] = false;
            activeButton = -1;
            GameScreen.pointerReleased = false;
            if (leftButton != null) {
                leftButton.activate();
            }
        }
        if (GameScreen.keyPressed[13] || isButtonPressed(GameScreen.gameState.rightButton)) {
            GameScreen.keyPressed[13] = false;
            activeButton = -1;
            GameScreen.pointerReleased = false;
            if (rightButton != null) {
                rightButton.activate();
            }
        }
    }

    /**
     * Clears the held and pressed flags for every key index. keyHeld is indexed up to keyPressed's
     * length, so it must be at least as long.
     */
    public static void resetInput() {
        for (int i = 0; i < GameScreen.keyPressed.length; i++) {

            GameScreen.keyHeld[i] = false;
            GameScreen.keyPressed[i] = false;
        }
        leftPressed = false;
        rightPressed = false;
        fireHeld = false;
        extraHeld = false;
    }
    
    /**
     * Clears key flags before making this screen current, so a key still set from the previous
     * screen does not trigger this screen's items.
     */
    public void onShow() {
        resetInput();
        GameScreen.resetInputFlags();
        GameScreen.gameState = this;
    }

    /**
     * Hook for key events; ignores them here.
     */
    public void onKeyPress(int keyCode) {
    }

    /**
     * Items with nonzero hitWidth and hitHeight use their own hit test. Otherwise fixed bottom strips are
     * tested, each buttonWidth wide and buttonHeight + 10 tall, starting buttonHeight + 5 above
     * the bottom. While a popup is open, the popup's buttons are tested instead.
     */
    public static boolean isButtonPressed(MenuItem menuItem) {
        // A null item never counts, which covers screens with an empty soft-key slot.
        if (menuItem == null) {
            return false;
        } 
        if (menuItem.hitWidth != 0 && menuItem.hitHeight != 0) {
            return menuItem.checkHit();
        } 
        // While a popup is open, any strip under the pointer sets activeButton for highlighting,
        // even when menuItem is a different command. A true result needs the item to match that
        // strip's popup command and both pointerTapped and pointerReleased to be set. For example,
        // with screenWidth 240 and the default size, the center strip starts at x 82, is 76 wide,
        // and is 35 tall starting 30 above the bottom.
        if (GameScreen.activePopup != null) {
            if (GameScreen.activePopup.centerCommand != null && GameScreen.isTouchInRect((GameScreen.screenWidth - MenuBase.buttonWidth) >> 1, GameScreen.screenHeight - MenuBase.buttonHeight - 5, MenuBase.buttonWidth, MenuBase.buttonHeight + 10)) {
                activeButton = 1;
                if (menuItem == GameScreen.activePopup.centerCommand && GameScreen.pointerTapped && GameScreen.pointerReleased) {
                    return true;
                }
            }
            if (GameScreen.activePopup.leftCommand != null && GameScreen.isTouchInRect(0, GameScreen.screenHeight - MenuBase.buttonHeight - 5, MenuBase.buttonWidth, MenuBase.buttonHeight + 10)) {
                activeButton = 0;
                if (menuItem == GameScreen.activePopup.leftCommand && GameScreen.pointerTapped && GameScreen.pointerReleased) {
                    return true;
                }
            }
            if (GameScreen.activePopup.rightCommand != null && GameScreen.isTouchInRect(GameScreen.screenWidth - MenuBase.buttonWidth, GameScreen.screenHeight - MenuBase.buttonHeight - 5, MenuBase.buttonWidth, MenuBase.buttonHeight + 10)) {
                activeButton = 2;
                if (menuItem == GameScreen.activePopup.rightCommand && GameScreen.pointerTapped && GameScreen.pointerReleased) {
                    return true;
                }
            }
        } else {
            // Without a popup, only the strip for menuItem's slot on the current screen is tested.
            // activeButton is set whenever the pointer is inside that strip, even if no tap has
            // finished.
            if (menuItem == GameScreen.gameState.leftButton && GameScreen.isTouchInRect(0, GameScreen.screenHeight - MenuBase.buttonHeight - 5, MenuBase.buttonWidth, MenuBase.buttonHeight + 10)) {
                activeButton = 0;
                if (GameScreen.pointerTapped && GameScreen.pointerReleased) {
                    return true;
                }
            }
            if (menuItem == GameScreen.gameState.rightButton && GameScreen.isTouchInRect(GameScreen.screenWidth - MenuBase.buttonWidth, GameScreen.screenHeight - MenuBase.buttonHeight - 5, MenuBase.buttonWidth, MenuBase.buttonHeight + 10)) {
                activeButton = 2;
                if (GameScreen.pointerTapped && GameScreen.pointerReleased) {
                    return true;
                }
            }
            if (menuItem == GameScreen.gameState.centerButton && GameScreen.isTouchInRect((GameScreen.screenWidth - MenuBase.buttonWidth) >> 1, GameScreen.screenHeight - MenuBase.buttonHeight - 5, MenuBase.buttonWidth, MenuBase.buttonHeight + 10)) {
                activeButton = 1;
                if (GameScreen.pointerTapped && GameScreen.pointerReleased) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws a panel with a fixed width of 96 pixels and a height of 26 pixels per row plus 20. For
     * 3 rows the height is 98 and tiles is 98 / 22 - 1 = 3, so the side pieces sit at y + 22, y +
     * 44 and, for the last one, y + 54, which ends flush with the bottom corners at y + 76.
     */
    public static void drawPanel(Graphics2 g, int x, int y, int rows) {
        int height = (rows * 26) + 20;
        int tiles = (height / 22) - 1;
        g.drawImage(popupTopLeft, x, y, 0x0);
        // Three top and bottom edge pieces cover x + 22 to x + 88; the right corners at x + 74 are
        // drawn afterwards over the overlap.
        for (int col = 0; col < 3; col++) {
            g.drawImage(popupTop, x + 22 + col * 22, y, 0x0);
            g.drawImage(popupBottom, x + 22 + col * 22, y + height - 22, 0x0);
        }
        g.drawImage(popupTopRight, x + 96 - 22, y, 0x0);
        for (int row = 0; row < tiles; row++) {
            int offset = 0;
            // The last side piece is pinned to height - 44 instead of stepping by 22, so heights
            // that are not multiples of 22 still close with no gap.
            if (row == tiles - 1) {
                offset = height - 44;
                g.drawImage(popupLeft, x, y + offset, 0x0);
                g.drawImage(popupRight, x + 96 - 22, y + offset, 0x0);
            } else {
                g.drawImage(popupLeft, x, y + 22 + row * 22, 0x0);
                g.drawImage(popupRight, x + 96 - 22, y + 22 + row * 22, 0x0);
            }
        }
        g.drawImage(popupBottomLeft, x, y + height - 22, 0x0);
        g.drawImage(popupBottomRight, x + 96 - 22, y + height - 22, 0x0);
        g.setColor(40416);
        // The interior is the panel width of 96 minus both 22-pixel borders.
        g.fillRect(x + 22, y + 22, 52, height - 44);//nen
    }

    /**
     * Uses the same tiling as drawPanel for any width. columns - 1 edge pieces step from x + 22,
     * then one more is pinned at width - 44 so it meets the right corner. For width 100, columns
     * is 3, edges sit at x + 22 and x + 44, the pinned one at x + 56, and the corner at x + 78.
     */
    public static void drawFrame(Graphics2 g, int x, int y, int width, int height) {
        int columns = (width / 22) - 1;
        int tiles = (height / 22) - 1;
        g.drawImage(popupTopLeft, x, y, 0x0);
        for (int col = 0; col < columns - 1; col++) {
            g.drawImage(popupTop, x + 22 + col * 22, y, 0x0);
            g.drawImage(popupBottom, x + 22 + col * 22, y + height - 22, 0x0);
        }

        g.drawImage(popupTop, x + width - 44, y, 0x0);
        g.drawImage(popupBottom, x + width - 44, y + height - 22, 0x0);

        g.drawImage(popupTopRight, x + width - 22, y, 0x0);
        for (int row = 0; row < tiles; row++) {
            int offset = 0;
            if (row == tiles - 1) {
                offset = height - 44;
                g.drawImage(popupLeft, x, y + offset, 0x0);
                g.drawImage(popupRight, x + width - 22, y + offset, 0x0);
            } else {
                g.drawImage(popupLeft, x, y + 22 + row * 22, 0x0);
                g.drawImage(popupRight, x + width - 22, y + 22 + row * 22, 0x0);
            }
        }
        g.drawImage(popupBottomLeft, x, y + height - 22, 0x0);
        g.drawImage(popupBottomRight, x + width - 22, y + height - 22, 0x0);
        g.setColor(40416);
        // The interior fill covers everything inside the 22-pixel border.
        g.fillRect(x + 22, y + 22, width - 44, height - 44);//nen
    }

    /**
     * The layout matches drawFrame exactly; only the Alt tile set and the fill colour differ.
     */
    public static void drawFrameAlt(Graphics2 g, int x, int y, int width, int height) {
        int columns = (width / 22) - 1;
        int tiles = (height / 22) - 1;
        g.drawImage(popupAltTopLeft, x, y, 0x0);
        for (int col = 0; col < columns - 1; col++) {
            g.drawImage(popupAltTop, x + 22 + col * 22, y, 0x0);
            g.drawImage(popupAltBottom, x + 22 + col * 22, y + height - 22, 0x0);
        }

        g.drawImage(popupAltTop, x + width - 44, y, 0x0);
        g.drawImage(popupAltBottom, x + width - 44, y + height - 22, 0x0);

        g.drawImage(popupAltTopRight, x + width - 22, y, 0x0);
        for (int row = 0; row < tiles; row++) {
            int offset = 0;
            if (row == tiles - 1) {
                offset = height - 44;
                g.drawImage(popupAltLeft, x, y + offset, 0x0);
                g.drawImage(popupAltRight, x + width - 22, y + offset, 0x0);
            } else {
                g.drawImage(popupAltLeft, x, y + 22 + row * 22, 0x0);
                g.drawImage(popupAltRight, x + width - 22, y + 22 + row * 22, 0x0);
            }
        }
        g.drawImage(popupAltBottomLeft, x, y + height - 22, 0x0);
        g.drawImage(popupAltBottomRight, x + width - 22, y + height - 22, 0x0);
        g.setColor(16769464);
        g.fillRect(x + 22, y + 22, width - 44, height - 44);//nen
    }

    /**
     * framesPerSecond 48 or more counts as high detail. The animated variant is also true only on even
     * frames.
     */
    public static boolean isHighDetail() {
        return AppControl.framesPerSecond >= 48;
    }

    public static boolean isHighDetailAnimated() {
        return (AppControl.framesPerSecond >= 48) && ((GameScreen.frameCount % 2) == 0);
    }
}
