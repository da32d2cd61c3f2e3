/*
 * Holds the game's global canvas state and drives its frame loop: screen size, input flags, the
 * current screen, popups, side panels and overlay layers all live in static fields shared by every
 * screen. tick() advances, in order, the cached sprites, the layers, the popup or carousel or
 * panels, the text bubble, the banner and the current state, and finally fires a delayed action.
 * paint() draws the same pieces from back to front. Key and pointer callbacks only write flags
 * that tick() and the screens read later, and clearPressedKeys() resets them between passes.
 * onCommand() handles the numbered commands carried by the MenuItems built in the dialog helpers.
 */
package selnoVo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppControl;
import unnamed.Graphics2;
import unnamed.ActionRunner;
import unnamed.HoleSprite;
import unnamed.ItemList;
import unnamed.EmptyTask;
import unnamed.BackgroundScene;
import unnamed.MapManager;
import unnamed.MathUtils;
import unnamed.GameScene;
import unnamed.ActionListener;
import unnamed.RecentItemList;
import unnamed.MessageBanner;
import unnamed.AnnouncementPanel;
import unnamed.CardEntryDialog;
import unnamed.ConfigForm;
import unnamed.ItemCarousel;
import unnamed.MessageDialog;
import unnamed.SoftKeyBar;
import unnamed.SlotArray;
import unnamed.SlotItem;
import unnamed.Layer;
import unnamed.TextBubble;
import unnamed.SpriteCache;
import unnamed.MenuItem;
import unnamed.CardService;
import unnamed.Soldier;
import unnamed.MenuBase;
import unnamed.ClothesScreen;
import unnamed.TrainingScreen;
import unnamed.TableScreen;
import unnamed.ServerSelectScreen;
import unnamed.SplashScreen;
import unnamed.MainMenuPanel;
import unnamed.BattleEffect;
import unnamed.RecordStorage;

/**
 * Acts as a singleton through the static instance field, and as the ActionListener for every
 * MenuItem created by the static dialog helpers.
 */
public final class GameScreen extends AppControl implements ActionListener {

    /**
     * Set in initGame before anything else, so static helpers that pass it as a listener need the
     * constructor to have run first.
     */
    public static GameScreen instance;

    /**
     * Incremented once per tick and reset to 0 once it passes 100000000, which keeps it far from
     * int overflow.
     */
    public static int frameCount;
    public static int screenWidth;
    public static int screenHeight;
    public static int halfHeight;
    public static int halfWidth;


    /**
     * Current screen; paint() and handleKeyDown() call it without a null check, so it must be set
     * before the first paint or key event.
     */
    public static MenuBase gameState;
    public static SplashScreen splashScreen;
    public static TrainingScreen trainingScreen;
    public static TableScreen tableScreen;
    public static ServerSelectScreen serverSelectScreen;
    public static ClothesScreen clothesScreen;

    public static CardEntryDialog cardForm;

    /**
     * While active, it is ticked and painted ahead of the panels, and updateActive() gives it
     * first claim on input.
     */
    public static ItemCarousel menuHost;
    /**
     * Single dialog shared by all show* helpers; each call overwrites the previous text and
     * buttons.
     */
    public static MessageDialog messageBox = new MessageDialog();

    /**
     * When non-null, it takes key input exclusively in handleKeyDown() and is painted over the
     * carousel.
     */
    public static GameScene activePopup;
    public static MainMenuPanel leftPanel;
    public static MainMenuPanel rightPanel;
    /**
     * Every Layer here is updated each tick; paint() draws all but AnnouncementPanel layers last,
     * and paintOverlay() draws the announcement layer.
     */
    public static ItemList layers = new ItemList("currPopup");

    public static AnnouncementPanel announcementPanel;

    /**
     * Rewrapped around the platform Graphics on each paint call.
     */
    private Graphics2 buffer = new Graphics2();

    public static SoftKeyBar softKeyBar;

    /**
     * Index map from handleKeyDown: KEY_NUM0 (48) to 0, KEY_NUM1 to 1, KEY_NUM3 to 3, KEY_NUM7 to
     * 7, KEY_NUM9 to 9, KEY_STAR (42) to 10 and KEY_POUND (35) to 11; the listed negative codes
     * fill 2, 4, 5, 6, 8, 12 and 13.
     */
    public static boolean[] keyPressed = new boolean[14];
    /**
     * Set on release for every index except 2, 4, 6 and 8; nothing in this class clears these
     * flags.
     */
    public static boolean[] keyReleasedFlags = new boolean[14];
    /**
     * True from key down until key up; clearHeldKeys() forces them all false.
     */
    public static boolean[] keyHeld = new boolean[14];

