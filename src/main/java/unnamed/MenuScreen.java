/*
 * Drives the main lobby menu, a three-level list whose rows open submenus, start matches through
 * CardService, open panels or URLs, toggle the graphics setting and run a three-step password
 * change. initMenus fills the static label tables that the constructor and onShow depend on.
 * showMenu turns a level and a row into the active list, its row count in itemCounts and a scroll
 * target. handleButtons moves selectedIndex, activateItem acts on it, and onCommand answers the
 * soft keys and dialog buttons by numeric id. update eases the scroll and ticks effects, while
 * paint draws the background, the player panel, the base controls, the chat badge and the list.
 */
package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

import javax.microedition.lcdui.Image;

/**
 * Shared through getInstance. It passes itself as the listener to every MenuItem it creates, so
 * each soft key and dialog button ends up in onCommand with that item's id.
 */
public final class MenuScreen extends MenuBase implements ActionListener {
    /**
     * The highlighted row at the current level. handleButtons mirrors it into
     * menuList.selected[menuLevel], and activateItem reads it.
     */
    public int selectedIndex = 0;
    public static Image stoneImage;
    public Image logoImage;
    private Image keyImage;
    private Image keyAltImage;
    /**
     * Nine slots. Slots 0 to 3 are indexed by the root row (subSelect) for level-1 lists, and
     * slots 6 and 8 hold the level-2 lists; initMenus leaves slots 4, 5 and 7 null.
     */
    public static String[][] menuItems;
    /**
     * The current level, 0 to 2, assigned by showMenu and reset to 0 by the constructor and
     * onShow.
     */
    public static int menuLevel;
    /**
     * The root row whose submenu was opened last; back navigation and the choice of level-2 list
     * both read it.
     */
    private static int subSelect;
    public static String[] rootMenuNames;
    /**
     * The shown code reads only its length, as the row count for key wrapping, for scroll clamping
     * and for capping visibleCount.
     */
    private static int[] itemCounts;
    private MenuItem backCommand;
    private MenuItem selectCommand;
    /**
     * 32 pixels on touch devices and 20 otherwise; setScrollTarget and computeLayout both divide
     * or multiply by it.
     */
    private int rowHeight;
    private int yOffset;
    private int visibleCount;
    /**
     * Scroll positions in pixels. scrollSpeed carries a 4-bit fraction between updateSpring calls.
     */
    private int targetScroll;
    private int scrollCurrent;
    private int scrollSpeed;
    private int scrollStep;
    /**
     * Text from the three password prompts in order; [2] must equal [1] before [0] and [1] are
     * sent.
     */
    private String[] passwordEntries;
    private String[] passwordPrompts;
    private int listHeight;
    private MultiLevelMenu menuList;
    public static MenuScreen instance;
    public static boolean exitPending;
    public static boolean pendingFlag;
    /**
     * initMenus assigns 0 to 5 to these, and they serve as root rows and menuItems indices; until
     * initMenus runs they are all 0, so the level comparisons would all match row 0.
     */
    private static byte ITEM_0;
    public static byte ITEM_1;
    private static byte ITEM_2;
    private static byte ITEM_3;
    private static byte ITEM_4;
    private static byte ITEM_5;
    /**
     * Opened by command 1006 through openUrl.
     */
    private static String hostName;

    static {
        // Static initializers run in source order, so this block loads the stone image and
        // allocates menuItems before initMenus fills it; the block at the end of the class then
        // clears the two flags.
        MenuScreen.stoneImage = GameScreen.loadImageRes("/gui2/stone.png");
        MenuScreen.menuItems = new String[9][];
        MenuScreen.hostName = "wap.gamesite.example";
    }

    public MenuScreen() {
        this.menuList = new MultiLevelMenu();
        new IntPair(0, 1);
        this.passwordEntries = new String[3];
        this.passwordPrompts = new String[] { ConfigForm.getDropLabel(), ConfigForm.getLeaveLabel(), ConfigForm.getGiveUpLabel() };
        // Copies GameScreen's size into the static MenuBase fields.
        MenuBase.screenWidth = GameScreen.screenWidth;
        MenuBase.screenHeight = GameScreen.screenHeight;
        MenuScreen.menuLevel = 0;
        MenuScreen.subSelect = 0;
        // Precondition: initMenus must have run, since showMenu(0, 0) dereferences rootMenuNames.
        this.showMenu(MenuScreen.menuLevel, MenuScreen.subSelect);
        // rowHeight is assigned only below, so the scroll target from that showMenu call is
        // computed with a row height of 0 and comes out 0. createCommands also runs after it and
        // replaces the rightButton that showMenu set.
        this.createCommands();
        if (GameScreen.hasTouch) {
            this.rowHeight = 32;
        }
        else {
            this.rowHeight = 20;
        }
    }

    /**
     * Images drawn by drawPlayerInfo; onShow loads them and unloadImages drops the references.
     */
    private void loadScreenImages() {
        this.keyImage = GameScreen.loadImageRes("/kd.png");
        this.keyAltImage = GameScreen.loadImageRes("/kda.png");
        this.logoImage = GameScreen.loadImageRes("/gui/logoGameSmall.png");
    }

