/*
 * Runs the battle screen used both for the offline tutorial and for online matches. startSession
 * builds the managers, the button layout and the players from server-supplied positions, and
 * onShow then prepares each player and starts the entry drop. After that, update advances the game
 * state once per tick and paint draws the map, players, effects, HUD and result panel.
 * handleButtons turns touch and key input into aiming, camera panning, item-menu moves, chat and
 * menu commands, all of which arrive in onCommand. Static fields hold the state that other classes
 * read and write, and static callbacks such as setVisible or setReady change a player and extend
 * the turn through triggerRefresh.
 */
package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class TrainingScreen extends MenuBase implements ActionListener {

    /**
     * Assigned by the constructor, so it refers to the most recently built screen.
     */
    public static TrainingScreen instance;
    /**
     * Each flag starts a burst that paint advances frame by frame. flashActive ends once the sweep
     * passes the screen edge, and the other four end when effectTimer reaches 10, 30, 60 and 60.
     */
    public static boolean flashActive;
    public static boolean hitEffectActive;
    public static boolean bigHitEffectActive;
    public static boolean critEffectActive;
    public static boolean specialEffectActive;
    public static SlotItem[] itemSlots;
    private int effectY;
    private int effectX;
    /**
     * Frame count shared by the four timed bursts in paint, reset to 0 when a burst ends.
     */
    private int effectTimer = 0;
    /**
     * Centre of the seven-point flash burst, passed to buildPositions when the sweep finishes.
     */
    public static int centerX;
    public static int centerY;
    public static int hitX;
    public static int hitY;
    public static int bigHitX;
    public static int bigHitY;
    public static int critX;
    public static int critY;
    public static int specialX;
    public static int specialY;
    public static Image logoImage;
    public static Image boxImage;
    public static Image chatImage;
    public static Image focusImage;
    public static Image zoomInImage;
    public static Image zoomOutImage;
    private static Image windBackImage;
    private static Image windFrontImage;
    private static Image moveButtonImage;
    private static Image shotButtonImage;
    private static Image functionButtonImage;
    private static Image listImage;
    private static Image barImage;
    private static Image angleImage0;
    private static Image angleImage1;
    private static Image skillImage;
    private static Image skillFocusImage;
    private static Image skipImage;
    private static Image windPointerImage;
    private static Image menuButtonImage;
    public static Image dayImage;
    public static Image iconMenuImage;
    private static Image damageImage;
    private static Image winImage;
    private static Image loseImage;
    private static Image drawImage;
    private static Image flashImage;
    private static Image blackImage;
    private static Image expImage;
    /**
     * MedicineEffect objects added by addPendingEvent, activated by onEventDone, updated in update
     * and rendered in paint. startSession replaces the list each session.
     */
    public static ItemList timeBombs;
    /**
     * Highlight centres indexed by selectedButton in paint. Entries 11 to 15 are never read there
     * because paint draws those indexes in their own branches. The four trailing empty arrays only
     * keep the table length at 16.
     */
    private static int[][] buttonPositions;
    public static boolean flagP;
    public static boolean flagQ;
    public static boolean flagR;
    /**
     * Counts updates since a button was highlighted, so the highlight can be dropped after a short
     * time.
     */
    private int selectTimer;
    /**
     * Index of the highlighted button, or -1 for none. It also indexes buttonPositions.
     */
    public static int selectedButton;
    public static MapManager mapManager;
    public static PlayerManager characterManager;
    public static Camera camera;
    public static ObjectRegistry shots;
    public static ItemList extraEffects;
    public static SmokeManager particles;
    public static CountdownTimer turnCountdown;
    /**
     * Raw wind components stored by setAttackAngle, from which windAngle and windPower are
     * derived.
     */
    public static int windSpeed;
    private static int windDirection;
    public static boolean inTraining;
    /**
     * Wraps back to 0 after passing 10000 in update.
     */
    public static int frameCounter;
    private static Image angleGaugeImage;
    public static Image hpLineImage0;
    public static Image hpLineImage1;
    public static Image lineColor20Image;
    public static Image lineColor21Image;
    public static Image lineColor22Image;
    public static Image lineColor00Image;
    public static Image lineColor01Image;
    public static Image lineColor02Image;
    private static Image lineColor10Image;
    private static Image lineColor11Image;
    private static Image lineColor12Image;
    public static Image lineBack0Image;
    public static Image lineBack1Image;
    public static Image lineBack2Image;
    /**
     * resultShown is cleared by startSession. The three result fields below are filled by
     * setResult and printed by drawResultPanel.
     */
    public static boolean resultShown;
    private short resultExp;
    private short resultDiamonds;
    private int resultMoney;
    private int panelY;
    /**
     * Empty during play. setResult fills it with a result label, and a non-empty value hides the
     * wind dial and gauges and limits input to leaving the match.
     */
    public static String promptText;
    /**
     * Set by setResult; while true, update moves panelY up one pixel per tick.
     */
    private boolean panelAnimating;
    /**
     * True while the item grid is open. handleButtons then routes arrow keys to itemMenuCursor,
     * and updateScroll slides the menu in.
     */
    private boolean itemMenuOpen;
    /**
     * Grid cell under focus. -1 is allowed only on key devices and puts the focus on the entry
     * drawn above the grid.
     */
    public static int itemMenuCursor;
    /**
     * Index of the local player in PlayerManager.players, used by setResult, setVisible, onShow
     * and the part-cycling commands.
     */
    public static byte playerSlot;
    /**
     * Lines shown in the bottom-left chat area. Index 0 is the oldest line and the next one to
     * expire.
     */
    public static ItemList chatLines;
    /**
     * chatTimer counts down in updateMessages, and each time it reaches 0 one line expires.
     * chatDuration is the length of each countdown; onShow sets it from isHighDetail.
     */
    private static int chatTimer;
    private static int chatDuration;
    private MenuItem menuCommand;
    private MenuItem returnCommand;
    /**
     * True from startSession until the player lands. While true, update runs only the entry drop
     * and returns early.
     */
    public boolean entryDropActive;
    public ItemList bubbles;
    /**
     * posY the player must reach during the entry drop, saved in onShow before the player is
     * lifted.
     */
    private int entryTargetY;
    /**
     * Set from chatTimer when a chat is sent and counted down by update.
     */
    private int messageCount;
    /**
     * Remembers which aim handle was grabbed last, so the highlight stays on it during a drag.
     */
    private boolean selectingLeft;
    /**
     * Counts updates since the touch pan was released; past 20, the camera returns to the current
     * player.
     */
    private int idleTimer;
    public static boolean showLevelIcons;
    /**
     * scrollOffset slides toward menuMaxScroll while the item menu is open and toward 0 while it
     * is closed. menuBaseY is the menu's resting origin, set by resetPlayerState.
     */
    private int scrollOffset;
    private int menuBaseY;
    private int menuMaxScroll;
    /**
     * Offset of the wind pointer from the dial centre: 12 times the trig value shifted right by
     * 10. A trig value of 1024 gives 12 and a value of 0 gives 0.
     */
    private int windOffsetX;
    private int windOffsetY;
    /**
     * When set, paint covers the visible area of the map in white before the players are drawn.
     */
    public static boolean playerHidden;
    /**
     * Parallel arrays: entry j of each gives the player id and damage listed at row j in the
     * top-right corner.
     */
    public static int[] targetIds;
    public static int[] targetDamages;
    /**
     * Optional weather layers. topLayer is drawn before the map and overlayLayer after the shots;
     * releaseResources drops both.
     */
    public static WeatherEffect topLayer;
    public static WeatherEffect overlayLayer;
    /**
     * Derived by setAttackAngle. windAngle positions the pointer and is printed in yellow;
     * windPower is printed in white and hides the pointer when it is 0.
     */
    public static int windAngle;
    public static int windPower;
    private int windAnimTimer;
    private boolean windAnimDown;
    private String bannerText;
    private int bannerTimer;
    /**
     * promptY starts at mid-screen and rises to promptTargetY, and promptWait delays the rise by
     * 10 updates. The panel appears once promptY reaches the target.
     */
    private int promptAngle;
    private int promptY;
    private int promptTargetY;
    private int promptWait;
    /**
     * Reward item ids from setResult, drawn in a centred row on the result panel. The constructor
     * starts it empty so the length checks never see null.
     */
    private short[] itemIds;
    /**
     * Recreated on every onShow and read by update, paint, drawTopButtons and setResult.
     */
    private TrainingTutorial tutorial;
    public static byte[] keyBuffer;
    public static int keyIndex1;
    public static int keyIndex2;
    public static int keyIndex3;
    public static int keyIndex4;
    public static int keyIndex5;
    public static int keyIndex6;
    public static int keyIndex7;
    public static byte keyIndex8;
    /**
     * Versions of the data kept on the phone and of the data the server has (messages -30, -60),
     * and whether the map, game and item data are loaded.
     */
    public static int dataVersion;
    public static int itemVersion;
    public static int mapVersion;
    public static int bigVersion;
    public static int serverDataVersion;
    public static int serverItemVersion;
    public static int serverMapVersion;
    public static int serverBigVersion;
    public static boolean mapsLoaded;
    public static boolean dataLoaded;
    public static boolean itemsLoaded;
    /**
     * turnReady is set when a turn starts (message 24) while waitingTurn is set.
     */
    public static boolean waitingTurn;
    public static boolean turnReady;

    // Static initializer
    static {
        timeBombs = new ItemList("time bomb");
        selectedButton = -1;
        chatImage = GameScreen.loadImageRes("/gui/chat.png");
        logoImage = GameScreen.loadImageRes("/gui/logoGame.png");
        GameScreen.loadImageRes("/gui2/box0.png");
        boxImage = GameScreen.loadImageRes("/gui2/box1.png");
        focusImage = GameScreen.loadImageRes("/gui2/focus.png");
        lineColor20Image = GameScreen.loadImageRes("/gui2/lineColor20.png");
        lineColor21Image = GameScreen.loadImageRes("/gui2/lineColor21.png");
        lineColor22Image = GameScreen.loadImageRes("/gui2/lineColor22.png");
        lineColor00Image = GameScreen.loadImageRes("/gui2/lineColor00.png");
        lineColor01Image = GameScreen.loadImageRes("/gui2/lineColor01.png");
        lineColor02Image = GameScreen.loadImageRes("/gui2/lineColor02.png");
        lineColor10Image = GameScreen.loadImageRes("/gui2/lineColor10.png");
        lineColor11Image = GameScreen.loadImageRes("/gui2/lineColor11.png");
        lineColor12Image = GameScreen.loadImageRes("/gui2/lineColor12.png");
        lineBack0Image = GameScreen.loadImageRes("/gui2/lineBack0.png");
        lineBack1Image = GameScreen.loadImageRes("/gui2/lineBack1.png");
        lineBack2Image = GameScreen.loadImageRes("/gui2/lineBack2.png");
        frameCounter = 0;
        resultShown = false;
        promptText = "";
        chatLines = new ItemList("charList");
        // Starting value only; onShow replaces it with 160 or 80.
        chatDuration = 140;
        keyBuffer = new byte[8];
    }

    /**
     * Loads the images needed for one session; startSession calls it and releaseResources nulls
     * them again. Touch devices get the move, shot and function buttons, and key devices get only
     * the menu button. Every reader of those images is on a path for the matching input type.
     */
    private static void loadImages2() {
        if (GameScreen.hasTouch) {
            moveButtonImage = GameScreen.loadImageRes("/gui2/move.png");
            shotButtonImage = GameScreen.loadImageRes("/gui2/shot.png");
            functionButtonImage = GameScreen.loadImageRes("/gui2/function.png");
        } else {
            menuButtonImage = GameScreen.loadImageRes("/gui2/btnMenu.png");
        }

        zoomInImage = GameScreen.loadImageRes("/gui2/zoom1.png");
        zoomOutImage = GameScreen.loadImageRes("/gui2/zoom2.png");
        GameScreen.loadImageRes("/gui/icon.png");
        angleGaugeImage = GameScreen.loadImageRes("/gui/angle.png");
        hpLineImage0 = GameScreen.loadImageRes("/gui2/lineHP0.png");
        hpLineImage1 = GameScreen.loadImageRes("/gui2/lineHP1.png");
        listImage = GameScreen.loadImageRes("/gui2/list1.png");
        barImage = GameScreen.loadImageRes("/gui2/bar.png");
        angleImage0 = GameScreen.loadImageRes("/gui2/angle0.png");
        angleImage1 = GameScreen.loadImageRes("/gui2/angle1.png");
        skillImage = GameScreen.loadImageRes("/gui2/skill.png");
        skillFocusImage = GameScreen.loadImageRes("/gui2/skill2.png");
        skipImage = GameScreen.loadImageRes("/gui2/skip.png");
        GameScreen.loadImageRes("/gui2/numbox.png");
        dayImage = GameScreen.loadImageRes("/gui2/daythung.png");
        iconMenuImage = GameScreen.loadImageRes("/iconmenu.png");
        expImage = GameScreen.loadImageRes("/exp.png");
        windBackImage = GameScreen.loadImageRes("/gui2/wind0.png");
        windFrontImage = GameScreen.loadImageRes("/gui2/wind2.png");
        windPointerImage = GameScreen.loadImageRes("/gui2/wind3.png");
        winImage = GameScreen.loadImageRes("/gui2/w.png");
        loseImage = GameScreen.loadImageRes("/gui2/l.png");
        drawImage = GameScreen.loadImageRes("/gui2/d.png");

        // In simple mode the black, flash and damage images stay null. drawResult and the damage
        // vignette in paint check simpleMode before using them.
        if (!BackgroundScene.simpleMode) {
            blackImage = GameScreen.loadImageRes("/gui2/black.png");
            if (flashImage == null) {
                flashImage = GameScreen.loadImageRes("/gui2/fl.png");
            }
            damageImage = GameScreen.loadImageRes("/gui2/damage.png");
        }
    }

    // Instance methods
    public final void releaseResources() {
        bubbles.removeAllElements();
        zoomInImage = null;
        zoomOutImage = null;
        angleGaugeImage = null;
        hpLineImage0 = null;
        hpLineImage1 = null;
        moveButtonImage = null;
        shotButtonImage = null;
        functionButtonImage = null;
        listImage = null;
        barImage = null;
        angleImage0 = null;
        angleImage1 = null;
        skillImage = null;
        skillFocusImage = null;
        skipImage = null;
        menuButtonImage = null;
        dayImage = null;
        iconMenuImage = null;
        winImage = null;
        loseImage = null;
        drawImage = null;
        blackImage = null;
        expImage = null;
        windBackImage = null;
        windFrontImage = null;
        windPointerImage = null;
        flashImage = null;
        damageImage = null;
        topLayer = null;
        overlayLayer = null;

        if (shots != null) {
            shots.objects.removeAllElements();
        }

        Projectile.releaseImages();
        Particle2.releaseImages();
        BattleEffect.releaseImages();
        System.gc();
    }

    /**
     * mapManager and particles are left as they are.
     */
    public static void clearManagers() {
        if (characterManager != null) {
            characterManager = null;
        }
        if (camera != null) {
            camera = null;
        }
        if (shots != null) {
            shots = null;
        }
        if (extraEffects != null) {
            extraEffects = null;
        }
        if (turnCountdown != null) {
            turnCountdown = null;
        }
    }

    /**
     * Keeps the first 8 player slots and nulls every slot from index 8 up. It does nothing when
     * the array has 8 or fewer entries.
     */
    public static void clearExtraSlots() {
        for (int i = 8; i < PlayerManager.players.length; i++) {
            PlayerManager.players[i] = null;
        }
    }

    /**
     * menuCommand (1016, camera toggle) becomes the right soft key in free-camera mode.
     * returnCommand (1999, quit) is the button on the result panel, placed 38 px left of centre;
     * drawResultPanel sets its y.
     */
    public TrainingScreen() {
        new ItemList("vGift");
        panelY = -100;
        bubbles = new ItemList("");
        messageCount = 0;
        bannerText = "";
        itemIds = new short[0];
        instance = this;
        menuCommand = new MenuItem(ConfigForm.getStatusText(), this, 1016, null);
        returnCommand = new MenuItem(ConfigForm.getModeLabel(), this, 1999, null);
        returnCommand.posX = GameScreen.halfWidth - 38;
    }

    /**
     * Order matters. Images are loaded and the item menu is reset before the managers are built,
     * and turnCountdown and camera must exist before setPendingSeconds and followPlayer are
     * called on them. onShow, which runs later, relies on all of these being non-null.
     */
    public final void startSession(byte seconds, short[] xs, short[] ys, short[] healths, short[] steps, int mapId) {
        // Bubbles are cleared first, so onShow adds the only entry-drop bubble and update's drop
        // handling applies to it.
        bubbles.removeAllElements();
        loadImages2();

        int[] buttonXs = new int[3];
        buttonXs[0] = (GameScreen.halfWidth - 30);
        buttonXs[1] = (GameScreen.halfWidth);
        buttonXs[2] = (GameScreen.halfWidth + 30);

        entryDropActive = true;
        // Sets menuMaxScroll and menuBaseY from the item count before the button table is built.
        resetPlayerState();
        // Each entry is the centre of a hit rectangle in handleButtons. For example, the skip
        // rectangle at (w-30, h-63) is 21 px wide, so its centre is (w-20, h-53), entry 8. Entry 9
        // is the skill button, entry 1 the chat area and entry 3 the list button.
        buttonPositions = new int[][]{
            {screenWidth - 43 - 15, 12},
            {screenWidth - 14, 10},
            {screenWidth - 8 - 8, 12},
            {13, 9},
            {screenWidth - 18 - 1, screenHeight - 17},
            {17, screenHeight - 17},
            {49, screenHeight - 17},
            {screenWidth - 43 - 15, 12},
            {screenWidth - 20, screenHeight - 53},
            {screenWidth - 48 - 2, screenHeight - 40},
            {screenWidth - 17, 12},
            {29, 130},
            new int[0],
            new int[0],
            new int[0],
            new int[0]
        };

        MathUtils.placeholder();
        resultShown = false;
        panelAnimating = false;
        promptText = "";
        characterManager = new PlayerManager();
        PlayerManager.initArrays();
        Soldier.tutorialMode = false;
        shots = new ObjectRegistry();
        extraEffects = new ItemList("exs");
        particles = new SmokeManager();
        timeBombs = new ItemList("timeBombs");
        turnCountdown = new CountdownTimer();
        camera = new Camera();
        // The requested turn length is stored on the new countdown before the players are placed.
        turnCountdown.setPendingSeconds(seconds);
        characterManager.setupPlayers(xs, ys, healths, steps);
        camera.followPlayer(playerSlot);
        MathUtils.placeholder();
        playerHidden = false;
        MathUtils.placeholder();
        // The projectile id counter starts again at 200 for each session.
        Projectile.nextId = 200;
    }

    /**
     * Handles one frame of input. Early returns set the priority: a shown result, dragging an aim
     * handle, tapping skip or skill, releasing on the list or chat area, free-camera keys, leaving
     * after the result, the item menu, and only then the player update and touch panning. Handled
     * input is cleared with resetInput or by resetting the pointer flags, so it does not fire
     * twice.
     */
    public final void handleButtons() {
        if (GameScreen.hasTouch) {
            // Touch devices while no result is shown; the else branch below covers touch after a
            // result.
            if (promptText.equals("") || promptText == null) {
                // A chat typed into the card field is sent here, since the field only raises a
                // flag when submitted.
                if (GameScreen.cardForm.cardField.submitted) {
                    GameScreen.cardForm.cardField.submitted = false;
                    sendChatMessage();
                }

                // Releasing the pointer unlocks aiming, so the next drag can pan the camera again.
                if (GameScreen.pointerReleased) {
                    PlayerManager.getCurrentPlayer().lockedInput = false;
                }

                // Aim handles respond only outside free-camera mode (state 0) and only on the
                // local player's turn.
                if (GameScreen.pointerHeld && Camera.state != 0) {
                    if (PlayerManager.isCurrentPlayer() && PlayerManager.getCurrentPlayer() != null) {
                        // 15x15 hit boxes around the two aim handles, converted to screen space by
                        // subtracting the camera. Grabbing one sets lockedInput. From then on the
                        // highlight stays on the last handle grabbed and the method returns after
                        // aiming, so a drag only aims.
                        if (GameScreen.isTouchInRect(PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().backOffsetX - 7 - Camera.camX, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().backOffsetY - 18 - Camera.camY, 15, 15)) {
                            selectedButton = 14;
                            PlayerManager.getCurrentPlayer().lockedInput = true;
                            selectingLeft = true;
                        }
                        if (GameScreen.isTouchInRect(PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().aimOffsetX - 7 - Camera.camX, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().aimOffsetY - 18 - Camera.camY, 15, 15)) {
                            selectedButton = 15;
                            PlayerManager.getCurrentPlayer().lockedInput = true;
                            selectingLeft = false;
                        }
                        if (PlayerManager.getCurrentPlayer().lockedInput) {
                            if (selectingLeft) {
                                selectedButton = 14;
                            } else {
                                selectedButton = 15;
                            }
                            PlayerManager.getCurrentPlayer().aimAtTarget();
                            return;
                        }
                    }
                }
            } else {
                // With a result on screen, touch input only reaches the return button, which runs
                // command 1999.
                if (MyMidlet.online && returnCommand != null && returnCommand.checkHit()) {
                    returnCommand.activate();
                }
                return;
            }
        }

        // A tap first goes to the active player's aim handling, then is tested against the skip
        // and skill buttons drawn by drawTopButtons.
        if (GameScreen.pointerTapped) {
            if (PlayerManager.isCurrentPlayer()) {
                PlayerManager.getActivePlayer().handleInputAim();
                // Skip (command 1004 suspends the countdown) is offered only outside training,
                // with no shot in flight and while the player can act.
                if (GameScreen.isTouchInRect(screenWidth - 30, screenHeight - 63, 21, 21)) {
                    if (PlayerManager.isCurrentPlayer() && !inTraining && !ObjectRegistry.active && PlayerManager.getActivePlayer().canAct) {
                        new MenuItem(ConfigForm.getDefaultLabel(), this, 1004, null).activate();
                        selectedButton = 8;
                        GameScreen.pointerTapped = false;
                        GameScreen.pointerHeld = false;
                        return;
                    }
                }
                // Skill (command 1002) needs a full rage gauge and no item already in use.
                if (PlayerManager.isCurrentPlayer() && !inTraining && GameScreen.isTouchInRect(screenWidth - 60, screenHeight - 50, 21, 21)) {
                    new StringBuffer("trong khu vuc nay isUseItme=").append(PlayerManager.getCurrentPlayer().usingItem).toString();
                    MathUtils.placeholder();
                    if (PlayerManager.getCurrentPlayer().rageFull && !PlayerManager.getCurrentPlayer().usingItem) {
                        new MenuItem(ConfigForm.getRewardLabel(), this, 1002, null).activate();
                        selectedButton = 9;
                        GameScreen.pointerTapped = false;
                        GameScreen.pointerHeld = false;
                        return;
                    }
                }
            }
        }

        // Actions on the left list strip and the top-right chat area fire on release rather than
        // on press.
        if (GameScreen.pointerReleased) {
            if (GameScreen.isTouchInRect(0, 0, 26, 66) && !GameScreen.leftPanel.isActive) {
                closeQuest();
                selectedButton = 3;
                GameScreen.pointerTapped = false;
                GameScreen.pointerHeld = false;
                return;
            }
            // Each chat opens a new CardEntryDialog whose two buttons send (command 1) or cancel
            // (command 2) through onCommand. The release is consumed even when a popup already
            // blocks the dialog.
            if (GameScreen.isTouchInRect(screenWidth - 35, 0, 35, 20)) {
                if (GameScreen.activePopup == null) {
                    GameScreen.cardForm = new CardEntryDialog();
                    GameScreen.cardForm.showPrompt("Chat", new MenuItem(ConfigForm.getModeLabel(), this, 1, null), new MenuItem(ConfigForm.getStatusText(), this, 2, null), 0);
                    GameScreen.cardForm.activate();
                    if (GameScreen.hasTouch && Graphics2.keyLayout > 1) {
                        GameScreen.cardForm.cardField.activate();
                    }
                    selectedButton = 1;
                }
                GameScreen.pointerReleased = false;
                return;
            }
        }

        // Camera state 0 is free-look mode, toggled by command 1016. Held directions pan 20 px per
        // frame, and a fire key re-centres on the first shot in flight, or on the current player
        // when no shot is flying.
        if (Camera.state == 0) {
            if (GameScreen.keyHeld[2]) {
                Camera.pendingDy = -20;
            }
            if (GameScreen.keyHeld[8]) {
                Camera.pendingDy = 20;
            }
            if (GameScreen.keyHeld[4]) {
                Camera.pendingDx = -20;
            }
            if (GameScreen.keyHeld[6]) {
                Camera.pendingDx = 20;
            }
            if (GameScreen.keyPressed[5] || GameScreen.keyPressed[12] || GameScreen.keyPressed[13]) {
                if (ObjectRegistry.active && shots.objects.size() > 0) {
                    camera.followTarget((Projectile) shots.objects.elementAt(0));
                } else {
                    camera.followPlayer(PlayerManager.currentIndex);
                }
                resetInput();
            }
            // In free-look mode rightButton is menuCommand, so key 13 or the soft key runs 1016
            // again and leaves free-look mode.
            if (GameScreen.keyPressed[13] || isButtonPressed(GameScreen.gameState.rightButton)) {
                GameScreen.keyPressed[13] = false;
                activeButton = -1;
                GameScreen.pointerReleased = false;
                if (rightButton != null) {
                    rightButton.activate();
                }
            }
            return;
        }

        // On key devices, once a result is shown, any confirm or soft key leaves the match. This
        // only happens online; offline the result dialog from setResult handles it.
        if (MyMidlet.online && !promptText.equals("") && (GameScreen.keyPressed[5] || GameScreen.keyPressed[12] || GameScreen.keyPressed[13])) {
            quitTraining();
            resetInput();
            return;
        }

        // The grid has two columns, so up and down move by 2 and left and right by 1 with
        // wrap-around. With 5 items, down from cell 3 gives 5, which is clamped to 4. Up from cell
        // 1 gives -1, which touch clamps to 0 while keys keep it as the entry above the grid.
        if (itemMenuOpen) {
            int itemCount = Soldier.emptyTable.length;
            if (GameScreen.keyPressed[2]) {
                itemMenuCursor -= 2;
                if (GameScreen.hasTouch) {
                    if (itemMenuCursor < 0) {
                        itemMenuCursor = 0;
                    }
                } else if (itemMenuCursor < -1) {
                    itemMenuCursor = -1;
                }
                resetInput();
            }
            if (GameScreen.keyPressed[8]) {
                if (itemMenuCursor == -1) {
                    itemMenuCursor = 0;
                } else if ((itemMenuCursor += 2) > itemCount - 1) {
                    itemMenuCursor = itemCount - 1;
                }
                resetInput();
            }
            if (GameScreen.keyPressed[4]) {
                if (--itemMenuCursor < 0) {
                    itemMenuCursor = itemCount - 1;
                }
                resetInput();
            }
            if (GameScreen.keyPressed[6]) {
                if (++itemMenuCursor > itemCount - 1) {
                    itemMenuCursor = 0;
                }
                resetInput();
            }
            // Key 13 closes the grid and puts the cursor back on the first cell.
            if (GameScreen.keyPressed[13]) {
                itemMenuOpen = false;
                itemMenuCursor = 0;
                resetInput();
            }
            return;
        }

        // Key 12 opens the left icon panel. Key 13 opens the in-battle menu but still lets the
        // player update below run.
        if (GameScreen.keyPressed[12]) {
            closeQuest();
            resetInput();
            return;
        }

        if (GameScreen.keyPressed[13]) {
            openMenu();
            resetInput();
        }

        // The active player reads the remaining input here, after all menu and camera handling.
        PlayerManager.updateActivePlayer();

        // While selectedButton is 4, 5 or 6, touch panning is skipped. update's highlight timer
        // never clears index 4.
        if (selectedButton == 5 || selectedButton == 6) {
            return;
        }
        if (selectedButton == 4) {
            return;
        }

        // Touch panning only happens when the player is not dragging an aim handle and has not
        // aimed by touch.
        if (GameScreen.hasTouch) {
            if (PlayerManager.getActivePlayer().lockedInput) {
                return;
            }
            if (PlayerManager.getActivePlayer().touchAimed) {
                return;
            }
            // Camera state 9 marks a touch pan. The pointer is set back to the press point, so a
            // frame with no new move event adds no further pan.
            if (GameScreen.pointerHeld) {
                idleTimer = 0;
                Camera.state = 9;
                Camera.pendingDx = GameScreen.pointerX - GameScreen.pressX;
                Camera.pendingDy = GameScreen.pointerY - GameScreen.pressY;
                GameScreen.pointerX = GameScreen.pressX;
                GameScreen.pointerY = GameScreen.pressY;
            }
            // After 21 updates with nothing held, the pan ends and the camera goes back to the
            // current player.
            if (Camera.state == 9 && !GameScreen.pointerHeld) {
                idleTimer++;
                if (idleTimer > 20) {
                    idleTimer = 0;
                    camera.followPlayer(PlayerManager.currentIndex);
                }
            }
        }
    }

    /**
     * Empty text is not sent, but the popup closes either way. messageCount takes the current chat
     * countdown value.
     */
    private void sendChatMessage() {
        String text;
        GameScreen.cardForm.cardField.submitted = false;

        if (!(text = GameScreen.cardForm.cardField.getText()).equals("")) {
            CardService.getInstance().sendChat(text);
        }
        messageCount = chatTimer;
        GameScreen.clearPopup();
    }

    /**
     * Tiles the 33 px bar along the bottom in world coordinates, because paint has already applied
     * the camera. A 240 px screen gets 240/33+1 = 8 tiles, 264 px, so the right edge is covered.
     */
    private static void drawBar(Graphics2 g) {
        for (int i = 0; i < screenWidth / 33 + 1; i++) {
            g.drawImage(barImage, Camera.camX + i * 33, screenHeight - 17 + Camera.camY, 0);
        }
    }

    /**
     * The local player gets a menu with camera, settings and, when allowed, skill and skip. Anyone
     * else goes straight to the camera toggle.
     */
    private void openMenu() {
        if (PlayerManager.isCurrentPlayer()) {
            ItemList menu;
            (menu = new ItemList("vMenu")).addElement(new MenuItem("Camera", this, 1016, null));
            menu.addElement(new MenuItem(ConfigForm.loadedText, this, 1019, null));

            if (PlayerManager.getCurrentPlayer().rageFull && !PlayerManager.getCurrentPlayer().usingItem) {
                menu.addElement(new MenuItem(ConfigForm.getRewardLabel(), this, 1002, null));
            }

            if (PlayerManager.isCurrentPlayer() && !inTraining && !ObjectRegistry.active && PlayerManager.getActivePlayer().canAct) {
                menu.addElement(new MenuItem(ConfigForm.getDefaultLabel(), this, 1004, null));
            }

            GameScreen.menuHost.open(menu);
            return;
        }
        onCommand(1016, (Object) null);
    }

    public static void addPendingEvent(MedicineEffect medicineEffect) {
        // Each added bomb also extends the turn by 2 seconds through triggerRefresh.
        timeBombs.addElement(medicineEffect);
        triggerRefresh();
    }

    /**
     * Only the first bomb whose id matches is activated, and it returns without triggerRefresh.
     * triggerRefresh runs only when nothing matches.
     */
    public static void onEventDone(int type) {
        for (int i = 0; i < timeBombs.size(); i++) {
            MedicineEffect bomb;
            if ((bomb = (MedicineEffect) timeBombs.elementAt(i)).id == type) {
                bomb.active = true;
                // A matching bomb cuts a hole of size 57 at its own position in the map.
                mapManager.carveHole(bomb.posX, bomb.posY, (byte) 57);
                return;
            }
        }
        triggerRefresh();
    }

    /**
     * Every call adds 2 seconds to the turn timer and arms a 20-tick delay, so each player-state
     * change below extends the turn. turnCountdown must already exist.
     */
    public static void triggerRefresh() {
        turnCountdown.seconds = turnCountdown.seconds + 2;
        GameScreen.delayTarget = 20;
        GameScreen.delayTicks = 0;
        GameScreen.delayPending = true;

        // Queued actions run at once only while this screen is the active game state.
        if (GameScreen.gameState == GameScreen.trainingScreen) {
            ActionRunner.run();
        }
    }

    /**
     * Online only: tells the server the player left, tears down the session and shows the main
     * menu. Commands 1006 and 1008 call it.
     */
    private void leaveTraining() {
        if (MyMidlet.online) {
            CardService.getInstance().leaveBoard();
            releaseResources();
            clearExtraSlots();
            MenuScreen.getInstance().onShow();
        }
    }

    /**
     * Does nothing offline. During training it returns to the menu; otherwise it returns to the
     * table screen.
     */
    private void quitTraining() {
        TableScreen table;

        if (MyMidlet.online) {
            releaseResources();
            clearExtraSlots();

            if (inTraining) {
                CardService.getInstance().leaveBoard();
                inTraining = false;
                MenuScreen.getInstance().showMenu(0, 0);
                MenuScreen.getInstance().onShow();
            } else {
                table = GameScreen.tableScreen;
                TableScreen.clearRoomLists();
                GameScreen.tableScreen.onShow();
            }
            // Runs after either branch, so pending actions are finished whether the player returns
            // to the menu or to the table screen.
            ActionRunner.finishAll();
        }
    }

    /**
     * Opens the left panel with its icons, reached from the list button or key 12.
     */
    private static void closeQuest() {
        GameScreen.leftPanel.openIcons();
        GameScreen.leftPanel.activate();
    }

    /**
     * Slides the item menu 10 px per update. With menuMaxScroll 105, opening goes 10, 20 … 100 and
     * stops at 105 on the 11th update. Closing slides back down to 0 the same way.
     */
    private void updateScroll() {
        if (itemMenuOpen) {
            if (scrollOffset + 10 < menuMaxScroll) {
                scrollOffset += 10;
            } else {
                scrollOffset = menuMaxScroll;
            }
        } else if (scrollOffset - 10 > 0) {
            scrollOffset -= 10;
        } else {
            scrollOffset = 0;
        }
    }

    /**
     * Advances all battle state by one step. While entryDropActive, the entry drop animation handles
     * only the first bubble and then returns, so nothing else updates until the player has landed.
     */
    public final void update() {
        int i;
        BattleBubble battleBubble;

        // The result animation runs first, so it keeps moving during the entry drop, when the rest
        // of update returns early.
        animateResult();

        if (topLayer != null) {
            topLayer.update();
        }
        if (overlayLayer != null) {
            overlayLayer.update();
        }

        if (bubbles != null && bubbles.size() > 0) {
            for (i = 0; i < bubbles.size(); i++) {
                battleBubble = (BattleBubble) bubbles.elementAt(i);
                battleBubble.update();

                if (entryDropActive) {
                    PlayerManager.updatePlayers();

                    // The player drops 5 px per step until within 5 of entryTargetY, then snaps
                    // onto it. onShow starts the player 108 above the target, so landing takes 22
                    // steps: after 21 steps it is 3 above, and 3 - 5 is not below 0.
                    if (PlayerManager.getActivePlayer().posY + 5 < entryTargetY) {
                        PlayerManager.getActivePlayer().posY += 5;
                    } else {
                        PlayerManager.getActivePlayer().state = 0;
                        PlayerManager.getActivePlayer().clampAngleByState();
                        PlayerManager.getActivePlayer().posY = entryTargetY;
                        entryDropActive = false;
                    }

                    PlayerManager.getActivePlayer().nextY = PlayerManager.getActivePlayer().posY;
                    PlayerManager.getActivePlayer().targetY = PlayerManager.getActivePlayer().posY;
                    camera.update();
                    return;
                }

                // Bubbles more than 100 px left of the camera are dropped.
                if (battleBubble.x < Camera.camX - 100) {
                    bubbles.removeElement(battleBubble);
                }
            }
        }

        EffectManager.updateEffects();

        // A highlight lasts 11 updates (selectTimer 1 to 11) before selectedButton returns to -1.
        // Index 4 is exempt and stays.
        if (selectedButton != -1 && selectedButton != 4) {
            selectTimer++;
            if (selectTimer > 10) {
                selectTimer = 0;
                selectedButton = -1;
            }
        }

        // The pointer is recomputed each update from windAngle, so a setAttackAngle call shows on
        // the next frame.
        windOffsetX = 12 * MathUtils.cos(windAngle) >> 10;
        windOffsetY = 12 * MathUtils.sin(windAngle) >> 10;
        updateScroll();

        if (inTraining) {
            tutorial.update();
        }
        if (messageCount > 0) {
            messageCount--;
        }

        // Chat expiry, camera, shots and queued actions update before the turn logic, so the turn
        // sees this tick's movement.
        updateMessages();
        camera.update();
        shots.update();
        ActionRunner.tickAll();

        // Also holds the turn logic back when entryDropActive is set but there is no bubble to run
        // the drop.
        if (!entryDropActive) {
            characterManager.updateTurn();
        }

        particles.updateAll();

        for (i = 0; i < timeBombs.size(); i++) {
            MedicineEffect bomb;
            if ((bomb = (MedicineEffect) timeBombs.elementAt(i)) != null) {
                bomb.update();
            }
        }

        i = 0;

        while (i < extraEffects.size()) {
            ((BattleEffect) extraEffects.elementAt(i)).update();
            i++;
        }

        turnCountdown.tick();

        if (++frameCounter > 10000) {
            frameCounter = 0;
        }

        // panelY falls one pixel per update. From setResult's start at mid-screen on a 320 px
        // display, it goes from 160 to 49 in 111 updates and then settles at 145.
        if (panelAnimating) {
            panelY--;
            if (panelY < 50) {
                panelAnimating = false;
                panelY = screenHeight / 2 - 15;
            }
        }
    }

    /**
     * Positive amounts get a leading "+" and negative amounts carry their own minus. For example,
     * 5 gives " +5" and -3 gives " -3", each followed by the task label and shown as the player's
     * chat line.
     */
    public final void showScoreChange(int amount, int playerId) {
        if (PlayerManager.players[PlayerManager.indexOfId(playerId)] == null || PlayerManager.players == null) {
            return;
        }

        if (amount > 0) {
            addChatLine(playerId, new StringBuffer(" +").append(amount).append(ConfigForm.getTaskLabel()).toString());
        } else {
            addChatLine(playerId, new StringBuffer(" ").append(amount).append(ConfigForm.getTaskLabel()).toString());
        }
    }

    public final void setResult(byte resultType, short expGain, int moneyGain, short diamondGain, short[] rewardItems) {
        // The result image rises from mid-screen to 50 px above it, or 60 px on screens under 200
        // px, and 10 px more when items are awarded. On a 320 px screen with no items it goes from
        // 160 to 110 in 13 steps of 4, ending at 108.
        promptY = GameScreen.halfHeight;
        promptTargetY = GameScreen.halfHeight - 50;

        if (GameScreen.screenHeight < 200) {
            promptTargetY = GameScreen.halfHeight - 60;
        }
        if (rewardItems.length > 0) {
            promptTargetY -= 10;
        }

        promptWait = 0;
        chatLines.removeAllElements();
        resultExp = expGain;
        resultMoney = moneyGain;
        resultDiamonds = diamondGain;
        itemIds = rewardItems;
        panelY = screenHeight / 2;
        panelAnimating = true;

        // The turn timer is restarted when the result is set.
        turnCountdown.restart();

        // Type 2 uses a label that drawResult maps to the draw image. Type 1 uses the notice label
        // (win image), and every other type uses the hint label (lose image).
        if (resultType == 2) {
            promptText = ConfigForm.getChooseRegionLabel();
            PlayerManager.clearWaiting();
        } else if (PlayerManager.players[playerSlot] != null) {
            boolean newState;
            if (resultType == 1) {
                promptText = ConfigForm.getNoticeLabel();
                if (!PlayerManager.players[playerSlot].evenTeam) {
                    newState = false;
                } else {
                    newState = true;
                }
            } else {
                promptText = ConfigForm.getHintLabel();
                if (PlayerManager.players[playerSlot].evenTeam) {
                    newState = false;
                } else {
                    newState = true;
                }
            }

            // For a win newState always equals evenTeam, so applyPending runs with the current
            // evenTeam. For a loss newState is always the opposite, so applyPending is not called.
            if (newState == PlayerManager.players[playerSlot].evenTeam) {
                PlayerManager.applyPending(newState);
            }
        }

        // On key devices the return button starts out focused, so confirm can press it.
        if (!GameScreen.hasTouch) {
            returnCommand.hovered = true;
        }

        // Marks the tutorial as done so it stops its steps after the result.
        tutorial.finished = true;

        // Offline, the player sees a dialog instead of the panel. A win leads to 1000, which sets
        // online; a loss leads to 999, which goes back to the table screen.
        if (!MyMidlet.online) {
            if (promptText.equals(ConfigForm.getNoticeLabel())) {
                CardService.getInstance().leaveBoard();
                GameScreen.showDialog("Xin ch\u00fac m\u1eebng, b\u1ea1n \u0111\u00e3 ho\u00e0n th\u00e0nh ph\u1ea7n ch\u01a1i luy\u1ec7n t\u1eadp", new MenuItem(ConfigForm.getModeLabel(), this, 1000, null));
            } else {
                GameScreen.showDialog("B\u1ea1n ph\u1ea3i chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7 m\u1edbi c\u00f3 th\u1ec3 \u0111i ti\u1ebfp, vui l\u00f2ng ch\u01a1i l\u1ea1i", new MenuItem(ConfigForm.getModeLabel(), this, 999, null));
            }
            resetInput();
        }
    }

    /**
     * Returns seven x/y points around (x, y): two at the base 10 px to each side, one 35 px up, a
     * row of three 70 px up at -30, 0 and +30, and one 85 px up. For (100, 200), point 0 is (100,
     * 115) and point 6 is (90, 200).
     */
    public static int[][] buildPositions(int x, int y, int count) {
        int[] xs = new int[7];
        int[] ys = new int[7];
        xs[6] = x - 10;
        ys[6] = y;
        xs[5] = x + 10;
        ys[5] = y;
        xs[4] = x;
        ys[4] = y - 35;
        xs[3] = x;
        ys[3] = y - 70;
        xs[2] = x - 30;
        ys[2] = y - 70;
        xs[1] = x + 30;
        ys[1] = y - 70;
        xs[0] = x;
        ys[0] = y - 85;
        return new int[][]{xs, ys};
    }

    /**
     * A value of 1 clears the player's isCurrentPlayer flag and, for the local slot, stops the
     * white cover in paint. Any other value sets the flag and, for the local slot, turns the cover
     * on.
     */
    public static void setVisible(byte index, byte visible) {
        if (visible == 1) {
            PlayerManager.players[index].isCurrentPlayer = false;
            if (index == playerSlot) {
                playerHidden = false;
            }
        } else {
            PlayerManager.players[index].isCurrentPlayer = true;
            new StringBuffer(String.valueOf(PlayerManager.players[index].nameLabel)).append(" CAN NOT SEE").toString();
            MathUtils.placeholder();
            if (index == playerSlot) {
                playerHidden = true;
            }
        }
        triggerRefresh();
    }

    /**
     * Clears isInvisible, moves the camera to that player and extends the turn.
     */
    public static void clearAlert(byte index) {
        PlayerManager.players[index].isInvisible = false;
        camera.followPlayer(index);
        triggerRefresh();
    }

    /**
     * Clears isFlying, moves the camera to that player and extends the turn.
     */
    public static void clearFlag(byte index) {
        PlayerManager.players[index].isFlying = false;
        camera.followPlayer(index);
        triggerRefresh();
    }

    /**
     * Flag 1 clears isAiming. Any other value sets it, which makes paint draw dongBangImage 12 px
     * above that player.
     */
    public static void setCharFlag(byte index, byte flag) {
        if (flag == 1) {
            PlayerManager.players[index].isAiming = false;
        } else {
            PlayerManager.players[index].isAiming = true;
        }
        triggerRefresh();
    }

    /**
     * Sets moveLocked on the player and extends the turn.
     */
    public static void setReady(byte index) {
        PlayerManager.players[index].moveLocked = true;
        triggerRefresh();
    }

    /**
     * Button positions here must stay in step with the hit rectangles in handleButtons. In the
     * tutorial (inTraining while offline), the function button appears only after
     * tutorial.step passes 6 and the list button after 5.
     */
    private void drawTopButtons(Graphics2 g) {
        if (PlayerManager.isCurrentPlayer()) {
            g.drawImage(moveButtonImage, 0, screenHeight, MathUtils.bottomLeft);
            g.drawImage(shotButtonImage, screenWidth, screenHeight, MathUtils.bottomRight);

            // A selected angle button is drawn with the alternate image 2 px higher. The right
            // button uses the same image drawn with region transform 3.
            if (selectedButton == 12) {
                g.drawImage(angleImage1, GameScreen.halfWidth - 30, screenHeight - 46, 0);
            } else {
                g.drawImage(angleImage0, GameScreen.halfWidth - 30, screenHeight - 44, 0);
            }

            if (selectedButton == 13) {
                g.drawRegion(angleImage1, 0, 0, 33, 33, 3, GameScreen.halfWidth + 30, screenHeight - 46, 0);
            } else {
                g.drawRegion(angleImage0, 0, 0, 33, 33, 3, GameScreen.halfWidth + 30, screenHeight - 44, 0);
            }

            // Skip and skill are left out in training. Their positions match the tap rectangles in
            // handleButtons.
            if (!inTraining) {
                g.drawImage(skipImage, screenWidth - 30, screenHeight - 63, 0);
                g.drawImage(skillImage, screenWidth - 60, screenHeight - 50, 0);

                if (PlayerManager.getActivePlayer().rage == 100) {
                    if (GameScreen.frameCount % 10 > 2) {
                        g.drawImage(skillFocusImage, screenWidth - 60, screenHeight - 50, 0);
                    }
                } else {
                    // The skill gauge fills 13 px at full: rage 50 gives 6. At exactly 100
                    // it blinks instead, shown 7 of every 10 frames.
                    int i = PlayerManager.getActivePlayer().rage * 13 / 100;
                    g.setClip(screenWidth - 60, screenHeight - 46, 21, i);
                    g.drawImage(skillFocusImage, screenWidth - 60, screenHeight - 50, 0);
                }
                GameScreen.clipToScreen(g);
            }
        }

        // The clip and translation are reset, so the corner buttons below draw in screen
        // coordinates whatever the camera offset.
        g.setClip(0, 0, 1000, 1000);
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        if (!inTraining || MyMidlet.online) {
            g.drawImage(functionButtonImage, screenWidth, 0, MathUtils.topRight);
        }

        if (inTraining && !MyMidlet.online && tutorial.step > 6) {
            g.drawImage(functionButtonImage, screenWidth, 0, MathUtils.topRight);
        }

        if (!inTraining || MyMidlet.online) {
            g.drawImage(listImage, 0, 0, 0);
        }

        if (inTraining && !MyMidlet.online && tutorial.step > 5) {
            g.drawImage(listImage, 0, 0, 0);
        }
    }

    /**
     * Draws in layers: background, weather, map, bombs, bubbles, players, effects, particles,
     * shots and bursts in world coordinates, then the HUD, the result and chat in screen
     * coordinates. Each screen-space section first removes the translation, because the layers
     * before it leave the camera offset applied.
     */
    public final void paint(Graphics2 g) {
        int i;
        int[][] positions;

        BackgroundScene.paint(g);

        if (topLayer != null) {
            topLayer.paint(g);
        }
        if (!GameScreen.leftPanel.isActive) {
            GameScreen.paintOverlay(g);
        }

        EffectManager.drawEffects(g);
        // From here, drawing uses world coordinates, so fixed HUD items add camX/camY to stay on
        // screen.
        Camera.applyTo(g);
        mapManager.renderTiles(g);

        if (playerHidden) {
            g.setColor(16777215);
            g.fillRect(Camera.camX, Camera.camY, screenWidth, screenHeight);
        }

        for (int j = 0; j < timeBombs.size(); j++) {
            MedicineEffect bomb;
            if ((bomb = (MedicineEffect) timeBombs.elementAt(j)) != null) {
                bomb.render(g);
            }
        }

        if (bubbles != null && bubbles.size() > 0) {
            for (int j = 0; j < bubbles.size(); j++) {
                BattleBubble bubble;
                (bubble = (BattleBubble) bubbles.elementAt(j)).paint(g);
            }
        }

        characterManager.render(g);
        EffectManager.drawTopEffects(g);

        for (int j = 0; j < PlayerManager.players.length; j++) {
            if (PlayerManager.players[j] != null && PlayerManager.players[j].isAiming) {
                g.drawImage(BattleEffect.dongBangImage, PlayerManager.players[j].posX, PlayerManager.players[j].posY - 12, 3);
            }
        }

        particles.renderAll(g);
        shots.paint(g);

        // The overlay may change the clip and translation, so both are set again before the
        // effects that follow.
        if (overlayLayer != null) {
            overlayLayer.paint(g);
            g.setClip(0, 0, screenWidth, screenHeight);
            Camera.applyTo(g);
        }

        for (int j = 0; j < extraEffects.size(); j++) {
            ((BattleEffect) extraEffects.elementAt(j)).draw(g);
        }

        // Screen flash: once it has spread past the screen, spawn the burst effects
        if (flashActive) {
            g.setColor(16777215);
            Graphics2.drawArcEffect();

            // The sweep moves 30 px per frame. On a 240 px screen effectX goes past 340 at 360,
            // after 12 frames, and the seven bursts are then created around centerX/centerY.
            this.effectX += 30;
            this.effectY += 60;

            if (this.effectX > GameScreen.screenWidth + 100) {
                this.effectX = 0;
                this.effectY = 0;

                positions = buildPositions(centerX, TrainingScreen.centerY, 7);

                i = 0;
                while (i < 7) {
                    new BattleEffect(positions[0][i], positions[1][i], (byte) 7);
                    i++;
                }

                flashActive = false;
            }
        }

        // Each timed burst creates an effect every second frame: 5 for a hit, 15 for a big hit,
        // and 30 each for crit and special. The effects are created here without being kept.
        if (hitEffectActive) {
            effectTimer++;
            if (effectTimer % 2 == 0) {
                new BattleEffect(hitY + MathUtils.randomRange(-20, 20), hitX + MathUtils.randomRange(-20, 20), (byte) 8);
            }

            if (effectTimer == 10) {
                effectTimer = 0;
                hitEffectActive = false;
            }
        }

        if (bigHitEffectActive) {
            effectTimer++;
            if (effectTimer % 2 == 0) {
                new BattleEffect(bigHitX + MathUtils.randomRange(-50, 50), bigHitY + MathUtils.randomRange(-50, 50), (byte) 14);
            }

            if (effectTimer == 30) {
                effectTimer = 0;
                bigHitEffectActive = false;
            }
        }

        if (critEffectActive) {
            effectTimer++;
            if (effectTimer % 2 == 0) {
                new BattleEffect(critX + MathUtils.randomRange(-50, 50), critY + MathUtils.randomRange(-50, 50), (byte) 0);
            }

            if (effectTimer == 60) {
                effectTimer = 0;
                critEffectActive = false;
            }
        }

        if (specialEffectActive) {
            effectTimer++;
            if (effectTimer % 2 == 0) {
                new BattleEffect(specialX + MathUtils.randomRange(-50, 50), specialY + MathUtils.randomRange(-50, 50), (byte) 15);
            }

            if (effectTimer == 60) {
                effectTimer = 0;
                specialEffectActive = false;
            }
        }

        // Red edge vignette while the active player is in state 8 during shake type 2, shown in 3
        // of every 5 frames. 256 px strips are repeated down both sides and 50 px strips along the
        // top and bottom, enough for screens up to 768 px.
        if (Camera.shakeType == 2 && GameScreen.frameCount % 5 > 1 && PlayerManager.getActivePlayer().state == 8 && !BackgroundScene.simpleMode) {
            g.drawImage(damageImage, Camera.camX, Camera.camY, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.camX + GameScreen.screenWidth - 50, Camera.camY, 0);

            if (GameScreen.screenHeight > 256) {
                g.drawImage(damageImage, Camera.camX, Camera.camY + 256, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.camX + GameScreen.screenWidth - 50, Camera.camY + 256, 0);
            }

            if (GameScreen.screenHeight > 512) {
                g.drawImage(damageImage, Camera.camX, Camera.camY + 512, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.camX + GameScreen.screenWidth - 50, Camera.camY + 512, 0);
            }

            g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.camX, Camera.camY, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.camX, Camera.camY + GameScreen.screenHeight - 50, 0);

            if (GameScreen.screenWidth > 256) {
                g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.camX + 256, Camera.camY, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.camX + 256, Camera.camY + GameScreen.screenHeight - 50, 0);
            }

            if (GameScreen.screenWidth > 512) {
                g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.camX + 512, Camera.camY, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.camX + 512, Camera.camY + GameScreen.screenHeight - 50, 0);
            }
        }

        // The turn timer is hidden in training.
        if (!inTraining) {
            turnCountdown.render(g);
        }

        drawWind(g);
        PlayerManager.drawArrows(g);

        if (!GameScreen.menuHost.active && GameScreen.activePopup == null && !itemMenuOpen) {
            drawHint(g);
        }

        // Gauges and buttons are drawn only during play, outside free-camera mode and with no menu
        // open.
        if ((promptText.equals("") || promptText == null) && Camera.state != 0 && !GameScreen.menuHost.active) {
            if (PlayerManager.isCurrentPlayer() && PlayerManager.getCurrentPlayer() != null) {
                drawBar(g);

                float gaugeX;
                float gaugeWidth;
                // On a 240 px touch screen the gauge centre is camX+135 and each side is 35 px
                // wide. On a 240 px key screen the centre is camX+120 and each side is 45 px.
                // Widths never go below 30.
                if (GameScreen.hasTouch) {
                    gaugeX = Camera.camX + 70 + (screenWidth - 110 >> 1);
                    gaugeWidth = screenWidth - 170 >> 1;
                } else {
                    gaugeX = Camera.camX + (screenWidth >> 1);
                    gaugeWidth = screenWidth - 150 >> 1;
                }

                if (gaugeWidth < 30.0F) {
                    gaugeWidth = 30.0F;
                }

                // The charge fill shows only while the player is in state 3. The last power is
                // kept as a marker line.
                drawPowerGauge(g, gaugeX, Camera.camY + screenHeight - 25 + 5,
                    PlayerManager.getActivePlayer().state == 3 ? PlayerManager.getActivePlayer().chargeLevel : 0.0F,
                    (int) PlayerManager.getActivePlayer().lastPower,
                    PlayerManager.getActivePlayer().stepCount, (int) gaugeWidth);

                if (PlayerManager.getActivePlayer().isCharging) {
                    float gaugeY = Camera.camY + screenHeight - 25 + 5;
                    float charge = PlayerManager.getActivePlayer().state == 3 ? PlayerManager.getActivePlayer().secondChargeLevel : 0.0F;
                    int power = (int) PlayerManager.getActivePlayer().lastSecondPower;
                    drawAngleGauge(g, gaugeX, gaugeY, charge, power, (int) gaugeWidth);
                }

                g.setClip(0, 0, 1000, 1000);
                drawAngleValue(g, (int) gaugeX, Camera.camY + screenHeight - 25 + 8, PlayerManager.getActivePlayer().angle);
            }

            g.translate(-g.getTranslateX(), -g.getTranslateY());

            // Buttons stay hidden until the entry drop ends.
            if (!entryDropActive) {
                if (GameScreen.hasTouch) {
                    drawTopButtons(g);
                } else {
                    // On key devices the skill gauge sits at the top left. It uses the same 13 px
                    // fill rule as drawTopButtons, with the list and menu soft buttons along the
                    // bottom.
                    if (PlayerManager.isCurrentPlayer()) {
                        if (!inTraining) {
                            g.drawImage(skillImage, 3, 3, 0);
                            if (PlayerManager.getActivePlayer().rage == 100) {
                                if (GameScreen.frameCount % 10 > 2) {
                                    g.drawImage(skillFocusImage, 3, 3, 0);
                                }
                            } else {
                                g.setClip(3, 7, 21, PlayerManager.getActivePlayer().rage * 13 / 100);
                                g.drawImage(skillFocusImage, 3, 3, 0);
                                GameScreen.clipToScreen(g);
                                g.setClip(0, 0, 1000, 1000);
                                g.translate(-g.getTranslateX(), -g.getTranslateY());
                            }
                        }
                        g.drawRegion(listImage, 0, 0, 35, 20, 1, 0, screenHeight - 20, 0);
                    }
                    g.drawImage(menuButtonImage, screenWidth - 35, screenHeight - 20, 0);
                }
            }
        }

        g.translate(-g.getTranslateX(), -g.getTranslateY());
        drawResult(g);

        // On touch screens the damage list starts 40 px down, below the top buttons.
        int textY = GameScreen.hasTouch ? 40 : 5;

        g.translate(-g.getTranslateX(), -g.getTranslateY());
        if (Camera.state != 0) {
            // Player names are red for even teams and white for odd ones, each followed by their
            // damage, 12 px per row. Ids that no longer match a player are skipped.
            if ((promptText.equals("") || promptText == null) && targetIds != null && targetDamages != null) {
                for (int j = 0; j < targetIds.length; j++) {
                    Soldier soldier;
                    if ((soldier = PlayerManager.getPlayer(targetIds[j])) != null) {
                        Fonts font = soldier.teamId % 2 == 0 ? Fonts.fontRed : Fonts.fontWhite;

                        Fonts border = Fonts.fontBorder;
                        font.drawStringWithOutline(g, PlayerManager.getPlayer(targetIds[j]).nameLabel, GameScreen.screenWidth - 8 - Fonts.fontPlain.getWidth(new StringBuffer(String.valueOf(targetDamages[j])).toString()), j * 12 + textY, 1, border);
                        Fonts.fontPlain.drawStringWithOutline(g, new StringBuffer(String.valueOf(targetDamages[j])).toString(), GameScreen.screenWidth - 5, j * 12 + textY, 1, Fonts.fontBlue);
                    }
                }
            }

            if (inTraining) {
                tutorial.draw(g);
            }
        }

        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

        if (Camera.state == 0) {
            logDisplay();
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        drawMessages(g);

        // A cursor of -1 means the entry above the item grid is focused, and it gets the highlight
        // here.
        if (itemMenuCursor == -1) {
            g.drawImage(focusImage, 29, screenHeight - menuMaxScroll - 9, 3);
        }

        // Draws the highlight centred on the selected control. For an aim handle the hit box runs
        // from 18 px above, 15 tall, so its centre is 11 px above the handle point. The +16 puts
        // it at the centre of a 33 px angle button.
        if (GameScreen.hasTouch && selectedButton != -1 && Camera.state != 0) {
            if (selectedButton == 12) {
                if (PlayerManager.isCurrentPlayer() && PlayerManager.getCurrentPlayer() != null) {
                    g.drawImage(focusImage, GameScreen.halfWidth - 30 + 16, GameScreen.screenHeight - 46 + 16, 3);
                }
            } else if (selectedButton == 13) {
                if (PlayerManager.isCurrentPlayer() && PlayerManager.getCurrentPlayer() != null) {
                    g.drawImage(focusImage, GameScreen.halfWidth + 30 + 16, GameScreen.screenHeight - 46 + 16, 3);
                }
            } else if (selectedButton == 14) {
                if (PlayerManager.isCurrentPlayer() && PlayerManager.getCurrentPlayer() != null) {
                    g.drawImage(focusImage, PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().backOffsetX - Camera.camX, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().backOffsetY - 11 - Camera.camY, 3);
                }
            } else if (selectedButton == 15) {
                if (PlayerManager.isCurrentPlayer() && PlayerManager.getCurrentPlayer() != null) {
                    g.drawImage(focusImage, PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().aimOffsetX - Camera.camX, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().aimOffsetY - 11 - Camera.camY, 3);
                }
            } else if (selectedButton == 11) {
                g.drawImage(focusImage, 29, menuBaseY + scrollOffset + 184 - 14, 3);
            } else {
                g.drawImage(focusImage, buttonPositions[selectedButton][0], buttonPositions[selectedButton][1], 3);
            }
        }

        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);

        // Soft keys are shown only in free-camera mode with nothing covering the screen.
        if (Camera.state == 0 && GameScreen.activePopup == null && !GameScreen.menuHost.active) {
            SoftKeyBar.drawSoftKeys(g, leftButton, centerButton, rightButton);
        }
    }

    private static void logDisplay() {
        if (!GameScreen.hasTouch) {
            int layout = Graphics2.keyLayout;
        }

        int frame = GameScreen.frameCount;
    }

    /**
     * Blinks the free-camera hint in the top-right corner, visible in 6 of every 10 frames
     * (frameCount % 10 from 4 to 9).
     */
    private static void drawHint(Graphics2 g) {
        if (Camera.state == 0 && GameScreen.frameCount % 10 > 3) {
            Fonts.fontPlain.drawString(g, ConfigForm.getFallbackTitle(), Camera.camX + screenWidth - 5, Camera.camY + 6, 1);
        }
    }

    /**
     * During play, with no menu, panel or popup open, any key that is not 10 and not a navigation
     * key opens the chat prompt and types that key into it. The base class still receives every
     * key.
     */
    public final void onKeyPress(int keyCode) {
        if (!GameScreen.menuHost.active && !GameScreen.leftPanel.isActive && keyCode != 10 && GameScreen.activePopup == null && Camera.state != 0 && Camera.state != 0 && GameScreen.activePopup == null && !TableScreen.isNavigationKey(keyCode)) {
            GameScreen.cardForm.showPrompt("Chat", new MenuItem(ConfigForm.getModeLabel(), this, 1, null), new MenuItem(ConfigForm.getStatusText(), this, 2, null), 0);
            GameScreen.cardForm.activate();
            GameScreen.cardForm.handleKey(keyCode);
            if (GameScreen.hasTouch && Graphics2.keyLayout > 1) {
                GameScreen.cardForm.cardField.activate();
            }
        }

        super.onKeyPress(keyCode);
    }

    // Wind system
    public static void setAttackAngle(int windX, int windY) {
        windSpeed = windX;
        windDirection = windY;
        windAngle = MathUtils.normalizeAngle(MathUtils.atan2Degrees(windSpeed, -windDirection));
        windPower = MathUtils.sqrt(windSpeed * windSpeed + windDirection * windDirection);
    }

    /**
     * The dial is hidden while a result is shown. The pointer is drawn only for non-zero power,
     * with the power printed left of the dial and the angle right of it.
     */
    private void drawWind(Graphics2 g) {
        if (!promptText.equals("") && promptText != null) {
            return;
        }

        g.drawImage(windBackImage, GameScreen.screenWidth / 2 + Camera.camX, Camera.camY + 19, 3);

        if (windPower != 0) {
            g.drawImage(windPointerImage, GameScreen.screenWidth / 2 + Camera.camX + windOffsetX, Camera.camY + 21 + windOffsetY, 3);
        }

        if (!windAnimDown) {
            windAnimTimer++;
        } else {
            windAnimTimer--;
        }

        if (windAnimTimer > 5) {
            windAnimDown = true;
        }

        if (windAnimTimer < 0) {
            windAnimDown = false;
        }

        g.drawImage(windFrontImage, GameScreen.screenWidth / 2 + Camera.camX, Camera.camY + 21, 3);
        Fonts.fontWhite.drawString(g, new StringBuffer(String.valueOf(windPower)).toString(), GameScreen.screenWidth / 2 - 28 + Camera.camX, Fonts.fontSmall.getHeight() / 2 + Camera.camY, 2);
        Fonts.fontYellow.drawString(g, new StringBuffer(String.valueOf(windAngle)).toString(), GameScreen.screenWidth / 2 + 30 + Camera.camX, Fonts.fontSmall.getHeight() / 2 + Camera.camY, 2);
    }

    public static void noop() {
    }

    // Result animation
    private void animateResult() {
        if (!promptText.equals("") && promptText != null) {
            promptAngle += 2;

            if (promptAngle > 360) {
                promptAngle = 0;
            }

            promptWait++;

            if (promptWait > 10) {
                promptWait = 11;
                if (promptY > promptTargetY) {
                    promptY -= 4;
                }
            }
        }
    }

    /**
     * Dims the whole screen behind the result image: every second pixel row in simple mode,
     * otherwise a 24 px grid of black tiles plus a flash behind the image. The reward panel
     * appears once the image has finished rising.
     */
    private void drawResult(Graphics2 g) {
        int i;

        if (bannerTimer > 0 && bannerText != null && bannerText != "") {
            bannerTimer--;
            Fonts.fontPlain.drawString(g, bannerText, 5, 30, 0);
        }

        if (promptText.equals("") || promptText == null) {
            return;
        }

        if (BackgroundScene.simpleMode) {
            for (i = 0; i < GameScreen.screenHeight; i += 2) {
                g.setColor(0);
                g.fillRect(0, i, GameScreen.screenWidth, 1);
            }
        } else {
            for (i = 0; i < GameScreen.screenWidth; i += 24) {
                for (int y = 0; y < GameScreen.screenHeight; y += 24) {
                    g.drawImage(blackImage, i, y, 0);
                }
            }

            g.drawImage(flashImage, GameScreen.halfWidth, promptY, 3);
        }

        if (promptText.equals(ConfigForm.getNoticeLabel())) {
            g.drawImage(winImage, GameScreen.halfWidth, promptY, 3);
        } else if (promptText.equals(ConfigForm.getHintLabel())) {
            g.drawImage(loseImage, GameScreen.halfWidth, promptY, 3);
        } else {
            g.drawImage(drawImage, GameScreen.halfWidth, promptY, 3);
        }

        if (promptY <= promptTargetY) {
            drawResultPanel(g);
        }
    }

    /**
     * The panel starts 50 px below the result image (30 px on screens under 200 px) and is 80 px
     * tall, or 104 px with items. Exp, money and diamonds are 22 px apart, and items follow in a
     * further row.
     */
    private void drawResultPanel(Graphics2 g) {
        if (!MyMidlet.online) {
            return;
        }

        int panelX = GameScreen.halfWidth - 50;
        Soldier soldier = MyMidlet.player;

        int panelHeight = promptY + 50;
        if (GameScreen.screenHeight < 200) {
            panelHeight = promptY + 30;
        }

        int itemHeight = 80;
        if (itemIds.length > 0) {
            itemHeight = 104;
        }

        drawFrame(g, panelX, panelHeight, 100, itemHeight);
        panelHeight += 10;

        Fonts font = Fonts.fontWhite;
        Fonts border = Fonts.fontBorder;

        // Exp reward
        g.drawImage(expImage, panelX + 20, panelHeight, 0);
        // Non-negative rewards get a "+": 0 prints "+0", and -5 prints its own "-5".
        font.drawStringWithOutline(g, new StringBuffer(String.valueOf(resultExp >= 0 ? "+" : "")).append(resultExp).toString(), panelX + 50, panelHeight + 2, 0, border);

        panelHeight += 22;

        g.drawImage(MainMenuPanel.moneyIcon, panelX + 20, panelHeight, 0);
        font.drawStringWithOutline(g, new StringBuffer(String.valueOf(resultMoney >= 0 ? "+" : "")).append(resultMoney).toString(), panelX + 50, panelHeight + 2, 0, border);

        panelHeight += 22;

        g.drawImage(MainMenuPanel.diamondIcon, panelX + 20, panelHeight, 0);
        font.drawStringWithOutline(g, new StringBuffer(String.valueOf(resultDiamonds >= 0 ? "+" : "")).append(resultDiamonds).toString(), panelX + 50, panelHeight + 2, 0, border);

        // Item rewards
        if (itemIds.length > 0) {
            panelHeight += 22;
            // The row is centred on the screen with 30 px spacing. Three items on a 240 px screen
            // start at (240-60)>>1 = 90 and sit at 90, 120 and 150, using anchor 17.
            int itemTotalWidth = 30 * (itemIds.length - 1);
            int itemX = GameScreen.screenWidth - itemTotalWidth >> 1;

            for (int i = 0; i < itemIds.length; i++) {
                SpriteCache.drawSprite(g, itemIds[i], itemX, panelHeight, 0, 17, false);
                itemX += 30;
            }
        }

        // Return button
        returnCommand.posY = panelHeight + 31;
        returnCommand.render(g);
    }

    /**
     * Closes the item menu and sets its size: 25 px per row of two items, rounded up, plus 30.
     * Five items make 3 rows, which gives 105. Touch menus rest at -162, and key menus rest below
     * the screen bottom.
     */
    private void resetPlayerState() {
        itemMenuOpen = false;
        menuMaxScroll = 25 * (Soldier.emptyTable.length / 2 + Soldier.emptyTable.length % 2) + 30;

        if (GameScreen.hasTouch) {
            scrollOffset = 0;
            menuBaseY = -162;
        } else {
            itemMenuCursor = 0;
            scrollOffset = 0;
            menuBaseY = screenHeight - 26 + 184 + 4;
        }
    }

    /**
     * Requires startSession to have run, because camera and players[playerSlot] are used
     * here. tutorial is recreated before any update or draw reads it.
     */
    public final void onShow() {
        GameScreen.resetInputFlags();
        resetInput();
        tutorial = new TrainingTutorial();

        MathUtils.placeholder();
        resetPlayerState();
        PlayerManager.players[playerSlot].playIdleAnim();

        for (int i = 0; i < PlayerManager.players.length; i++) {
            Soldier soldier;
            // Only slots with playerId != -1 are prepared. Even teams face 0 and odd teams face 2.
            // Only the local slot gets syncGunTarget, and every prepared player's angles are
            // zeroed afterwards.
            if ((soldier = PlayerManager.players[i]) != null && soldier.playerId != -1) {
                soldier.facing = soldier.teamId % 2 == 0 ? 0 : 2;
                soldier.loadGun();
                soldier.updateAngleFromState();
                soldier.clampAngleByState();
                soldier.resetWeapon();

                if (i == playerSlot) {
                    soldier.syncGunTarget();
                }

                soldier.aimAngle = 0;
                soldier.seekX = 0;
                soldier.groundSlope = 0;
            }
        }

        new StringBuffer("! training success= ").append(MyMidlet.online).append(" ---------------------------------------------").toString();
        MathUtils.placeholder();
        // Offline, inTraining is forced on. That enables the tutorial update and draw
        // paths, hides the turn timer and changes which buttons are shown.
        if (!MyMidlet.online && !inTraining) {
            inTraining = true;
        }

        // Chat lines stay longer in high detail (160 updates) than otherwise (80).
        chatDuration = isHighDetail() ? 160 : 80;
        System.gc();
        // The base onShow runs after the players are prepared; any popup left from before is then
        // cleared.
        super.onShow();
        GameScreen.clearPopup();

        // Entry animation setup. entryTargetY is saved from the current posY before setPosition
        // lifts the player 108 px. The bubble starts 30 px left of the player and 150 px above the
        // landing point.
        BattleBubble battleBubble;
        (battleBubble = new BattleBubble((byte) 0, PlayerManager.getActivePlayer().posY)).speed = 0;
        entryTargetY = PlayerManager.getActivePlayer().posY;
        battleBubble.x = PlayerManager.getActivePlayer().posX - 30;
        battleBubble.y = PlayerManager.getActivePlayer().posY - 150;
        bubbles.addElement(battleBubble);
        PlayerManager.getActivePlayer().setPosition(PlayerManager.getActivePlayer().posX, PlayerManager.getActivePlayer().posY - 108);
        camera.followPlayer(playerSlot);
    }

    // Static drawing methods
    public static void drawGauge(Image left, Image middle, Image right, int x, int y, Graphics2 g) {
        drawGaugeFill(left, middle, right, x, y, 50, g);
    }

    /**
     * Draws 15 px end caps with middle tiles every 15 px from 15 to width-30, then a partial tile
     * for any remainder. For width 50 that is one tile at 15, a 5 px piece at 30, and the right
     * cap at 35. The lineBack1 piece is 8 px tall and the others 7 px.
     */
    public static void drawGaugeFill(Image left, Image middle, Image right, float x, float y, int width, Graphics2 g) {
        for (int offset = 15; offset <= width - 30; offset += 15) {
            g.drawImage(middle, x + offset, y, 0);
        }

        int remainder;
        if ((remainder = width % 15) > 0) {
            if (middle == lineBack1Image) {
                g.drawRegion(middle, 0, 0, remainder, 8, 0, x + width - 15.0F - remainder, y, 0);
            } else {
                g.drawRegion(middle, 0, 0, remainder, 7, 0, x + width - 15.0F - remainder, y, 0);
            }
        }

        g.drawImage(left, x, y, 0);
        g.drawImage(right, x + width - 15.0F, y, 0);
    }

    /**
     * The clip is saved first and restored last, so whatever setClip and the draws change does
     * not leak to the caller.
     */
    public static void drawGaugeSegment(Image left, Image middle, Image right, float x, float y, int width, float fill, Graphics2 g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // Only the first fill pixels (up to 13 px tall) show, so a fill of 25 on width 50 shows
        // the left half of the full bar.
        g.setClip(x, y, fill, 13);

        for (int offset = 15; offset <= width - 30; offset += 15) {
            g.drawImage(middle, x + offset, y, 0);
        }

        int remainder;
        if ((remainder = width % 15) > 0) {
            g.drawRegion(middle, 0, 0, remainder, 7, 0, x + width - 15.0F - remainder, y, 0);
        }

        g.drawImage(left, x, y, 0);
        g.drawImage(right, x + width - 15.0F, y, 0);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Two back bars sit 15 px to each side of x. The left one is filled by (maxHp - step) / maxHp:
     * with maxHp 100, step 40 and width 50, it fills 30 px. The right one is filled by charge out
     * of 30, with a marker line at the last power.
     */
    private static void drawPowerGauge(Graphics2 g, float x, float y, float charge, int power, float step, int width) {
        drawGaugeFill(lineBack0Image, lineBack1Image, lineBack2Image, x - 15.0F - width, y + 8.0F, width, g);
        drawGaugeFill(lineBack0Image, lineBack1Image, lineBack2Image, x + 15.0F, y + 8.0F, width, g);

        float remaining = (PlayerManager.getActivePlayer().maxHp - step) * width / PlayerManager.getActivePlayer().maxHp;
        drawGaugeSegment(lineColor00Image, lineColor01Image, lineColor02Image, x - 15.0F - width, y + 8.0F, width, remaining, g);
        drawGaugeSegment(lineColor10Image, lineColor11Image, lineColor12Image, x + 15.0F, y + 8.0F, width, charge * width / 30.0F, g);

        if (power > 0) {
            g.setColor(16482175);
            g.drawLine(x + power * width / 30 + 15.0F, y + 8.0F, x + power * width / 30 + 15.0F, y + 7.0F + 8.0F, false);
        }
    }

    /**
     * Draws the second charge over the right-hand bar of drawPowerGauge, with its own colour and
     * marker.
     */
    private static void drawAngleGauge(Graphics2 g, float x, float y, float charge, int power, int width) {
        drawGaugeSegment(lineColor20Image, lineColor21Image, lineColor22Image, x + 15.0F, y + 8.0F, width, charge * width / 30.0F, g);

        if (power > 0) {
            g.setColor(5567682);
            g.drawLine(x + power * width / 30 + 15.0F, y + 8.0F, x + power * width / 30 + 15.0F, y + 7.0F + 8.0F, false);
        }
    }

    /**
     * Angles of 90 or more are shown mirrored, so 120 shows as 60, under the gauge image.
     */
    private static void drawAngleValue(Graphics2 g, int x, int y, int angle) {
        g.drawImage(angleGaugeImage, x, y + 3, 17);
        Fonts.fontSmall.drawString(g, new StringBuffer().append(angle >= 90 ? 180 - angle : angle).toString(), x, y + 4, 2);
    }

    // Message system
    public static void addChatLine(int playerId, String text) {
        if (playerId != -1) {
            ItemList list;

            if (TableScreen.roomType != 7) {
                list = chatLines;
                TableScreen table = GameScreen.tableScreen;
                list.addElement(new StringBuffer(String.valueOf(TableScreen.getPlayerName(playerId))).append(": ").append(text).toString());
            } else {
                list = chatLines;
                list.addElement(new StringBuffer(String.valueOf(PlayerManager.getNameById(playerId))).append(": ").append(text).toString());
            }
        } else {
            chatLines.addElement(text);
        }

        if (chatTimer == 0) {
            chatTimer = chatDuration;
        }
    }

    /**
     * Each time the countdown reaches 0 the oldest line is removed and the countdown restarts.
     * With a duration of 80, each line lasts about 80 updates once it reaches the front.
     */
    public static void updateMessages() {
        if (chatTimer > 0 && --chatTimer == 0 && chatLines.size() > 0) {
            chatTimer = chatDuration;
            chatLines.removeElementAt(0);
        }
    }

    public static void drawMessages(Graphics2 g) {
        if (chatLines.size() == 0) {
            return;
        }

        for (int i = 0; i < chatLines.size(); i++) {
            String text = (String) chatLines.elementAt(i);
            Fonts.fontPlain.drawString(g, text, 6, GameScreen.screenHeight - (GameScreen.hasTouch ? 60 : 40) - i * 15, 0);
        }
    }

    // Command handling
    public final void onCommand(int command, Object data) {
        if (command == 1019) {
            Display.getDisplay(MyMidlet.midlet).setCurrent(new ConfigForm());
        }

        if (command == 1999) {
            quitTraining();
            resetInput();
            return;
        }

        if (command == 1) {
            sendChatMessage();
        }
        if (command == 2) {
            GameScreen.clearPopup();
        }
        if (command == 1001) {
            if (PlayerManager.isCurrentPlayer()) {
                itemMenuOpen = true;
            }
        }

        // Using the skill sends 100, empties the rage gauge and marks the item in use. That
        // hides the skill option until usingItem clears again.
        if (command == 1002) {
            // Tells the server the special item 100 is used.
            CardService.getInstance().useSpecialItem((byte) 100);
            PlayerManager.getCurrentPlayer().usingItem = true;
            PlayerManager.getCurrentPlayer().currentItem = 100;
            PlayerManager.getCurrentPlayer().rage = 0;
            PlayerManager.getCurrentPlayer().rageTarget = 0;
            PlayerManager.getCurrentPlayer().displayFlash = true;
        }
        if (command == 1003) {
            showLevelIcons = !showLevelIcons;
        }
        if (command == 1004) {
            turnCountdown.suspend();
        }
        if (command == 1006) {
            leaveTraining();
            GameScreen.clearPopup();
        }
        if (command == 1007) {
            GameScreen.clearPopup();
        }
        if (command == 1008) {
            leaveTraining();
            GameScreen.clearPopup();
        }
        // Offline, leaving is refused with a message. Online, a confirm dialog is shown whose yes
        // button (1008) leaves and whose no button (1007) closes it.
        if (command == 1005) {
            if (!MyMidlet.online) {
                GameScreen.showMessage("B\u1ea1n ph\u1ea3i chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7 m\u1edbi c\u00f3 th\u1ec3 ra kh\u1ecfi khu v\u1ef1c t\u1eadp luy\u1ec7n");
                return;
            }
            GameScreen.showDialogWithButtons(ConfigForm.getBattleLeaveMsg(), new MenuItem(ConfigForm.getSendOkMsg(), this, 1008, null), new MenuItem(ConfigForm.getNoOption(), this, 1007, null));
        }
        if (command == 1010) {
            GameScreen.clearPopup();
        }
        if (command == 1009) {
            GameScreen.showDialog(ConfigForm.getExitConfirmMsg(), new MenuItem("", this, 1010, null));
        }
        if (command == 1011) {
            GameScreen.showDialog(ConfigForm.getCancelLabel(), new MenuItem("", this, 1012, null));
        }
        if (command == 1013) {
            GameScreen.clearPopup();
        }
        if (command == 1012) {
            GameScreen.showDialog(ConfigForm.getHomeLabel(), new MenuItem("", this, 1013, null));
        }
        if (command == 1014) {
            GameScreen.clearPopup();
        }
        if (command == 1015) {
            inTraining = false;
            GameScreen.clearPopup();
            MenuScreen.getInstance().onShow();
        }
        // Switches between normal camera (1) and free look (0). In free look the right soft key
        // becomes menuCommand, so the same command switches back.
        if (command == 1016) {
            if (Camera.state == 1) {
                Camera.state = 0;
                rightButton = menuCommand;
            } else {
                Camera.state = 1;
                rightButton = null;
            }
        }
        // Prompts for a background id. Command 1018 parses the text with Integer.parseInt, which
        // throws NumberFormatException on non-numeric input.
        if (command == 1017) {
            GameScreen.cardForm.showPrompt("Background id", new MenuItem("", this, 1018, null), new MenuItem("", this, 1019, null), 0);
            GameScreen.cardForm.activate();
            if (GameScreen.hasTouch && Graphics2.keyLayout > 1) {
                GameScreen.cardForm.cardField.activate();
            }
        }
        if (command == 1018) {
            BackgroundScene.loadBackground(Integer.parseInt(GameScreen.cardForm.cardField.getText()));
            GameScreen.clearPopup();
        }
        if (command == 1019) {
            GameScreen.clearPopup();
        }

        // Commands 2000 to 2005 each give the local player the next entry of one table, then
        // advance that table's index and wrap to 0 past the end. 2000 and 2003 also clear each
        // other's field to -1.
        if (command == 2000) {
            PlayerManager.players[playerSlot].bodyPart = Soldier.bodyPartTable[Soldier.bodyPartIndex];
            PlayerManager.players[playerSlot].secondaryGun = -1;
            if (++Soldier.bodyPartIndex > Soldier.bodyPartTable.length - 1) {
                Soldier.bodyPartIndex = 0;
            }
        }
        if (command == 2001) {
            PlayerManager.players[playerSlot].weaponId = Soldier.headPartTable[Soldier.headPartIndex];
            if (++Soldier.headPartIndex > Soldier.headPartTable.length - 1) {
                Soldier.headPartIndex = 0;
            }
        }
        if (command == 2002) {
            PlayerManager.players[playerSlot].headPart = Soldier.weaponTable[Soldier.weaponIndex];
            if (++Soldier.weaponIndex > Soldier.weaponTable.length - 1) {
                Soldier.weaponIndex = 0;
            }
        }
        if (command == 2003) {
            PlayerManager.players[playerSlot].secondaryGun = Soldier.auxTable[Soldier.auxIndex];
            PlayerManager.players[playerSlot].bodyPart = -1;
            if (++Soldier.auxIndex > Soldier.auxTable.length - 1) {
                Soldier.auxIndex = 0;
            }
        }
        if (command == 2004) {
            PlayerManager.players[playerSlot].auxPart = Soldier.secondTable[Soldier.secondIndex];
            if (++Soldier.secondIndex > Soldier.secondTable.length - 1) {
                Soldier.secondIndex = 0;
            }
        }
        if (command == 2005) {
            PlayerManager.players[playerSlot].primaryGun = Soldier.weaponIdTable[Soldier.weaponIdIndex];
            if (++Soldier.weaponIdIndex > Soldier.weaponIdTable.length - 1) {
                Soldier.weaponIdIndex = 0;
            }
        }
        // Releases the session and returns to the table screen with a notice.
        if (command == 999) {
            TableScreen table;
            releaseResources();
            clearExtraSlots();
            table = GameScreen.tableScreen;
            TableScreen.clearRoomLists();
            GameScreen.showNotice(ConfigForm.getScoreLabel());
            CardService.getInstance().refreshBoardList();
        }
        // Sets online before showing the menu, then tears down the session.
        if (command == 1000) {
            MyMidlet.online = true;
            GameScreen.clearPopup();
            MenuScreen.getInstance().onShow();
            releaseResources();
            clearExtraSlots();
        }
    }

    public static void clearHook() {
    }

    /**
     * True only when all three flags are set.
     */
    public static boolean isReady() {
        if (flagP && flagQ && flagR) {
            return true;
        }
        return false;
    }
}