    /**
     * tick() decrements this while it is positive, so it stops at zero.
     */
    private static int cooldown = 0;
    /**
     * Gates keys 1 and 3, which register only on trainingScreen.
     */
    private static boolean keysEnabled = true;
    /**
     * Advanced by each drawBusySpinner call; selects the spinner frame.
     */
    private static int busyTick = 0;

    static {
        new Random();
    }

    /**
     * Latest pointer position, updated on move, press and release.
     */
    public static int pointerX;
    public static int pointerY;
    /**
     * Position where the current or last press began; tick() uses pressX to decide whether a
     * release in the gap between panels closes the left panel.
     */
    public static int pressX;
    public static int pressY;
    /**
     * Set on press, cleared on release and by resetInputFlags().
     */
    public static boolean pointerHeld;
    /**
     * Set on press and cleared only by resetInputFlags(), so isTouchInRect() keeps matching after
     * the pointer is lifted until that call.
     */
    public static boolean pointerTapped;
    /**
     * Set from hasPointerEvents() in initGame.
     */
    public static boolean hasTouch;
    /**
     * Set on release; cleared by the next press, clearPressedKeys() or resetInputFlags().
     */
    public static boolean pointerReleased;

    public static RecentItemList clanIcons;

    private static Image spinnerFrame0;
    private static Image spinnerFrame1;
    private static Image spinnerFrame2;
    private static Image spinnerFrame3;
    private static Image spinnerFrame4;
    private static Image spinnerFrame5;
    private static Image spinnerFrame6;
    private static Image spinnerFrame7;
    private static Image spinnerFrame8;
    private static Image spinnerFrame9;
    private static Image spinnerFrame10;
    private static Image spinnerFrame11;

    /**
     * Filled by loadItemGroups; it may hold trailing nulls if reading stopped early.
     */
    public static SlotArray[] itemGroups;

    /**
     * Loads all twelve spinner frames through loadImageRes, so they come from the zoom-level
     * directory; a frame that fails to load stays null.
     */
    private static void loadBusyImages() {
        spinnerFrame0 = loadImageRes("/gui2/busy0.png");
        spinnerFrame1 = loadImageRes("/gui2/busy1.png");
        spinnerFrame2 = loadImageRes("/gui2/busy2.png");
        spinnerFrame3 = loadImageRes("/gui2/busy3.png");
        spinnerFrame4 = loadImageRes("/gui2/busy4.png");
        spinnerFrame5 = loadImageRes("/gui2/busy5.png");
        spinnerFrame6 = loadImageRes("/gui2/busy6.png");
        spinnerFrame7 = loadImageRes("/gui2/busy7.png");
        spinnerFrame8 = loadImageRes("/gui2/busy8.png");
        spinnerFrame9 = loadImageRes("/gui2/busy9.png");
        spinnerFrame10 = loadImageRes("/gui2/busy10.png");
        spinnerFrame11 = loadImageRes("/gui2/busy11.png");
    }