    public final void unloadImages() {
        this.keyImage = null;
        this.keyAltImage = null;
        this.logoImage = null;
    }

    public static void initMenus(final int n) {
        MenuScreen.ITEM_0 = 0;
        MenuScreen.ITEM_1 = 1;
        MenuScreen.ITEM_2 = 2;
        MenuScreen.ITEM_3 = 3;
        MenuScreen.ITEM_4 = 4;
        MenuScreen.ITEM_5 = 5;
        // Five root labels, so the root list has rows 0 to 4.
        MenuScreen.rootMenuNames = new String[] { ConfigForm.getNameLabel(), ConfigForm.getDropRateLabel(), ConfigForm.getInfoTitle(), ConfigForm.getMailTitle(), ConfigForm.getQuestTitle() };
        MathUtils.placeholder();
        // Lists per root row: row 0 has four entries, ITEM_1 two, ITEM_2 three and ITEM_3 two. The
        // ITEM_4 and ITEM_5 rows act directly in activateItem and have no list.
        MenuScreen.menuItems[0] = new String[] { "Chi\u1ebfn \u0111\u1ea5u", ConfigForm.getSpawnLabel(), ConfigForm.getEquipmentLabel(), ConfigForm.getRegionLabel() };
        MenuScreen.menuItems[MenuScreen.ITEM_2] = new String[] { ConfigForm.getMaxPlayersLabel(), ConfigForm.getEquipLabel(), "Xếp hạng" };
        MenuScreen.menuItems[MenuScreen.ITEM_3] = new String[] { ConfigForm.getChannelLabel(), "Diễn đàn" };
        MenuScreen.menuItems[MenuScreen.ITEM_1] = new String[] { ConfigForm.getTitleLabel(), ConfigForm.getEquipmentTitle() };
        // Team-size list used at level 2 under subSelect 0; its row index becomes the room byte in
        // activateItem.
        MenuScreen.menuItems[6] = new String[] { ConfigForm.getChooseRegionLabel(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4" };
        RecordStorage.loadByte("sound");
        // The starting graphics label comes from BackgroundScene.simpleMode; showMenu later
        // rewrites the displayed label from the stored "graphic" preference.
        MenuScreen.menuItems[8] = new String[] { "\u0110\u1ed3 h\u1ecda: " + ConfigForm.getOptionsTable()[BackgroundScene.simpleMode ? 1 : 0] };
    }

    /**
     * Creates the shared screen on the first call and returns that same object afterwards.
     */
    public static MenuScreen getInstance() {
        if (MenuScreen.instance == null) {
            MenuScreen.instance = new MenuScreen();
        }
        return MenuScreen.instance;
    }

    /**
     * Each show resets to the root level on row 0, reloads the player-panel images, and rebuilds
     * menuList with the root labels before the base onShow runs.
     */
    public final void onShow() {
        Camera.camY = 0;
        Camera.camX = 0;
        MenuScreen.menuLevel = 0;
        MenuScreen.subSelect = 0;
        MainMenuPanel.noOpA();
        this.loadScreenImages();
        LoginScreen.instance = null;
        if (LoginScreen.getInstance() != null) {
            final Avatar userField = LoginScreen.getInstance().userField;
            final Avatar passField = LoginScreen.getInstance().passField;
        }
        // Clears state that case 3 of submenu 0 sets up for a computer match: the chat lines and,
        // below, exitPending.
        TrainingScreen.chatLines.removeAllElements();
        Soldier.instance.facing = 2;
        LoginScreen.loggedIn = true;
        MenuScreen.exitPending = false;
        // A fresh MultiLevelMenu drops the per-level selections stored in the previous one.
        this.menuList = new MultiLevelMenu();
        this.menuList.setOptions(0, MenuScreen.rootMenuNames);
        this.showMenu(MenuScreen.menuLevel, MenuScreen.subSelect);
        super.onShow();
    }

    /**
     * level is the menu level (0 to 2). row is the row picked on the level above; at level 1 it becomes
     * subSelect and indexes menuItems.
     */
    public final void showMenu(int level, int row) {
        new StringBuffer("1 leve= ").append(level).append(" select= ").append(row).toString();
        MathUtils.placeholder();
        // itemCounts is resized first because the fill loop and setScrollTarget below read its
        // length.
        if (level == 0) {
            MenuScreen.itemCounts = new int[MenuScreen.rootMenuNames.length];
        }
        else if (level == 1) {
            MenuScreen.itemCounts = new int[MenuScreen.menuItems[row].length];
        }
        else if (level == 2) {
            // Level 2 keys off the subSelect left by the last level-1 call, not row: 0 gives the
            // team-size list and ITEM_3 the graphics list.
            if (MenuScreen.subSelect == 0) {
                MenuScreen.itemCounts = new int[MenuScreen.menuItems[6].length];
            }
            else if (MenuScreen.subSelect == MenuScreen.ITEM_3) {
                MenuScreen.itemCounts = new int[MenuScreen.menuItems[8].length];
            }
            else {
                MenuScreen.itemCounts = new int[MenuScreen.menuItems[row].length];
            }
        }
        MenuScreen.menuLevel = level;
        MathUtils.placeholder();
        // Each slot gets half the screen width, but only the array length is read in this class.
        for (int i = 0; i < MenuScreen.itemCounts.length; ++i) {
            MenuScreen.itemCounts[i] = GameScreen.screenWidth >> 1;
        }
        if (level == 0) {
            this.selectedIndex = row;
            // row restores the highlighted root row, which is how going back lands on the submenu
            // just left.
            this.setScrollTarget(row, MenuScreen.itemCounts.length);
            // On keyed devices the right soft key is OK at the root, and that key opens the exit
            // confirm; inside a submenu it becomes Back.
            if (!GameScreen.hasTouch) {
                this.rightButton = this.selectCommand;
            }
        }
        else if (level == 1) {
            // Entering a submenu records row as subSelect and restarts the highlight at row 0 in
            // both selectedIndex and menuList.
            MenuScreen.subSelect = row;
            this.selectedIndex = 0;
            this.menuList.selected[MenuScreen.menuLevel] = 0;
            this.setScrollTarget(0, MenuScreen.itemCounts.length + 2);
            if (!GameScreen.hasTouch) {
                this.rightButton = this.backCommand;
            }
        }
        // Level 2 changes neither selectedIndex nor the soft key. activateItem only enters it
        // while selectedIndex is 0, so the highlight starts on row 0.
        MathUtils.placeholder();
        // Labels are pushed after menuLevel has been set, so setOptions gets the same level whose
        // row count went into itemCounts.
        if (MenuScreen.menuLevel == 1) {
            this.menuList.setOptions(MenuScreen.menuLevel, MenuScreen.menuItems[MenuScreen.subSelect]);
        }
        if (MenuScreen.menuLevel == 0) {
            this.menuList.setOptions(MenuScreen.menuLevel, MenuScreen.rootMenuNames);
        }
        if (MenuScreen.menuLevel == 2) {
            if (MenuScreen.subSelect == 0) {
                this.menuList.setOptions(MenuScreen.menuLevel, MenuScreen.menuItems[6]);
            }
            else if (MenuScreen.subSelect == MenuScreen.ITEM_3) {
                this.menuList.setOptions(MenuScreen.menuLevel, MenuScreen.menuItems[8]);
                // The shown label follows the stored preference, where 1 means low. computeLayout
                // runs here so that visibleCount fits the one-row list.
                final boolean lowGraphics = RecordStorage.loadByte("graphic") == 1;
                new StringBuffer("last  grap= ").append(lowGraphics).append("+++++++++++++++++++++++++++++++++++++++++++++++++++++").toString();
                MathUtils.placeholder();
                this.computeLayout();
                this.menuList.labels[2][0] = "\u0110\u1ed3 h\u1ecda: " + (lowGraphics ? "Th\u1ea5p" : "Cao");
            }
        }
    }

    /**
     * Ids route presses back to onCommand: 1000 goes up a level, 1001 asks to exit, and 1002 (the
     * left and center keys) activates the highlighted row. Touch devices get only the back and
     * select items, with no soft keys assigned.
     */
    private void createCommands() {
        new MenuInit(this);
        this.backCommand = new MenuItem(ConfigForm.getBackLabel(), this, 1000, null);
        this.selectCommand = new MenuItem(ConfigForm.getOkLabel(), this, 1001, null);
        if (!GameScreen.hasTouch) {
            this.leftButton = new MenuItem(ConfigForm.getHelpLabel(), this, 1002, null);
            this.centerButton = new MenuItem("", this, 1002, null);
            this.rightButton = this.selectCommand;
        }
    }

    /**
     * Confirm (id 1003, also on the center key) returns to the login screen; No (1004) clears the
     * popup.
     */
    private void showConfirm() {
        GameScreen.messageBox.show(ConfigForm.getExitConfirmMsg(), new MenuItem(ConfigForm.getInfoLabel(), this, 1003, null), new MenuItem("", this, 1003, null), new MenuItem(ConfigForm.getNoOption(), this, 1004, null));
        GameScreen.messageBox.activate();
    }

    /**
     * Per-call tick: camX advances by one, then the scroll eases, effects update, the soldier's
     * state and the menu list update, and finally the base class updates.
     */
    public final void update() {
        ++Camera.camX;
        this.updateSpring();
        updateEffects();
        Soldier.instance.updateState();
        this.menuList.update();
        super.update();
    }

    /**
     * Screens wider than twice MainMenuPanel.screenWidth (for example 480 against 200) get the
     * inventory in the left panel plus a new right panel on its inventory tab; narrower screens
     * get one combined left panel.
     */
    private static void openEquipment() {
        if (GameScreen.screenWidth > 2 * MainMenuPanel.screenWidth) {
            GameScreen.leftPanel.openInventory();
            GameScreen.leftPanel.activate();
            GameScreen.rightPanel = new MainMenuPanel();
            GameScreen.rightPanel.openInventoryTab();
            GameScreen.rightPanel.activate();
            return;
        }
        GameScreen.leftPanel.openCombined();
        GameScreen.leftPanel.activate();
    }

    /**
     * Shows the getScoreLabel message and sends a stats request with argument 0.
     */
    private static void openHelp() {
        GameScreen.showMessage(ConfigForm.getScoreLabel());
        CardService.getInstance().requestStats((byte)0);
    }

    /**
     * If platformRequest throws, notifyDestroyed is skipped and the exception is dropped, so the
     * app keeps running.
     */
    private static void openUrlAndExit(final String s) {
        try {
            MyMidlet.midlet.platformRequest(s);
            MyMidlet.midlet.notifyDestroyed();
        }
        catch (Exception ex) {}
    }

    /**
     * Dispatches on menuLevel, then subSelect, then selectedIndex. Every branch breaks to the end
     * of the labeled block, so computeLayout runs after any action, including one that changed the
     * level.
     */
    public final void activateItem() {
        new StringBuffer("currMenu= ").append(MenuScreen.menuLevel).append("select= ").append(this.selectedIndex).toString();
        MathUtils.placeholder();
        Label_1175: {
            if (MenuScreen.menuLevel == 0) {
                if (this.selectedIndex == 0) {
                    // Rows 0 to 3 open their submenu, passing the row so that it becomes subSelect
                    // and picks the menuItems slot.
                    this.showMenu(1, this.selectedIndex);
                }
                else if (this.selectedIndex == MenuScreen.ITEM_1) {
                    this.showMenu(1, this.selectedIndex);
                }
                else if (this.selectedIndex == MenuScreen.ITEM_2) {
                    this.showMenu(1, this.selectedIndex);
                }
                else if (this.selectedIndex == MenuScreen.ITEM_3) {
                    this.showMenu(1, this.selectedIndex);
                }
                else if (this.selectedIndex == MenuScreen.ITEM_4) {
                    // ITEM_4 hands over to the login screen's menu; ITEM_5 disconnects first, then
                    // shows registration.
                    LoginScreen.getInstance().showMenu();
                }
                else if (this.selectedIndex == MenuScreen.ITEM_5) {
                    Client.getInstance().disconnect();
                    LoginScreen.getInstance().showRegistration();
                    LoginScreen.getInstance().onShow();
                }
            }
            else if (MenuScreen.menuLevel == 1) {
                if (MenuScreen.subSelect == 0) {
                    switch (this.selectedIndex) {
                        case 0: {
                            // Players with levelIndex below 2 skip the team-size list and go
                            // straight to room 1; everyone else picks a team size at level 2.
                            if (MyMidlet.player.levelIndex < 2) {
                                MapManager.mapImages.removeAllElements();
                                selectGameMode((byte)1);
                                break Label_1175;
                            }
                            this.showMenu(2, this.selectedIndex);
                            break Label_1175;
                        }
                        case 1: {
                            CardService.getInstance().openList();
                            MessageBanner.start();
                            break Label_1175;
                        }
                        case 2: {
                            openEquipment();
                            break Label_1175;
                        }
                        case 3: {
                            // exitPending and inTraining are set before the computer match starts;
                            // onShow clears exitPending again.
                            MenuScreen.exitPending = true;
                            TrainingScreen.inTraining = true;
                            CardService.getInstance().startComputerMatch();
                            TrainingScreen.chatLines.removeAllElements();
                            GameScreen.showSimpleMessage(ConfigForm.getScoreLabel());
                            break Label_1175;
                        }
                    }
                }
                else if (MenuScreen.subSelect == MenuScreen.ITEM_1) {
                    switch (this.selectedIndex) {
                        case 0: {
                            MessageBanner.start();
                            CardService.getInstance().requestCardTopUp();
                            break Label_1175;
                        }
                        case 1: {
                            MessageBanner.start();
                            CardService.getInstance().requestSmsOptions();
                            break Label_1175;
                        }
                        case 2: {
                            if (MenuScreen.menuItems[MenuScreen.ITEM_1].length == 3) {
                                showTopUpMenu();
                                break Label_1175;
                            }
                            break Label_1175;
                        }
                    }
                }
                else if (MenuScreen.subSelect == MenuScreen.ITEM_2) {
                    switch (this.selectedIndex) {
                        case 0: {
                            doOption();
                            break Label_1175;
                        }
                        case 1: {
                            // Opens chat in the left panel, which makes paint skip the menu list
                            // and handleButtons drop keys until the panel closes.
                            GameScreen.leftPanel.openChat();
                            GameScreen.leftPanel.activate();
                            break Label_1175;
                        }
                        case 2: {
                            CardService.getInstance().requestTopLists((byte)(-1));
                            MessageBanner.start();
                            break Label_1175;
                        }
                        case 3: {
                            openHelp();
                            break Label_1175;
                        }
                        case 4: {
                            CardService.getInstance().requestRanking((byte)0, (byte)(-1));
                            GameScreen.showMessage(ConfigForm.getScoreLabel());
                            break Label_1175;
                        }
                    }
                }
                else if (MenuScreen.subSelect == MenuScreen.ITEM_3) {
                    switch (this.selectedIndex) {
                        case 0: {
                            // Opens the one-row graphics list from menuItems[8].
                            this.showMenu(2, this.selectedIndex);
                            break Label_1175;
                        }
                        case 1: {
                            openForumUrl();
                            break Label_1175;
                        }
                    }
                }
            }
            else if (MenuScreen.menuLevel == 2) {
                if (MenuScreen.subSelect == 0) {
                    // Resets the TableScreen statics before either room path. inTraining is
                    // cleared afterwards on both paths.
                    TableScreen.initStatics();
                    // Row 0 goes through sendRoomCommand. Other rows pass the row number as the
                    // room byte, so the "1 VS 1" row is room 1.
                    if (this.selectedIndex == 0) {
                        MapManager.mapImages.removeAllElements();
                        CardService.getInstance().sendRoomCommand((byte)0, (byte)(-1), null);
                        MessageBanner.start();
                    }
                    else {
                        MapManager.mapImages.removeAllElements();
                        selectGameMode((byte)this.selectedIndex);
                    }
                    TrainingScreen.inTraining = false;
                }
                else if (MenuScreen.subSelect == MenuScreen.ITEM_3) {
                    switch (this.selectedIndex) {
                        case 0: {
                            // Flips the stored preference, so a stored 1 (low) becomes 0 and
                            // anything else becomes 1. Switching to low also stores effect 1. The
                            // dialog's button sends 9999, which restarts the app so the new
                            // setting applies.
                            final boolean wasLowGraphics = RecordStorage.loadByte("graphic") == 1;
                            final boolean lowGraphics = !wasLowGraphics;
                            this.menuList.labels[2][0] = "\u0110\u1ed3 h\u1ecda: " + (lowGraphics ? "Th\u1ea5p" : "Cao");
                            if (lowGraphics) {
                                MathUtils.savePrefInt("effect", 1);
                            }
                            MathUtils.savePrefInt("graphic", lowGraphics ? 1 : 0);
                            GameScreen.showDialog("Vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i game \u0111\u1ec3 thay \u0111\u1ed5i c\u1ea5u h\u00ecnh", new MenuItem(ConfigForm.getModeLabel(), this, 9999, null));
                            break Label_1175;
                        }
                    }
                }
            }
            else if (MenuScreen.menuLevel == 3) {
                MathUtils.placeholder();
                if (MenuScreen.subSelect == 0) {
                    selectGameMode((byte)(this.selectedIndex - 1));
                }
                TrainingScreen.inTraining = false;
            }
        }
        this.computeLayout();
    }

    /**
     * Target of command 1002 from the left and center soft keys.
     */
    private void reactivateItem() {
        MathUtils.placeholder();
        this.activateItem();
    }

    /**
     * Works like openUrlAndExit; command 1006 passes hostName.
     */
    private static void openUrl(final String s) {
        try {
            MyMidlet.midlet.platformRequest(s);
            MyMidlet.midlet.notifyDestroyed();
        }
        catch (Exception ex) {}
    }

    /**
     * Unlike openUrl, this does not call notifyDestroyed, so the game stays open after the
     * request.
     */
    private static void openForumUrl() {
        try {
            MyMidlet.midlet.platformRequest("http://dd.gamesite.example/");
        }
        catch (Exception ex) {}
    }

    private static void showTopUpMenu() {
        GameScreen.showTopUpMenu();
    }

    /**
     * Room 5 switches TableScreen.debugMode on and any other room switches it off, before the room
     * is sent and a message is shown.
     */
    private static void selectGameMode(final byte room) {
        if (room == 5) {
            TableScreen.debugMode = true;
        }
        else {
            TableScreen.debugMode = false;
        }
        CardService.getInstance().setRoom(room);
        GameScreen.showSimpleMessage(ConfigForm.getScoreLabel());
    }

    /**
     * Sends the same ranking request as row 4 of the ITEM_2 submenu, but follows it with the
     * banner instead of a message.
     */
    private static void doOption() {
        CardService.getInstance().requestRanking((byte)0, -1);
        MessageBanner.start();
    }

    /**
     * First of three prompts, with OK id 1007 and cancel id 1012. onCommand chains 1007 to the
     * second prompt (1008) and then to the third (1011). On touch devices with touchLevel above 1
     * the text field is activated at once.
     */
    public final void openChangePasswordDialog() {
        GameScreen.cardForm = new CardEntryDialog();
        GameScreen.cardForm.showPrompt(this.passwordPrompts[0], new MenuItem("", this, 1007, null), new MenuItem(ConfigForm.getStatusText(), this, 1012, null), 2);
        GameScreen.cardForm.activate();
        if (GameScreen.hasTouch && Graphics2.touchLevel > 1) {
            GameScreen.cardForm.cardField.activate();
        }
    }

    /**
     * Example on a keyed device with halfHeight 160 and rowHeight 20: (160 - 20) / 20 = 7 rows;
     * with 10 items listHeight is 7 * 20 + 35 = 175, which the cap cuts to 154. With 3 items
     * visibleCount drops to 3 and listHeight becomes 95.
     */
    private void computeLayout() {
        this.yOffset = 0;
        this.visibleCount = (GameScreen.halfHeight - 20) / this.rowHeight;
        if (GameScreen.hasTouch) {
            // The touch layout sizes the window from the full screen height minus the button bar
            // instead of from half the height.
            this.visibleCount = (GameScreen.screenHeight - MenuBase.buttonHeight - 10) / this.rowHeight;
        }
        if (this.visibleCount >= MenuScreen.itemCounts.length) {
            this.visibleCount = MenuScreen.itemCounts.length;
        }
        this.listHeight = this.visibleCount * this.rowHeight + 35;
        if (this.listHeight > (GameScreen.hasTouch ? (GameScreen.screenHeight - MenuBase.buttonHeight + 15) : 154)) {
            this.listHeight = (GameScreen.hasTouch ? (GameScreen.screenHeight - MenuBase.buttonHeight + 15) : 154);
        }
    }

    // Eases the current scroll position toward the target, keeping the fractional remainder.
    public final void updateSpring() {
        // << binds looser than -, so the whole gap is shifted, and each call moves a quarter of
        // the remaining distance. The top bits of scrollSpeed (>> 4) are the step and the low 4
        // bits carry the fraction. From 0 to 40: 160 moves 10 with fraction 0, then 120 moves 7 to
        // 17 with fraction 8. A gap of 1 gains 4 per call and lands after 4 calls.
        if (this.scrollCurrent != this.targetScroll) {
            this.scrollStep = this.targetScroll - this.scrollCurrent << 2;
            this.scrollSpeed += this.scrollStep;
            this.scrollCurrent += this.scrollSpeed >> 4;
            this.scrollSpeed &= 0xF;
        }
    }

    /**
     * Draws the 50-pixel background gauge, then the fill clipped to levelPercent / 2 pixels wide
     * and 7 high, so 60 percent shows 30 pixels. clipToScreen then lifts the clip.
     */
    private static void drawLevelBar(final Graphics2 graphics2, final int x, final int y) {
        final Soldier player = MyMidlet.player;
        final int percent = player.levelPercent;
        TrainingScreen.drawGaugeFill(TrainingScreen.lineBack0Image, TrainingScreen.lineBack1Image, TrainingScreen.lineBack2Image, x, y, 50, graphics2);
        graphics2.setClip(x, y, percent >> 1, 7);
        TrainingScreen.drawGauge(TrainingScreen.lineColor00Image, TrainingScreen.lineColor01Image, TrainingScreen.lineColor02Image, x, y, graphics2);
        GameScreen.clipToScreen(graphics2);
    }

    private static void updateEffects() {
        EffectManager.updateEffects();
    }

    private static void drawBackground(final Graphics2 graphics2) {
        BackgroundScene.paint(graphics2);
        // Undoes any translation that BackgroundScene.paint left, so the later drawing uses screen
        // coordinates.
        graphics2.translate(-graphics2.getTranslateX(), -graphics2.getTranslateY());
        // The announcementPanel is drawn here only on screens taller than 220. On shorter screens paint
        // draws it last, on top of the menu.
        if (!GameScreen.leftPanel.isActive && GameScreen.screenHeight > 220) {
            GameScreen.paintOverlay(graphics2);
        }
    }

    private void drawPlayerInfo(final Graphics2 graphics2) {
        // The player column sits 90 pixels from the right edge, or 82 on screens narrower than
        // 200, and is 80 pixels wide.
        int columnX = GameScreen.screenWidth - 90;
        if (GameScreen.screenWidth < 200) {
            columnX = GameScreen.screenWidth - 82;
        }
        final Soldier player = MyMidlet.player;
        // Offset so the frame top (top + 20) lines up with the first menu row.
        final int top = this.menuList.columnY[0] - 20;
        MenuBase.drawFrame(graphics2, columnX, top + 20, 80, 120);
        Fonts.labelFont.drawString(graphics2, MyMidlet.player.nameLabel, columnX + 40, top + 26, 2);
        Fonts.fontTitle.drawString(graphics2, player.levelText, columnX + 50, top + 40, 2);
        SpriteCache.drawSprite(graphics2, player.levelIcon, columnX + 5, top + 45, 0, 0, false);
        drawLevelBar(graphics2, columnX + 25, top + 55);
        final Fonts boldFont = Fonts.boldFont;
        final Fonts valueFont = Fonts.valueFont;

        // Four icon rows 17 pixels apart, starting at top + 68: angle, aimOffsetX, coins and gold.
        int rowY = top + 68;

        graphics2.drawImage(this.keyImage, columnX + 6, rowY, 0);
        boldFont.drawString(graphics2, new StringBuffer(String.valueOf(player.angle)).toString(), columnX + 27, rowY + 2, 0, valueFont);
        rowY += 17;
        graphics2.drawImage(this.keyAltImage, columnX + 6, rowY, 0);
        boldFont.drawString(graphics2, new StringBuffer(String.valueOf(player.aimOffsetX)).toString(), columnX + 27, rowY + 2, 0, valueFont);
        rowY += 17;

        graphics2.drawImage(MainMenuPanel.moneyIcon, columnX + 6, rowY, 0);
        boldFont.drawString(graphics2, MyMidlet.player.coinsText, columnX + 27, rowY + 2, 0, valueFont);
        rowY += 17;
        graphics2.drawImage(MainMenuPanel.diamondIcon, columnX + 6, rowY, 0);
        boldFont.drawString(graphics2, MyMidlet.player.goldText, columnX + 27, rowY + 2, 0, valueFont);

        // Short wide screens (height up to 220, width over 220) put the soldier near the screen
        // centre; all others place it below the column at top + 180. The position is stored on
        // Soldier.instance, and the stone is drawn at that point before the soldier, so it lies
        // beneath.
        if (GameScreen.screenHeight <= 220 && GameScreen.screenWidth > 220) {
            Soldier.instance.posX = GameScreen.halfWidth + 8;
            Soldier.instance.posY = GameScreen.halfHeight + 10;
        }
        else {
            Soldier.instance.posX = columnX + 40;
            Soldier.instance.posY = top + 180;
        }
        graphics2.drawImage(MenuScreen.stoneImage, Soldier.instance.posX, Soldier.instance.posY, 17);
        Soldier.instance.drawAtPos(graphics2, Soldier.instance.posX, Soldier.instance.posY);
    }

    /**
     * Draw order is background, then player panel, base controls, unread-chat badge, menu list
     * and, on short screens, the overlay last. While a popup is active only drawBackground runs
     * here.
     */
    public final void paint(final Graphics2 graphics2) {
        drawBackground(graphics2);
        if (GameScreen.activePopup != null) {
            return;
        }
        this.drawPlayerInfo(graphics2);
        super.paint(graphics2);
        if (GameScreen.leftPanel.unreadChats > 0 && !GameScreen.leftPanel.isActive) {
            // The badge sits in the top-right corner and matches the 30 by 30 tap area that
            // handleButtons checks.
            graphics2.drawImage(TableScreen.chatIcon, GameScreen.screenWidth - 5, 5, 24);
            Fonts.labelFont.drawString(graphics2, new StringBuffer(String.valueOf(GameScreen.leftPanel.unreadChats)).toString(), GameScreen.screenWidth - 28, 7, 1, Fonts.fontNormal);
        }
        if (!GameScreen.leftPanel.isActive) {
            this.menuList.paint(graphics2);
        }
        if (GameScreen.screenHeight <= 220) {
            GameScreen.paintOverlay(graphics2);
        }
    }

    public final void handleButtons() {
        // While the left panel is active, input is discarded without moving the menu.
        if (GameScreen.leftPanel.isActive) {
            MenuBase.resetInput();
            return;
        }
        super.handleButtons();
        boolean moved = false;
        // Each flag is cleared as it is read, so one press moves one row. Index 2 steps back with
        // wrap (row 0 of 5 goes to 4), and 8 steps forward, with the last row going to 0. Index 2
        // is checked first, so if both are set only the step back happens.
        if (GameScreen.keyPressed[2]) {
            GameScreen.keyPressed[2] = false;
            moved = true;
            this.selectedIndex = ((this.selectedIndex - 1 < 0) ? (MenuScreen.itemCounts.length - 1) : (this.selectedIndex - 1));
            this.menuList.selected[MenuScreen.menuLevel] = this.selectedIndex;
        }
        else if (GameScreen.keyPressed[8]) {
            moved = true;
            GameScreen.keyPressed[8] = false;
            this.selectedIndex = ((this.selectedIndex + 1 > MenuScreen.itemCounts.length - 1) ? 0 : (this.selectedIndex + 1));
            this.menuList.selected[MenuScreen.menuLevel] = this.selectedIndex;
        }
        if (moved) {
            this.setScrollTarget(this.selectedIndex, MenuScreen.itemCounts.length);
        }
        // On touch devices menuList also handles pointer input, and a tap in the badge corner
        // opens chat.
        if (GameScreen.hasTouch) {
            this.menuList.handleInput();
            if (GameScreen.leftPanel.unreadChats > 0 && !GameScreen.leftPanel.isActive && GameScreen.isTouchInRect(GameScreen.screenWidth - 30, 0, 30, 30) && GameScreen.pointerTapped) {
                GameScreen.pointerTapped = false;
                GameScreen.leftPanel.openChat();
                GameScreen.leftPanel.activate();
            }
        }
        MenuBase.resetInput();
    }

    /**
     * row is the row and rowCount the list length; visibleCount comes from the last computeLayout call.
     * Example with rowHeight 20, 5 visible rows, row 7 of 10: 140 is capped at 10 * 20 - 100 =
     * 100. A list no longer than the window gives a negative cap and ends at 0.
     */
    private void setScrollTarget(final int row, final int rowCount) {
        this.targetScroll = row * this.rowHeight;
        if (GameScreen.hasTouch && row != 0) {
            // On touch devices every row except the first gets 10 extra pixels, added before the
            // end cap.
            this.targetScroll += 10;
        }
        final int windowHeight = this.visibleCount * this.rowHeight;
        if (this.targetScroll > rowCount * this.rowHeight - windowHeight) {
            this.targetScroll = rowCount * this.rowHeight - windowHeight;
        }
        if (this.targetScroll < 0) {
            this.targetScroll = 0;
        }
    }

    /**
     * Each id is tested in its own if, so exactly the matching handler runs; the empty-text checks
     * return early.
     */
    public final void onCommand(final int commandId, final Object data) {
        if (commandId == 1000) {
            this.menuList.selected[MenuScreen.menuLevel] = 0;
            // Back drops one level, not below 0, and passes subSelect as the row. From level 1
            // this highlights the root row just left; from level 2 it reopens the same submenu on
            // row 0.
            int level = MenuScreen.menuLevel - 1;
            if (level < 0) {
                level = 0;
            }
            this.showMenu(level, MenuScreen.subSelect);
        }
        if (commandId == 1001) {
            this.showConfirm();
        }
        if (commandId == 1002) {
            this.reactivateItem();
        }
        if (commandId == 1003) {
            GameScreen.activePopup = null;
            GameScreen.ready = true;
            LoginScreen.getInstance().onShow();
        }
        if (commandId == 1004) {
            GameScreen.clearPopup();
        }
        if (commandId == 1005) {
            openUrlAndExit(null);
        }
        if (commandId == 1006) {
            openUrl(MenuScreen.hostName);
        }
        if (commandId == 1008) {
            // Second prompt: an empty field shows a notice whose button (1010) only clears
            // activePopup. Otherwise the entry is stored and the third prompt opens with OK 1011
            // and cancel 1012.
            if (GameScreen.cardForm.cardField.getText().equals("")) {
                GameScreen.showDialog(ConfigForm.getKeyLabel(), new MenuItem("", this, 1010, null));
                return;
            }
            this.passwordEntries[1] = GameScreen.cardForm.cardField.getText();
            GameScreen.cardForm = new CardEntryDialog();
            GameScreen.cardForm.showPrompt(this.passwordPrompts[2], new MenuItem("", this, 1011, null), new MenuItem(ConfigForm.getStatusText(), this, 1012, null), 2);
            GameScreen.cardForm.activate();
            if (GameScreen.hasTouch && Graphics2.touchLevel > 1) {
                GameScreen.cardForm.cardField.activate();
            }
        }
        if (commandId == 1009) {
            GameScreen.clearPopup();
        }
        if (commandId == 1010) {
            GameScreen.activePopup = null;
        }
        if (commandId == 1007) {
            if (GameScreen.cardForm.cardField.getText().equals("")) {
                GameScreen.showDialog(ConfigForm.getEmptyText(), new MenuItem("", this, 1010, null));
                return;
            }
            // First prompt: restores the three prompt labels from ConfigForm, stores the first
            // entry and opens the second prompt with OK 1008 and cancel 1009.
            this.passwordPrompts[0] = ConfigForm.getDropLabel();
            this.passwordPrompts[1] = ConfigForm.getLeaveLabel();
            this.passwordPrompts[2] = ConfigForm.getGiveUpLabel();
            this.passwordEntries[0] = GameScreen.cardForm.cardField.getText();
            GameScreen.cardForm = new CardEntryDialog();
            GameScreen.cardForm.showPrompt(this.passwordPrompts[1], new MenuItem("", this, 1008, null), new MenuItem(ConfigForm.getStatusText(), this, 1009, null), 2);
            GameScreen.cardForm.activate();
            if (GameScreen.hasTouch && Graphics2.touchLevel > 1) {
                GameScreen.cardForm.cardField.activate();
            }
        }
        if (commandId == 1011) {
            if (GameScreen.cardForm.cardField.getText().equals("")) {
                GameScreen.showDialog(ConfigForm.getFilterLabel(), new MenuItem("", this, 1010, null));
                return;
            }
            this.passwordEntries[2] = GameScreen.cardForm.cardField.getText();
            // changePassword is sent with entries 0 and 1 only when the third entry equals the
            // second; a mismatch shows the getStartLabel text.
            if (this.passwordEntries[2].equals(this.passwordEntries[1])) {
                CardService.getInstance().changePassword(this.passwordEntries[0], this.passwordEntries[1]);
                GameScreen.clearPopup();
                GameScreen.showMessage(ConfigForm.getScoreLabel());
            }
            else {
                GameScreen.showMessage(ConfigForm.getStartLabel());
            }
        }
        if (commandId == 1012) {
            GameScreen.clearPopup();
        }
        if (commandId == 9999) {
            // Sent by the restart dialog that follows the graphics toggle.
            MyMidlet.restartApp();
        }
    }

    static {
        // The second static initializer runs after the first and sets both flags false.
        new ItemList("menuScroll");
        MenuScreen.exitPending = false;
        MenuScreen.pendingFlag = false;
    }
}