    /**
     * Translating by the negated current offset puts the origin back at 0,0: an offset of (10, 5)
     * becomes translate(-10, -5). The clip is then set to the whole screen.
     */
    public static void clipToScreen(Graphics2 g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public GameScreen() {
        initGame();
    }

    /**
     * Reads from b, or from the "dataLevel" record when b is null. The layout is a signed byte
     * count, then for each entry a UTF string, an int threshold and a short icon id. The arrays
     * are allocated before the loop, so a read error leaves the remaining entries empty, and the
     * exception is dropped without a trace. A count byte of 0x03 gives arrays of length 3.
     */
    public static void loadLevelTable(byte[] b) {
        DataInputStream dis = null;
        try {
            if (b == null) {
                dis = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("dataLevel")));
            } else {
                dis = new DataInputStream(new ByteArrayInputStream(b));
            }
            // readByte is signed, so the count ranges from -128 to 127; a negative value throws
            // when the arrays are allocated, and the catch swallows it.
            byte sum = dis.readByte();

            new StringBuffer("lent ex= ").append(sum).toString();
            MathUtils.placeholder();
            Soldier.levelNames = new String[sum];
            Soldier.levelThresholds = new int[sum];
            Soldier.levelIcons = new short[sum];

            for (int i = 0; i < sum; i++) {
                Soldier.levelNames[i] = dis.readUTF();
                Soldier.levelThresholds[i] = dis.readInt();
                Soldier.levelIcons[i] = dis.readShort();

                new StringBuffer("level img= ").append(Soldier.levelIcons[i]).append(" ,exp To Level=").append(Soldier.levelThresholds[i]).toString();

                MathUtils.placeholder();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads from b, or from the "dataPart" record when b is null. The layout is a short group
     * count, then for each group a type byte, and for each slot a short sprite id and signed byte
     * x and y offsets. The number of slots per group comes from the SlotArray created for that
     * type, not from the data. Errors print a stack trace, and the finally block closes the
     * stream.
     */
    public static void loadItemGroups(byte[] b) {
        DataInputStream dis = null;
        try {
            if (b == null) {
                dis = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("dataPart")));
            } else {
                dis = new DataInputStream(new ByteArrayInputStream(b));
            }

            int sum = dis.readShort();
            new StringBuffer("sum= ").append(sum).toString();
            MathUtils.placeholder();

            itemGroups = new SlotArray[sum];
            for (int i = 0; i < itemGroups.length; i++) {

                byte type = dis.readByte();

                itemGroups[i] = new SlotArray(type);

                for (int j = 0; j < itemGroups[i].slots.length; j++) {
                    itemGroups[i].slots[j] = new SlotItem();
                    itemGroups[i].slots[j].spriteId = dis.readShort();
                    itemGroups[i].slots[j].offsetX = dis.readByte();
                    itemGroups[i].slots[j].offsetY = dis.readByte();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null)
                    dis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Order matters: instance is set first; initScreenSize then fixes the screen size and shows
     * the splash screen; menuHost and leftPanel are created next, because tick and paint use both
     * without null checks; image loading comes last.
     */
    private void initGame() {
        // A stored "graphic" byte of 1 turns on the simple background mode; any other value turns
        // it off.
        BackgroundScene.simpleMode = RecordStorage.loadByte("graphic") == 1;

        instance = this;

        if (hasPointerEvents()) {
            hasTouch = true;
            initScreenSize();
            MenuBase.buttonHeight = 26;
        } else {
            hasTouch = false;
            initScreenSize();
        }

        // Button height ends up 26 with touch, 20 without touch at zoom level 1, and otherwise
        // keeps whatever MenuBase already holds.
        if (!hasTouch && Graphics2.zoomLevel == 1) {
            MenuBase.buttonHeight = 20;
        }

        EmptyTask.reset();
        menuHost = new ItemCarousel();
        leftPanel = new MainMenuPanel();
        HoleSprite.reset();
        HoleSprite.loadMasks();

        MenuBase.loadImages();

        MenuBase.loadImages();

        MenuBase.loadImages();
        BattleEffect.loadImages();
        loadBusyImages();

    }

    /**
     * Prefixes the path with "/x" and the zoom level, so "/gui/a.png" at zoom 2 becomes
     * "/x2/gui/a.png". If that resource is missing, it tries a record named by the file's base
     * name. Returns null when both fail.
     */
    public static Image loadImage(String imagePath) {

        imagePath = new StringBuffer("/x").append(Graphics2.zoomLevel).append(imagePath).toString();
        Image image = null;
        try {
            image = Image.createImage(imagePath);
        } catch (IOException ex) {
            // fall back to an image stored in the record store under the bare file name
            try {
                // Base-name extraction: "/x2/gui/a.png" splits on "." to "/x2/gui/a", then on "/"
                // to give the last part, "a".
                String[] dotParts = MathUtils.splitString(imagePath, ".", 0);
                String[] pathParts = MathUtils.splitString(dotParts[0], "/", 0);
                String rmsPath = pathParts[pathParts.length - 1];

                new StringBuffer("rms Path= ").append(rmsPath).toString();
                MathUtils.placeholder();

                byte[] bytes = null;
                if ((bytes = RecordStorage.loadRecord(rmsPath)) != null) {
                    image = Image.createImage(bytes, 0, bytes.length);
                }
            } catch (Exception e2) {
            }
        }


        return image;
    }

    /**
     * Uses the path exactly as given, with no zoom prefix and no record-store fallback; returns
     * null if the resource cannot be loaded.
     */
    public static Image loadImageDirect(String imagePath) {
        Image image = null;
        try {
            image = Image.createImage(imagePath);
        } catch (IOException ex) {
            try {
                new StringBuffer("path load = ").append(imagePath).toString();
                MathUtils.placeholder();
            } catch (Exception e2) {
            }
        }


        return image;
    }

    /**
     * Applies the same zoom prefix as loadImage but has no record-store fallback; returns null on
     * failure.
     */
    public static Image loadImageRes(String imagePath) {

        imagePath = new StringBuffer("/x").append(Graphics2.zoomLevel).append(imagePath).toString();
        Image image = null;
        try {
            image = Image.createImage(imagePath);
        } catch (IOException ex) {
            try {
                new StringBuffer("path load = ").append(imagePath).toString();
                MathUtils.placeholder();
            } catch (Exception e2) {
            }
        }


        return image;
    }

    /**
     * Full-screen mode is switched on before reading the canvas size, so the stored size is the
     * full-screen one. Halves use integer division: 240x320 gives 120 and 160.
     */
    private void initScreenSize() {
        setFullScreenMode(true);
        screenWidth = getCanvasWidth();
        screenHeight = getCanvasHeight();
        MenuBase.screenWidth = screenWidth;
        MenuBase.screenHeight = screenHeight;
        GameScreen.halfHeight = GameScreen.screenHeight / 2;
        GameScreen.halfWidth = GameScreen.screenWidth / 2;

        splashScreen = new SplashScreen();
        splashScreen.onShow();

        BackgroundScene.loadBackground(6);
    }

    /**
     * Creates the screens and services that initGame leaves out; nothing in this class calls it,
     * so it must be run before those fields are used.
     */
    public static void initSubsystems() {
        announcementPanel = new AnnouncementPanel();
        tableScreen = new TableScreen();
        cardForm = new CardEntryDialog();
        serverSelectScreen = new ServerSelectScreen();

        TrainingScreen.mapManager = new MapManager();
        softKeyBar = new SoftKeyBar();
        clanIcons = new RecentItemList();

    }

    public final int getGameAction(int keyCode) {
        return super.getGameAction(keyCode);
    }

    /**
     * Input priority: the carousel first, then the popup; when the banner is hidden, soft keys 12
     * and 13 pressed in the same pass trigger onBothSoftKeys, and the current state handles
     * buttons unless the left panel is open.
     */
    private static void updateActive() {
        if (menuHost.active) {
            menuHost.update();
        } else if (activePopup != null) {
            activePopup.checkCollisions();
        } else if (!MessageBanner.visible) {
            if (keyPressed[12] && keyPressed[13]) {
                CardService.getInstance().onBothSoftKeys();
            }
            if (!leftPanel.isActive) {
                gameState.handleButtons();
            }
        }
    }

    /**
     * One frame of game logic. Exceptions are printed and the rest of that frame is skipped.
     */
    public final void tick() {


        try {
            SpriteCache.updateCache();
            int i;
            if (++frameCount > 100000000) {
                frameCount = 0;
            }

            if (cooldown > 0) {
                --cooldown;
            }

            // Layers update before any popup or panel, whatever is active.
            for (i = 0; i < layers.size(); ++i) {
                ((Layer) layers.elementAt(i)).update();
            }


            // Only one of popup, carousel or side panels advances per tick, in that order of
            // precedence.
            if (activePopup != null) {
                activePopup.checkCollisions();

            } else if (menuHost.active) {
                menuHost.tick();
            } else if (leftPanel.isActive) {
                leftPanel.tick();

                // && binds tighter than ||, so the left panel updates when there is no right
                // panel, or when the pointer is over the left panel while a right panel exists.
                if (isTouchInRect(leftPanel.panelX, 0, leftPanel.panelWidth, leftPanel.panelHeight) && rightPanel != null || rightPanel == null) {
                    leftPanel.update();
                }


                if (rightPanel != null) {

                    if (rightPanel.isActive) {
                        rightPanel.tick();
                        if (isTouchInRect(rightPanel.panelX, 0, rightPanel.panelWidth, rightPanel.panelHeight)) {
                            rightPanel.update();

                        } else if (isTouchInRect(leftPanel.panelX + leftPanel.panelWidth, 0, screenWidth - (leftPanel.panelWidth << 1), leftPanel.panelHeight) && pointerReleased) {
                            leftPanel.update();
                            rightPanel.update();
                            // Closing happens only if the press also began strictly between the
                            // panels; an expanded row is collapsed first, and a later tap closes
                            // the panel.
                            if (pressX > leftPanel.panelX + leftPanel.panelWidth && pressX < rightPanel.panelX) {
                                if (leftPanel.rowExpanded) {
                                    leftPanel.cancelSelection();
                                } else {
                                    leftPanel.close();
                                }
                            }
                        }
                    }
                } else if (isTouchInRect(leftPanel.panelX + leftPanel.panelWidth, 0, screenWidth - leftPanel.panelWidth, leftPanel.panelHeight) && pointerReleased) {
                    if (leftPanel.rowExpanded) {
                        leftPanel.cancelSelection();
                    } else {
                        leftPanel.close();
                    }
                }

            }

            if (gameState != null) {
                if (TextBubble.current != null) {
                    TextBubble.current.update();
                    // The bubble's selection is cleared unless the carousel is open.
                    if (!menuHost.active) {
                        TextBubble.current.clearSelection();
                    }
                }
            }

            MessageBanner.tick();
            updateActive();


            gameState.update();
            // Equality test: delayTicks must start below delayTarget. With delayTicks 0 and
            // delayTarget 3, runPending fires on the third tick after delayPending is set.
            if (delayPending && ++delayTicks == delayTarget) {
                delayTicks = 0;
                delayPending = false;
                ActionRunner.runPending();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int lastFrame;

    /**
     * Paints only the first AnnouncementPanel found in layers, then stops; paint() calls this only
     * while the left panel is open.
     */
    public static void paintOverlay(Graphics2 graphics2) {

        for (int i = 0; i < layers.size(); i++) {
            Layer layer = null;
            if ((layer = (Layer) layers.elementAt(i)) instanceof AnnouncementPanel) {
                ((Layer) layers.elementAt(i)).paint(graphics2);
                return;
            }
        }

    }

    /**
     * Back-to-front order: state, side panels with the announcement overlay, text bubble, banner,
     * then the popup or the carousel, and the non-announcement layers on top.
     */
    protected final void paint(Graphics g) {

        buffer.graphics = g;
        gameState.paint(buffer);

        if (leftPanel.isActive) {
            leftPanel.paint(buffer);
            if (rightPanel != null && rightPanel.isActive) {
                rightPanel.paint(buffer);
            }
            paintOverlay(buffer);
        }

        if (TextBubble.current != null) {
            TextBubble.current.render(buffer);
        }

        MessageBanner.draw(buffer);
        if (activePopup != null) {
            activePopup.paint(buffer);
        } else if (menuHost.active) {
            menuHost.paint(buffer);
        }

        // Widens the clip so the layers are not cut off by a clip left from the earlier drawing.
        buffer.setClip(0, 0, 1000, 1000);

        for (int i = 0; i < layers.size(); ++i) {
            Layer layer;
            if (!((layer = (Layer) layers.elementAt(i)) instanceof AnnouncementPanel)) {

                ((Layer) layers.elementAt(i)).paint(buffer);
            }
        }

    }

    /**
     * Forwards the press to the static handler.
     */
    protected final void onKeyPressed(int keyCode) {
        System.currentTimeMillis();

        handleKeyDown(keyCode);
    }


    /**
     * An open popup takes the key alone and no flags are set. Otherwise the current state sees the
     * raw code first, and then the matching keyHeld and keyPressed slots are set. Codes not listed
     * here reach only the state.
     */
    private static void handleKeyDown(int keyCode) {
        new StringBuffer("key code = ").append(keyCode).toString();
        MathUtils.placeholder();

        if (activePopup != null) {
            activePopup.handleKey(keyCode);
        } else {
            gameState.onKeyPress(keyCode);
            switch (keyCode) {
                case -38:
                case -1:
                    keyHeld[2] = true;
                    keyPressed[2] = true;
                    return;
                case -22:
                case -7:
                    keyHeld[13] = true;
                    keyPressed[13] = true;
                    return;
                case -21:
                case -6:
                    keyHeld[12] = true;
                    keyPressed[12] = true;
                    return;
                case -5:
                case 10:
                    keyHeld[5] = true;
                    keyPressed[5] = true;
                    return;
                case -4:
                    keyHeld[6] = true;
                    keyPressed[6] = true;
                    return;
                case -3:
                    keyHeld[4] = true;
                    keyPressed[4] = true;
                    return;
                case -39:
                case -2:
                    keyHeld[8] = true;
                    keyPressed[8] = true;
                    return;
                case 35:
                    keyHeld[11] = true;
                    keyPressed[11] = true;
                    return;
                case 42:
                    keyHeld[10] = true;
                    keyPressed[10] = true;
                    return;
                case 48:
                    keyHeld[0] = true;
                    keyPressed[0] = true;
                    return;
                case 49:
                    // Keys 1 and 3 register only on trainingScreen while keysEnabled. Release tests the
                    // same condition, so if the state changes in between, the held flag stays set
                    // until clearHeldKeys.
                    if (gameState == trainingScreen) {
                        if (keysEnabled) {
                            keyHeld[1] = true;
                            keyPressed[1] = true;

                        }
                    }
                    return;

                case 51:
                    if (gameState == trainingScreen) {
                        if (keysEnabled) {
                            keyHeld[3] = true;
                            keyPressed[3] = true;

                        }
                    }
                    return;
                case 55:
                    keyHeld[7] = true;
                    keyPressed[7] = true;
                    return;
                case 57:
                    keyHeld[9] = true;
                    keyPressed[9] = true;
                    return;
            }
        }
    }


    /**
     * Forwards the release to the static handler.
     */
    public final void onKeyReleased(int keyCode) {

        handleKeyUp(keyCode);
    }


    /**
     * Releases are not routed to the popup. Held flags are cleared for every listed code, but
     * release flags are raised only for the listed codes outside indices 2, 4, 6 and 8.
     */
    private static void handleKeyUp(int keyCode) {
        switch (keyCode) {

            case -38:
            case -1: {
                keyHeld[2] = false;
                break;
            }

            case -22:
            case -7: {
                keyHeld[13] = false;
                keyReleasedFlags[13] = true;
                break;
            }

            case -21:
            case -6: {
                keyHeld[12] = false;
                keyReleasedFlags[12] = true;
                break;
            }

            case -5:
            case 10: {
                keyHeld[5] = false;
                keyReleasedFlags[5] = true;
                break;
            }


            case -4: {
                keyHeld[6] = false;
                break;
            }


            case -39:
            case -2: {
                keyHeld[8] = false;
                break;
            }


            case -3: {
                keyHeld[4] = false;
                break;
            }

            case 35: {
                keyHeld[11] = false;
                keyReleasedFlags[11] = true;
                break;
            }

            case 42: {
                keyHeld[10] = false;
                keyReleasedFlags[10] = true;
                break;
            }

            case 48: {
                keyHeld[0] = false;
                keyReleasedFlags[0] = true;
                break;
            }

            case 49: {
                // Same gate as on press, so a release is ignored when the state or keysEnabled
                // changed while the key was down.
                if (gameState == trainingScreen && keysEnabled) {
                    keyHeld[1] = false;
                    keyReleasedFlags[1] = true;


                }
                break;
            }

            case 51: {
                if (gameState == trainingScreen && keysEnabled) {
                    keyHeld[3] = false;
                    keyReleasedFlags[3] = true;
                }
                break;

            }

            case 55: {
                keyHeld[7] = false;
                keyReleasedFlags[7] = true;
                break;
            }

            case 57: {
                keyHeld[9] = false;
                keyReleasedFlags[9] = true;
                break;
            }

            default:
                break;
        }
    }

    /**
     * Also clears pointerReleased, so a pointer release counts for one pass only. Release flags are not
     * cleared here.
     */
    public static void clearPressedKeys() {
        for (int i = 0; i < 14; ++i) {
            keyPressed[i] = false;
        }

        pointerReleased = false;
    }

    /**
     * Unlike clearPressedKeys, this leaves pointer flags untouched.
     */
    public static void clearHeldKeys() {
        for (int i = 0; i < 14; ++i) {
            keyHeld[i] = false;
        }

    }

    /**
     * Each command id is tested separately. 1000, 1001 and 8882 close the popup, 8885 exits, 9001
     * steps through promptTexts, 9002 opens card entry, 9003 submits the card and 9004 dismisses
     * the text bubble.
     */
    public final void onCommand(int commandId, Object sender) {

        if (commandId == 1000) {
            activePopup = null;
        }


        if (commandId == 1001) {
            activePopup = null;
        }

        if (commandId == 8882) {
            clearPopup();
        }

        if (commandId == 8885) {
            MyMidlet.exit();
        }

        if (commandId == 9001) {
            // Walks promptTexts one dialog at a time. Each button re-issues 9001 until the last
            // text, whose button issues 1000 and closes the popup. With three texts the buttons
            // are 9001, 9001 and 1000. Once promptIndex reaches the length, no dialog is shown.
            if (promptTexts != null) {
                if (promptIndex < promptTexts.length) {
                    showPromptDialog(promptTexts[promptIndex], new MenuItem(promptIndex == promptTexts.length - 1 ? ConfigForm.getModeLabel() : ConfigForm.getHomeLabel(), this, (promptIndex == promptTexts.length - 1 ? 1000 : 9001), null));
                    ++promptIndex;
                }
                TextBubble.current = null;
            }
        }

        if (commandId == 9002) {
            // A new dialog is built for each request, prefilled from pendingCard, with a submit
            // button (9003) and a close button (1000).
            cardForm = new CardEntryDialog();
            cardForm.setupCardPrompt(pendingCard, new MenuItem("Nạp ngọc", this, 9003, null), new MenuItem(ConfigForm.getStatusText(), this, 1000, null));
            cardForm.activate();
            TextBubble.current = null;
        }



        if (commandId == 9003) {
            // Focus moves to the first empty field, card before serial; the popup closes and
            // submitCard runs only when both fields hold text, with the serial passed first.
            if (cardForm.cardField.getText().equals("")) {
                cardForm.cardField.focused = true;
                cardForm.serialField.focused = false;
            } else if (cardForm.serialField.getText().equals("")) {
                cardForm.serialField.focused = true;
                cardForm.cardField.focused = false;
            } else {
                activePopup = null;
                CardService.getInstance().submitCard(cardForm.serialField.getText(), cardForm.cardField.getText());


            }
            TextBubble.current = null;
        }

        if (commandId == 9004) {
            TextBubble.current = null;
        }

    }


    /**
     * Bounds are inclusive on all four edges, so x 0 with width 80 accepts pointerX from 0 to 80.
     * Because pointerTapped outlives the release, a past tap still matches until
     * resetInputFlags().
     */
    public static boolean isTouchInRect(int x, int y, int width, int height) {
        if (pointerHeld || pointerTapped) {
            if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
                return true;
            }
        }

        return false;
    }


    /**
     * Matches while the pointer is down, or in the pass right after a release, before
     * clearPressedKeys runs.
     */
    public static boolean isDragInRect(int x, int y, int width, int height) {
        if (pointerHeld || pointerReleased) {
            if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
                return true;
            }
        }

        return false;
    }

    public final void onPointerMove(int x, int y) {
        pointerX = x;
        pointerY = y;
    }


    /**
     * A new press cancels any release that has not been consumed yet.
     */
    public final void onPointerPressed(int x, int y) {
        pointerReleased = false;
        pointerHeld = true;
        pointerTapped = true;
        pressX = x;
        pressY = y;
        pointerX = x;
        pointerY = y;
    }


    /**
     * The active button is dropped so no button stays highlighted.
     */
    public final void onPointerReleased(int x, int y) {
        pointerHeld = false;
        pointerReleased = true;
        MenuBase.activeButton = -1;
        pointerX = x;
        pointerY = y;
    }

    /**
     * The single OK button issues command 1000, which closes the popup.
     */
    public static void showMessage(String text) {
        messageBox.show(text, null, new MenuItem("OK", instance, 1000, null), null);
        activePopup = messageBox;
    }

    /**
     * If the text equals the score label while the left panel is closed, a compact notice with no
     * buttons is shown instead. Otherwise the caller's button label is overwritten with "OK".
     */
    public static void showDialog(String text, MenuItem rightButton) {

        if (text.equals(ConfigForm.getScoreLabel()) && !leftPanel.isActive) {
            showNotice(text);
            return;
        }
        rightButton.label = "OK";
        messageBox.show(text, null, rightButton, null);
        activePopup = messageBox;
    }

    /**
     * Same rule as showDialog, but keeps the caller's button label; used for the 9001 prompt
     * chain.
     */
    private static void showPromptDialog(String text, MenuItem rightButton) {

        if (text.equals(ConfigForm.getScoreLabel()) && !leftPanel.isActive) {
            showNotice(text);
            return;
        }

        messageBox.show(text, null, rightButton, null);
        activePopup = messageBox;
    }

    /**
     * Resets promptIndex so the 9001 chain starts from the first text, then opens a three-item
     * carousel menu issuing 9001, 9002 and 9004. Any visible banner is reset and an expanded
     * left-panel row is collapsed.
     */
    public static void showTopUpMenu() {
        promptIndex = 0;
        TextBubble.show("Nạp ngọc từ thẻ cào", 100000);
        ItemList items = new ItemList("menu");
        items.addElement(new MenuItem("Hướng dẫn", instance, 9001, null));
        items.addElement(new MenuItem("Nạp thẻ", instance, 9002, null));
        items.addElement(new MenuItem(ConfigForm.getStatusText(), instance, 9004, null));

        menuHost.open(items);

        if (MessageBanner.visible) {
            MessageBanner.reset();
        }
        if (leftPanel.rowExpanded) {
            leftPanel.cancelSelection();
        }
    }

    /**
     * The carousel is switched off so updateActive routes input to the popup instead of the menu.
     */
    public static void showDialogWithButtons(String message, MenuItem leftButton, MenuItem rightButton) {
        messageBox.show(message, leftButton, null, rightButton);
        activePopup = messageBox;
        if (menuHost.active) {
            menuHost.active = false;
        }
    }

    public static void showSimpleMessage(String message) {
        showNotice(message);
    }

    /**
     * A button-less compact dialog; lastFrame records the frame on which it opened.
     */
    public static void showNotice(String message) {
        lastFrame = frameCount;
        messageBox.show(message, null, null, null);
        messageBox.compact = true;
        activePopup = messageBox;
    }

    public static void clearPopup() {
        activePopup = null;
    }

    /**
     * Does nothing until trainingScreen has been created.
     */
    public final void commitPendingAction() {
        if (trainingScreen != null) {
            CardService.getInstance().commitPendingAction();
        }
    }

    /**
     * The only place that clears pointerTapped.
     */
    public static void resetInputFlags() {
        pointerTapped = false;
        pointerHeld = false;
        pointerReleased = false;
    }

    public static boolean active;
    /**
     * The texts shown by the 9001 chain, indexed by promptIndex.
     */
    public static String[] promptTexts;
    /**
     * Passed to the card dialog built on command 9002.
     */
    public static String pendingCard;
    public static int promptIndex;
    public static boolean ready;
    /**
     * Delayed-action state used at the end of tick().
     */
    public static boolean delayPending;
    public static int delayTicks;
    public static int delayTarget;


    /**
     * The frame is busyTick % 12, taken before the increment. busyTick wraps at 1000, which is not
     * a multiple of 12: the call at 999 shows frame 3, and the next call shows frame 0, so frames
     * 4 to 11 are skipped once every 1000 calls. Anchor 3 equals HCENTER|VCENTER in MIDP Graphics,
     * which centres each frame on x and y.
     */
    public static void drawBusySpinner(int x, int y, Graphics2 graphics2) {
        int frame = busyTick % 12;
        ++busyTick;
        if (busyTick == 1000) {
            busyTick = 0;
        }

        if (frame == 0) {
            graphics2.drawImage(spinnerFrame0, x, y, 3);
        }

        if (frame == 1) {
            graphics2.drawImage(spinnerFrame1, x, y, 3);
        }

        if (frame == 2) {
            graphics2.drawImage(spinnerFrame2, x, y, 3);
        }

        if (frame == 3) {
            graphics2.drawImage(spinnerFrame3, x, y, 3);
        }

        if (frame == 4) {
            graphics2.drawImage(spinnerFrame4, x, y, 3);
        }

        if (frame == 5) {
            graphics2.drawImage(spinnerFrame5, x, y, 3);
        }

        if (frame == 6) {
            graphics2.drawImage(spinnerFrame6, x, y, 3);
        }

        if (frame == 7) {
            graphics2.drawImage(spinnerFrame7, x, y, 3);
        }

        if (frame == 8) {
            graphics2.drawImage(spinnerFrame8, x, y, 3);
        }

        if (frame == 9) {
            graphics2.drawImage(spinnerFrame9, x, y, 3);
        }

        if (frame == 10) {
            graphics2.drawImage(spinnerFrame10, x, y, 3);
        }

        if (frame == 11) {
            graphics2.drawImage(spinnerFrame11, x, y, 3);
        }
    }
}
