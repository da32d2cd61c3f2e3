/*
 * Runs one slide-in list panel that serves many game menus: shop, box, bag, equipment, mail and
 * chat, stat points, rooms, friends, rankings, squads, icon toggles and maps, chosen by the
 * integer mode. Each open* method sets mode, calls openMode to lay out the list and tab strip,
 * sets itemCount and calls updateScrollLimit. update turns keys and touches into tab changes,
 * selection, scrolling and flings. tick eases the row expansion, slide and scroll and, one tick
 * after a pick, builds the chosen row's actionMenu and detail text, which paint draws under that
 * row. Button presses come back through onAction, which sends requests through CardService and
 * collapses the row.
 */
package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

import javax.microedition.lcdui.Image;

public final class MainMenuPanel implements ActionListener {
    /**
     * Set by activate. updateScrollPhysics clears it once a state-0 panel has slid fully out, and
     * update ignores all input while it is false.
     */
    public boolean isActive;
    /**
     * Left edge of the panel in screen space: 0 in state 0, listX - 2 in state 1. paint translates
     * by it, and the option-button hit tests start from it.
     */
    public int panelX;
    public int scrollY;
    public int panelWidth;
    public int panelHeight;
    /**
     * Row pitch in pixels, set to 24 by openMode, reloadTabItems and loadTopPlayers. Row i's top
     * is listY + i * rowHeight before the scroll translation.
     */
    private int rowHeight;
    /**
     * Width of one tab in the strip: 35 when a mode has more than four tabs, otherwise 42.
     */
    private int columnWidth;
    /**
     * Where the list should scroll to. updateScrollPhysics eases scrollPos toward it. Most paths
     * keep it within 0..maxScroll, but tick may push it past maxScroll to reveal an expanded row,
     * which is why every collapse clamps it again.
     */
    public int scrollTarget;
    /**
     * Scroll offset actually drawn; painters translate by -scrollPos. Dragging can push it outside
     * 0..maxScroll, which gives the rubber-band overscroll used for shop paging.
     */
    public int scrollPos;
    /**
     * Fixed-point remainder for the scroll easing: the low four bits keep the fraction between
     * ticks.
     */
    private int scrollAccel;
    private int scrollVelocity;
    /**
     * Largest useful scroll offset, itemCount * rowHeight - listH, floored at 0 when the rows fit
     * in the viewport.
     */
    private int maxScroll;
    /**
     * Last scrollPos for each tab of the current mode, written every tick and read back by
     * updateScrollLimit when a tab is reloaded.
     */
    private int[] savedScrolls;
    /**
     * Horizontal slide position that slideX eases toward. close moves it to listW, which slides a
     * state-0 panel out.
     */
    private int targetSlideX;
    /**
     * Current horizontal slide; paint translates by -slideX, so a positive value moves the panel
     * left. The command button is drawn only once this equals targetSlideX.
     */
    private int slideX;
    /**
     * Image of stacked 14-pixel frames that paintRooms picks from by room tier.
     */
    private static Image infoIcon = GameScreen.loadImageRes("/gui/icon.png");
    /**
     * Status markers for player rows; paintTopPlayers and paintFriends cut 7x7 regions at y 0, 14
     * or 7 for status 0, 1 or 2.
     */
    public static Image statIcon = GameScreen.loadImageRes("/gui/stat.png");
    /**
     * Which list the panel shows. It indexes tabTables and savedTabIndexes and picks the branch in
     * paint, paintTitle, paintTabs, tick and handleTabChange.
     */
    public int mode;
    private int tabIndex;
    /**
     * Gap left between tabs so they spread evenly: (panelWidth - columnWidth * tabs.length) /
     * (tabs.length + 1). With width 176 and four 42-pixel tabs this is 8 / 5 = 1.
     */
    private int tabSpacing;
    /**
     * Per-mode tab to reopen on, -1 when none has been chosen yet. Filled by handleTabChange and
     * read by openMode.
     */
    private int[] savedTabIndexes;
    /**
     * Tab labels for the current mode. Each entry holds two lines; an empty second line makes
     * paintTabs center the first line vertically.
     */
    private String[][] tabs;
    public String[][] categoryTabs;
    /**
     * Page count for each shop tab. A count above 1 turns on paging by key and overscroll, and the
     * page number in the title.
     */
    public int[] shopPageCounts;
    /**
     * Current page index for each shop tab, 0-based. Paging requests wrap from the last page to 0
     * and back.
     */
    public int[] shopPageIndices;
    /**
     * Three-tab table that mode 5 uses: box, bag and equipment.
     */
    private static String[][] equipTabs = {
            {"Rương", "Đồ"},
            {"Ba lô", ""},
            {"Hành", "Trang"}
    };
    /**
     * Two-tab table for mode 2: box and bag.
     */
    private static String[][] bagTabs = {
            {"Rương", "Đồ"},
            {"Ba lô", ""}
    };
    /**
     * Two-tab table for mode 16: bag and the icon toggle list.
     */
    private static String[][] skillTabs = {
            {"Ba lô", ""},
            {"Chức", "Năng"}
    };
    /**
     * Single tab with empty labels, given to every mode that has no tab strip of its own, so
     * tabs.length is 1 there.
     */
    private String[][] emptyTabs;
    /**
     * Tab tables indexed by mode, 20 entries for modes 0 to 19. openMode reads it, and
     * clearSavedTabs sizes savedTabIndexes from its length.
     */
    public String[][][] tabTables;
    /**
     * Strip of 15x15 frames from which paintEquipSlots picks a durability marker.
     */
    private static Image pickerImage;
    /**
     * Number of rows in the current list. It drives maxScroll, key wrap-around, touch hit tests
     * and the draw loops of most painters.
     */
    private int itemCount;
    /**
     * Selection remembered per tab. openMode fills it with -1 on touch devices and 0 otherwise;
     * tab changes restore from it.
     */
    private int[] savedSelections;
    /**
     * Shop slot chosen by the last fireShop. Action 1001 buys from it.
     */
    private Slot selectedRecord;
    /**
     * Corner button with action 1009, which closes the panel. activate places it and paint draws
     * it only when no slide is running.
     */
    private MenuItem commandMenu;
    private static Image tabPlainImage;
    private static Image tabSelectedImage;
    private static Image itemTabImage;
    private static Image itemTabFxImage;
    private static Image shopTabImage;
    private static Image shopTabSelectedImage;
    private static Image equipSlotIcon;
    /**
     * Corner pieces that paintPanel draws, rotated, at the four corners of a rounded box.
     */
    private static Image frameCorners;
    public static Image moneyIcon;
    public static Image diamondIcon;
    /**
     * Icon drawn on the world-chat row, row 0 of the chat list.
     */
    private static Image lootIcon;
    /**
     * Fixed panel width of 176, set in the static block. It is separate from
     * GameScreen.screenWidth, which layoutList uses to place state-1 panels.
     */
    public static int screenWidth;
    /**
     * Layout variant chosen by openMode. 0 lays the list at the left and slides it in from the
     * left; 1 lays it against the right edge and brings it in from the right.
     */
    private int state;
    /**
     * List viewport: the clip for every row painter and the area a touch must start in to count as
     * a list press.
     */
    private int listX;
    private int listY;
    private int listW;
    private int listH;
    public TextBubble owner;
    /**
     * Highlighted row, -1 for none. Key, touch and tab code all keep it within 0..itemCount-1 or
     * set it to -1.
     */
    public int selected;
    private boolean wasPressed;
    /**
     * Ticks a list press has been held. After more than 5 ticks with no vertical movement it
     * becomes a long-press pick.
     */
    private int pressTicks;
    /**
     * Holds the pointer Y where the press began. After a long-press pick it is set to -1000 so the
     * same press cannot pick again, and so its release counts as a move.
     */
    private int pressStartX;
    /**
     * Last three pointer Y samples of a drag, index 0 newest. They give the per-tick drag distance
     * and the fling direction.
     */
    private int[] pressHistory;
    /**
     * True from a press that starts inside the list until its release. While it is set, slide and
     * scroll easing pause.
     */
    private boolean pressing;
    /**
     * Set when a press lands while a fling is still moving. Such a press only stops the fling: it
     * neither picks a row nor starts a new fling.
     */
    private boolean pressWasFast;
    /**
     * Ticks left before tick builds the selected row's action menu. Input sets it to 1, so the
     * build runs on the next tick.
     */
    private int fireDelay;
    /**
     * Fling speed in hundredths of a pixel per tick. A swipe sets it to ±1000; each tick keeps
     * 9/10 of it, and it is zeroed once under 100.
     */
    private int flingVelocity;
    /**
     * Count of unread chat messages, reset to zero by loadChat.
     */
    public int unreadChats;
    private int slideDelta;
    private int slideAccel;
    /**
     * Set when a release counts as a swipe. In mode 0 it lets an overscroll past 50 pixels request
     * another shop page, and the request clears it.
     */
    private boolean flinging;
    // top of the option buttons below the expanded row
    private int optionsY;
    /**
     * Gap between the 42-pixel option buttons. It is computed while painting, so the touch hit
     * tests in input code use the layout of the last frame drawn.
     */
    private int optionGap;
    /**
     * Highlighted option button. Keys cycle it with wrap-around; on touch devices it is -1 unless
     * a finger is resting on a button.
     */
    private int selectedOption;
    /**
     * Extra height the expanded row currently takes. Rows after the selected one are pushed down
     * by it, and tick eases it toward targetOffset.
     */
    private int offsetAnim;
    /**
     * Full extra height of the expanded row, contentHeight - (rowHeight - 1), set when its menu is
     * built. Collapsing sets both this and offsetAnim to 0.
     */
    private int targetOffset;
    /**
     * Mail and chat entries for mode 6. loadChat makes sure index 0 is the world-chat row with
     * sender id -9999.
     */
    public ItemList chatLog;
    /**
     * Labels of the six stat rows in mode 7, in the same order as statValues, itemBonuses and
     * itemIcons.
     */
    private String[] statNames;
    /**
     * Six stat icons, loaded by openStats and dropped when a mode-7 panel has slid out.
     */
    public static Image[] itemIcons;
    /**
     * Quantity for the next purchase. Actions 1020, 1021 and 1022 set it to 1, 10 and 50; activate
     * resets it to 1.
     */
    private int buyAmount;
    /**
     * Unspent stat points, copied from the player by openStats. Action 1060 spends them one at a
     * time.
     */
    private int potential;
    /**
     * Stat values shown in mode 7, copied from itemCosts by openStats and raised by itemBonuses on
     * each point spent.
     */
    private int[] statValues;
    private static Image popupTopImage;
    private static Image popupBottomImage;
    /**
     * Set by close. The next updateScrollPhysics turns it into a slide-out target, and update
     * ignores input until then.
     */
    private boolean closing;
    /**
     * True while the selected row is expanded. GameScreen.pointerReleased is a separate flag, read here
     * as the end of a press.
     */
    public boolean rowExpanded;
    /**
     * Fixed-point step and remainder for easing offsetAnim toward targetOffset in tick.
     */
    private int offsetDelta;
    private int offsetAccel;
    /**
     * True from the room-number prompt of action 1094 until the cancel action 1027 clears it.
     */
    public boolean waitingInput;
    /**
     * Reset to -1 by activate; tick counts it down on touch devices while it is positive.
     */
    private int countdown;
    /**
     * First wrapped line of each chat entry, drawn as a preview under the sender's name. Row 0
     * gets an empty preview.
     */
    private String[] chatLines;
    /**
     * Buttons shown under the expanded row. tick clears it before each build, so a row that builds
     * nothing shows no buttons.
     */
    private ItemList actionMenu;
    /**
     * Label lines for each button, built from actionMenu by buildActionLabels so that each fits a
     * 36-pixel width.
     */
    private String[][] actionLabels;
    /**
     * Shop flavour passed to openMenu: 1 offers buying 1, 10 or 50; 0 offers a single buy button.
     */
    private byte shopKind;
    /**
     * Two rows of the mode-16 toggle tab. openIcons rewrites the first label each time the panel
     * opens.
     */
    private static String[] iconToggleLabels;
    private ItemList friendList;
    /**
     * Room rows for mode 8. A row with roomType -1 is a header: key navigation steps over it and
     * onRoomSelect ignores it.
     */
    public ItemList itemList;
    private ItemList squadList;
    /**
     * Detail lines drawn under the expanded row. A line may start with |color|, or |color|align|,
     * and a line starting with -- is drawn as a divider.
     */
    private String[] textLines;
    /**
     * Total height of the selected row. It equals rowHeight when nothing is expanded and is raised
     * by setTextLines or buildMapMenu.
     */
    private int contentHeight;
    /**
     * Width of the detail text area, screenWidth - 2 = 174. setTextLines wraps at 10 pixels less.
     */
    private int textWidth;
    /**
     * Per-tab id sent with each shop page request.
     */
    public int[] itemIds;
    /**
     * Six base values that openStats copies into statValues.
     */
    public short[] itemCosts;
    /**
     * Six per-stat increments. Action 1063 adds one to a stat, and paintStats shows a positive one
     * as " (+n)".
     */
    public byte[] itemBonuses;
    public static String label;

    static {
        // The static block runs before any constructor, so screenWidth is already 176 when the
        // constructor computes textWidth from it.
        pickerImage = GameScreen.loadImageRes("/gui2/22.png");
        screenWidth = 176;
        popupTopImage = GameScreen.loadImageRes("/gui2/imgPopup2.png");
        popupBottomImage = GameScreen.loadImageRes("/gui2/imgPopup1.png");
        iconToggleLabels = new String[]{"", "Thoát"};
    }

    /**
     * Builds the tab tables, per-mode state and the command button, and loads the shared images
     * once. Images are static and load only while null, so later instances reuse them.
     */
    public MainMenuPanel() {
        new MenuItem(ConfigForm.getRoomLabel(), 0);
        categoryTabs = new String[][]{{"Vật", "phẩm"}, {"Trang", "bị"}, {"Đặc", "biệt"}, {"Bang", "Hội"}};
        String[][] stationTabs = {{"Vật", "phẩm"}, {"Trang", "bị"}, {"Đặc", "biệt"}, {"Bang", "Hội"}, {"Hành", "Trang"}};
        emptyTabs = new String[][]{{"", ""}};
        // The index is the mode: modes 0 and 1 use the shop categories, 2 the bag tabs, 5 the
        // equipment tabs, 16 the icon tabs, and every other mode one empty tab.
        tabTables = new String[][][]{categoryTabs, categoryTabs, bagTabs, emptyTabs, emptyTabs, equipTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs, skillTabs, emptyTabs, emptyTabs, emptyTabs};
        state = 0;
        pressHistory = new int[3];
        chatLog = new ItemList("");
        statNames = new String[]{"Sinh lực", "Phòng thủ", "Tấn công", "May mắn", "Đồng đội", "Tốc độ"};
        textWidth = screenWidth - 2;
        itemCosts = new short[6];
        itemBonuses = new byte[6];
        // Must come after tabTables is assigned, since the saved-tab array is sized from
        // tabTables.length.
        clearSavedTabs();
        new MenuItem("Tìm khu vực", this, 1094, null);
        commandMenu = new MenuItem("", this, 1009, null);
        if (tabPlainImage == null) {
            tabPlainImage = GameScreen.loadImageRes("/gui2/tabshop0.png");
        }
        if (tabSelectedImage == null) {
            tabSelectedImage = GameScreen.loadImageRes("/gui2/tabshop1.png");
        }
        if (shopTabImage == null) {
            shopTabImage = GameScreen.loadImageRes("/gui2/tabshops0.png");
        }
        if (shopTabSelectedImage == null) {
            shopTabSelectedImage = GameScreen.loadImageRes("/gui2/tabshops1.png");
        }
        if (itemTabImage == null) {
            itemTabImage = GameScreen.loadImageRes("/gui2/it.png");
        }
        if (equipSlotIcon == null) {
            equipSlotIcon = GameScreen.loadImageRes("/gui2/itequip.png");
        }
        if (itemTabFxImage == null) {
            itemTabFxImage = GameScreen.loadImageRes("/gui2/itf.png");
        }
        if (frameCorners == null) {
            frameCorners = GameScreen.loadImageRes("/gui2/bd3.png");
        }
        if (moneyIcon == null) {
            moneyIcon = GameScreen.loadImageRes("/imgMoney.png");
        }
        if (diamondIcon == null) {
            diamondIcon = GameScreen.loadImageRes("/imgDiamond.png");
        }
        if (lootIcon == null) {
            lootIcon = GameScreen.loadImageRes("/gui2/loa.png");
        }
    }

    /**
     * Marks every mode as having no remembered tab, so openMode starts on tab 0.
     */
    private void clearSavedTabs() {
        savedTabIndexes = new int[tabTables.length];
        for (int i = 0; i < savedTabIndexes.length; i++) {
            savedTabIndexes[i] = -1;
        }
    }

    /**
     * Sets the list viewport and slide start for the current state. listY 60 sits below the
     * 28-pixel tab strip and the 30-pixel title band; the height leaves room for the 19-pixel
     * footer. With a 320-pixel screen the list covers y 60 to 298.
     */
    private void layoutList() {
        if (state == 0) {
            listX = 2;
            listY = 60;
            listW = panelWidth - 4;
            listH = panelHeight - 81;
            slideX = listW;
            targetSlideX = 0;
            panelX = 0;
        } else if (state == 1) {
            listW = panelWidth - 4;
            listX = GameScreen.screenWidth - listW;
            listY = 60;
            listH = panelHeight - 81;
            panelX = listX - 2;
            slideX = -(GameScreen.screenWidth + panelWidth);
            targetSlideX = GameScreen.screenWidth - panelWidth;
        }
    }

    /**
     * Resets the panel for the mode already stored in mode, which it reads through tabTables and
     * savedTabIndexes, so callers must set mode first. It restores the remembered tab, sizes the
     * panel to screenWidth by the screen height, lays out the list, and sizes the per-tab arrays.
     */
    private void openMode(int state) {
        tabIndex = 0;
        if (savedTabIndexes[mode] != -1) {
            tabIndex = savedTabIndexes[mode];
        }
        panelWidth = screenWidth;
        panelHeight = GameScreen.screenHeight;
        scrollY = 0;
        rowHeight = 24;
        this.state = state;
        layoutList();
        tabs = tabTables[mode];
        if (tabs.length > 4) {
            columnWidth = 35;
        } else {
            columnWidth = 42;
        }
        // Example: five tabs of 35 pixels take 175 of 176 pixels, so tabSpacing is 1 / 6 = 0 and
        // the tabs touch.
        int totalWidth = columnWidth * tabs.length;
        int across = panelWidth - totalWidth;
        tabSpacing = across / (tabs.length + 1);
        savedSelections = new int[tabs.length];
        savedScrolls = new int[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            // Touch devices open with no row selected; key devices open with the first row
            // highlighted.
            savedSelections[i] = GameScreen.hasTouch ? -1 : 0;
        }
    }

    /**
     * Prepares an opened panel to run: collapses the row height, resets the quantity and
     * countdown, places the close button and marks the panel active and not closing.
     */
    public final void activate() {
        contentHeight = rowHeight;
        countdown = -1;
        buyAmount = 1;
        if (GameScreen.hasTouch) {
            // On touch the button sits at a fixed spot near the top right; otherwise it sits 19
            // pixels in from the bottom-right corner of the screen.
            commandMenu.posX = 156;
            commandMenu.posY = 3;
        } else {
            commandMenu.posX = GameScreen.screenWidth - 19;
            commandMenu.posY = GameScreen.screenHeight - 19;
        }
        isActive = true;
        closing = false;
    }

    /**
     * Processes one frame of input in order: the back key, the confirm key, tab changes, list
     * navigation and touch, then the close button. It does nothing while closing or inactive.
     */
    public final void update() {
        if (closing) {
            return;
        }
        if (!isActive) {
            return;
        }
        // The back key first collapses an expanded row and closes the panel only when nothing is
        // expanded. Clearing the keys stops the same press from acting again this frame.
        if (GameScreen.keyPressed[13]) {
            if (rowExpanded) {
                cancelSelection();
            } else {
                close();
            }
            GameScreen.clearPressedKeys();
            return;
        }
        // The confirm key expands the selected row. fireDelay 1 makes tick build its buttons on
        // the next tick, and the option highlight starts on the first button.
        if ((GameScreen.keyPressed[12] || GameScreen.keyPressed[5]) && !rowExpanded && selected != -1) {
            rowExpanded = true;
            fireDelay = 1;
            targetOffset = 0;
            offsetAnim = 0;
            selectedOption = 0;
            GameScreen.clearPressedKeys();
        }
        handleTabChange();
        handleTabInput();
        if (MenuBase.isButtonPressed(commandMenu)) {
            commandMenu.activate();
        }
    }

    /**
     * Handles input on an expanded row's buttons, and returns unless a row is expanded, selected
     * and has at least one button. Tab keys reach here only while a row is expanded, since
     * handleTabChange ignores them then.
     */
    private void handleListInput() {
        if (!rowExpanded) {
            return;
        }
        if (selected == -1) {
            return;
        }
        if (actionMenu == null) {
            return;
        }
        if (actionMenu.size() == 0) {
            return;
        }
        // Keys 6 and 4 move the button highlight right and left, wrapping at both ends; each key
        // is consumed.
        if (GameScreen.keyPressed[6]) {
            selectedOption++;
            if (selectedOption >= actionMenu.size()) {
                selectedOption = 0;
            }
            GameScreen.keyPressed[6] = false;
        }
        if (GameScreen.keyPressed[4]) {
            selectedOption--;
            if (selectedOption < 0) {
                selectedOption = actionMenu.size() - 1;
            }
            GameScreen.keyPressed[4] = false;
        }
        if (GameScreen.keyPressed[12] || GameScreen.keyPressed[5]) {
            ((MenuItem) actionMenu.elementAt(selectedOption)).activate();
        }
        // A release on a button runs it and clears all input. Buttons are 42x24 and start at
        // panelX + optionGap, at optionsY shifted by scrollTarget.
        if (GameScreen.pointerReleased) {
            int itemSize = actionMenu.size();
            int x = panelX + optionGap;
            for (int i = 0; i < itemSize; i++) {
                if (GameScreen.isTouchInRect(x, optionsY - scrollTarget, 42, 24)) {
                    ((MenuItem) actionMenu.elementAt(i)).activate();
                    GameScreen.pointerReleased = false;
                    GameScreen.clearHeldKeys();
                    GameScreen.clearPressedKeys();
                    GameScreen.resetInputFlags();
                    return;
                }
                x = x + optionGap + 42;
            }
            // A release anywhere else in the panel collapses the row and clears the selection.
            if (GameScreen.isTouchInRect(panelX, 0, panelWidth, panelHeight) && rowExpanded) {
                rowExpanded = false;
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                selected = -1;
                targetOffset = 0;
                offsetAnim = 0;
                pressing = false;
                GameScreen.pointerReleased = false;
                GameScreen.clearHeldKeys();
                GameScreen.clearPressedKeys();
                GameScreen.resetInputFlags();
            }
        }
        // While a finger is down, the button under it is highlighted; returning here skips the
        // touch reset below.
        if (GameScreen.pointerHeld) {
            int itemSize = actionMenu.size();
            int x = panelX + optionGap;
            for (int i = 0; i < itemSize; i++) {
                if (GameScreen.isTouchInRect(x, optionsY - scrollTarget, 42, 24)) {
                    selectedOption = i;
                    return;
                }
                x = x + optionGap + 42;
            }
        }
        // On touch devices no button stays highlighted once the finger is off them.
        if (GameScreen.hasTouch) {
            selectedOption = -1;
        }
    }

    /**
     * Collapses the expanded row but keeps the selection. scrollTarget is clamped because tick may
     * have scrolled past maxScroll to show the expanded row.
     */
    public final void cancelSelection() {
        GameScreen.pointerReleased = false;
        rowExpanded = false;
        if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
        }
        targetOffset = 0;
        offsetAnim = 0;
    }

    /**
     * Turns up and down keys and list touches into selection and scrolling. Keys move the
     * selection with wrap-around and recenter the list; a touch can drag, long-press pick, tap to
     * expand or fling.
     */
    private void handleTabInput() {
        boolean selectionChanged = false;
        if (rowExpanded) {
            handleListInput();
        }
        if (GameScreen.keyPressed[2]) {
            // The assignment is always true, so the branch depends only on mode == 0;
            // selectionChanged is set either way.
            if ((selectionChanged = true) && mode == 0) {
                // On an expanded first row the up key does not move; it only collapses the row.
                if (!rowExpanded || selected != 0) {
                    selected = selected - 1;
                }
                if (selected < 0) {
                    // Moving up past the first row of a paged shop tab, on the left panel, asks
                    // for the previous page instead of wrapping: at page 0 of 3 it asks for page
                    // 2, at page 1 it asks for page 0.
                    if (tabIndex < Soldier.gunTable.length && this.equals(GameScreen.leftPanel) && shopPageCounts[tabIndex] > 1) {
                        if (shopPageIndices[tabIndex] <= 0) {
                            CardService.getInstance().requestShopPage((byte) itemIds[tabIndex], (byte) (shopPageCounts[tabIndex] - 1));
                        } else {
                            CardService.getInstance().requestShopPage((byte) itemIds[tabIndex], (byte) (shopPageIndices[tabIndex] - 1));
                        }
                        GameScreen.keyPressed[2] = false;
                        return;
                    }
                    selected = itemCount - 1;
                }
            } else {
                selected = selected - 1;
                CharacterStats entry;
                // In the room list a header row (roomType -1) is stepped over. Only one header is
                // skipped, and row 0 is never tested.
                if (selected > 0 && mode == 8 && (entry = (CharacterStats) itemList.elementAt(selected)).roomType == -1) {
                    selected = selected - 1;
                }
                if (selected < 0) {
                    selected = itemCount - 1;
                }
            }
            // The new selection is remembered for this tab, and any expanded row collapses.
            savedSelections[tabIndex] = selected;
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
            GameScreen.keyPressed[2] = false;
        } else if (GameScreen.keyPressed[8]) {
            if ((selectionChanged = true) && mode == 0) {
                if (!rowExpanded || selected != itemCount - 1) {
                    selected = selected + 1;
                }
                if (selected > itemCount - 1) {
                    // Moving down past the last row of a paged shop tab asks for the next page,
                    // and for page 0 from the last page.
                    if (tabIndex < Soldier.gunTable.length && this.equals(GameScreen.leftPanel) && shopPageCounts[tabIndex] > 1) {
                        if (shopPageIndices[tabIndex] >= shopPageCounts[tabIndex] - 1) {
                            CardService.getInstance().requestShopPage((byte) itemIds[tabIndex], (byte) 0);
                        } else {
                            CardService.getInstance().requestShopPage((byte) itemIds[tabIndex], (byte) (shopPageIndices[tabIndex] + 1));
                        }
                        GameScreen.keyPressed[8] = false;
                        return;
                    }
                    selected = 0;
                }
            } else {
                selected = selected + 1;
                CharacterStats entry;
                // Stepping down skips one header row only when another row follows it.
                if (mode == 8 && selected < itemList.size() - 1 && (entry = (CharacterStats) itemList.elementAt(selected)).roomType == -1) {
                    selected = selected + 1;
                }
                if (selected > itemCount - 1) {
                    selected = 0;
                }
            }
            savedSelections[tabIndex] = selected;
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
            GameScreen.keyPressed[8] = false;
        }
        if (selectionChanged) {
            // Centers the selected row in the viewport. Example: row 10 with listH 239 gives 240 -
            // 119 = 121, then clamped to 0..maxScroll. At row 0 the drawn position jumps there at
            // once instead of easing.
            scrollTarget = selected * rowHeight - listH / 2;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            if (selected == itemCount || selected == 0) {
                scrollPos = scrollTarget;
            }
        }
        if (GameScreen.pointerHeld) {
            flinging = false;
            // A new press inside the list fills the history with the current Y so the first drag
            // step measures 0, and it stops any running fling.
            if (!pressing && GameScreen.isTouchInRect(listX, listY, listW, listH)) {
                for (int i = 0; i < pressHistory.length; i++) {
                    pressHistory[i] = GameScreen.pointerY;
                }
                pressStartX = GameScreen.pointerY;
                pressing = true;
                pressWasFast = flingVelocity != 0;
                flingVelocity = 0;
            } else if (pressing && !rowExpanded) {
                // A press held more than 5 ticks without moving picks the row under the finger:
                // with scrollTarget 48, pointer Y 100 and listY 60 that is (48 + 40) / 24 = row 3.
                // Past the last row nothing is selected.
                pressTicks = pressTicks + 1;
                if (pressTicks > 5 && pressStartX == GameScreen.pointerY && !pressWasFast) {
                    pressStartX = -1000;
                    selected = (scrollTarget + GameScreen.pointerY - listY) / rowHeight;
                    if (selected >= itemCount) {
                        selected = -1;
                    }
                }
                int diff;
                // Any vertical movement since the last sample cancels a pending selection, so
                // rowExpanded the list never picks a row.
                if ((diff = GameScreen.pointerY - pressHistory[0]) != 0 && selected != -1) {
                    selected = -1;
                }
                for (int i = pressHistory.length - 1; i > 0; i--) {
                    pressHistory[i] = pressHistory[i - 1];
                }
                pressHistory[0] = GameScreen.pointerY;
                // The target follows the finger within bounds. The drawn position follows at full
                // rate, or at half rate when already overscrolled, which gives the rubber-band
                // pull that updateScrollPhysics later eases back.
                scrollTarget = scrollTarget - diff;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollPos < 0 || scrollPos > maxScroll) {
                    scrollPos = scrollPos - diff / 2;
                } else {
                    scrollPos = scrollPos - diff;
                }
            }
        }
        // On release, a move of 20 pixels or more since the last sample or since the press began
        // counts as a swipe; anything smaller is a tap.
        if (GameScreen.pointerReleased && pressing) {
            int diff = GameScreen.pointerY - pressHistory[0];
            GameScreen.pointerReleased = false;
            if (MathUtils.absValue(diff) >= 20 || MathUtils.absValue(GameScreen.pointerY - pressStartX) >= 20) {
                // A long-press pick ends here: its release always counts as a move, because
                // pressStartX was set to -1000. fireDelay 1 builds the row's menu on the next
                // tick.
                if (selected != -1 && pressTicks > 5) {
                    flinging = true;
                    pressTicks = 0;
                    fireDelay = 1;
                    targetOffset = 0;
                    offsetAnim = 0;
                } else if (selected == -1 && !pressWasFast) {
                    flinging = true;
                    // Releasing while overscrolled only sends the target back to the nearer end.
                    if (scrollPos < 0) {
                        scrollTarget = 0;
                    } else if (scrollPos > maxScroll) {
                        scrollTarget = maxScroll;
                    } else {
                        // swipe over the last three samples decides the fling direction
                        int totalSwipe = GameScreen.pointerY - pressHistory[0] + (pressHistory[0] - pressHistory[1]) + (pressHistory[1] - pressHistory[2]);
                        // The three sample steps add up to the movement across them. Beyond 10
                        // pixels the fling speed is ∓1000: a 30-pixel upward swipe gives sign -10
                        // and speed +1000, so the content keeps moving up.
                        int sign;
                        if (totalSwipe > 10) {
                            sign = 10;
                        } else if (totalSwipe < -10) {
                            sign = -10;
                        } else {
                            sign = 0;
                        }
                        flingVelocity = -sign * 100;
                    }
                }
            } else {
                // A tap stops any fling, freezes the scroll where it is drawn and blocks a late
                // long-press pick.
                flingVelocity = 0;
                scrollTarget = scrollPos;
                pressStartX = -1000;
                // A tap with nothing expanded selects the tapped row and expands it; a tap below
                // the last row selects nothing and leaves the row collapsed.
                if (!rowExpanded) {
                    selected = (scrollTarget + GameScreen.pointerY - listY) / rowHeight;
                    rowExpanded = true;
                    if (selected >= itemCount) {
                        selected = -1;
                        rowExpanded = false;
                        targetOffset = 0;
                        offsetAnim = 0;
                    }
                    pressTicks = 0;
                    fireDelay = 1;
                    targetOffset = 0;
                    offsetAnim = 0;
                } else {
                    // A tap while a row is expanded runs the button under it if there is one;
                    // otherwise it collapses the row and clears the selection.
                    boolean subMenuHit = false;
                    if (actionMenu != null) {
                        int subSize = actionMenu.size();
                        int x = panelX + optionGap;
                        for (int row = 0; row < subSize; x += optionGap + 42, row++) {
                            if (GameScreen.isTouchInRect(x, optionsY - scrollTarget, 42, 24)) {
                                MenuItem item = (MenuItem) actionMenu.elementAt(row);
                                item.activate();
                                GameScreen.pointerReleased = false;
                                GameScreen.clearHeldKeys();
                                GameScreen.clearPressedKeys();
                                GameScreen.resetInputFlags();
                                subMenuHit = true;
                                break;
                            }
                        }
                    }
                    if (subMenuHit) {
                        pressing = false;
                        pressTicks = 0;
                        GameScreen.pointerReleased = false;
                        return;
                    }
                    selected = -1;
                    rowExpanded = false;
                    targetOffset = 0;
                    offsetAnim = 0;
                }
            }
            // Every release ends the press and resets the hold counter.
            pressing = false;
            pressTicks = 0;
            GameScreen.pointerReleased = false;
        }
    }

    /**
     * Switches tabs by keys 6 and 4 (only while no row is expanded) or by a release on the tab
     * strip, then reloads the rows for the new tab, restores its selection and clears all input.
     */
    private void handleTabChange() {
        int i = tabIndex;
        if (!rowExpanded) {
            if (GameScreen.keyPressed[6]) {
                tabIndex = tabIndex + 1;
                if (tabIndex >= tabs.length) {
                    tabIndex = 0;
                }
                selected = savedSelections[tabIndex];
                savedTabIndexes[mode] = tabIndex;
            }
            if (GameScreen.keyPressed[4]) {
                tabIndex = tabIndex - 1;
                if (tabIndex < 0) {
                    tabIndex = tabs.length - 1;
                }
                selected = savedSelections[tabIndex];
                savedTabIndexes[mode] = tabIndex;
            }
        }
        // Tab hit boxes follow the layout of paintTabs: tab i starts at i * columnWidth + (i + 1)
        // * tabSpacing. With 42-pixel tabs and spacing 1 that gives x = 1, 44, 87 and 130.
        if (GameScreen.pointerReleased) {
            int totalWidth = 0;
            for (int tab = 0; tab < tabs.length; tab++) {
                totalWidth = totalWidth + tabSpacing;
                if (GameScreen.isTouchInRect(tab * columnWidth + totalWidth, 2, columnWidth, 25)) {
                    tabIndex = tab;
                    savedTabIndexes[mode] = tab;
                    GameScreen.pointerReleased = false;
                    selected = savedSelections[tabIndex];
                    break;
                }
            }
        }
        if (i != tabIndex) {
            switch (mode) {
                case 0: {
                    // The slide target is set to the current slide position, so changing tabs
                    // halts a running slide where it is.
                    int oldSlide = slideX;
                    reloadTabItems();
                    targetSlideX = oldSlide;
                    slideX = oldSlide;
                    break;
                }
                case 1: {
                    int oldSlide = slideX;
                    reloadTabItems();
                    targetSlideX = oldSlide;
                    slideX = oldSlide;
                    break;
                }
                case 2: {
                    // In mode 2, tab 0 lists the box and tab 1 the bag.
                    if (tabIndex == 0) {
                        setInventoryCount();
                        break;
                    }
                    itemCount = Soldier.emptyTable.length;
                    updateScrollLimit();
                    break;
                }
                case 5: {
                    setMixedCount();
                    break;
                }
                case 16: {
                    // In mode 16, tab 0 lists the bag and tab 1 the two icon toggle rows.
                    if (tabIndex == 0) {
                        itemCount = Soldier.emptyTable.length;
                        updateScrollLimit();
                        break;
                    }
                    itemCount = iconToggleLabels.length;
                    updateScrollLimit();
                    break;
                }
                case 18: {
                    loadTopPlayers();
                    break;
                }
                default: {
                    break;
                }
            }
            // The reload helpers reset the selection through updateScrollLimit, so the tab's
            // remembered selection is put back afterwards.
            selected = savedSelections[tabIndex];
            if (rowExpanded) {
                rowExpanded = false;
                targetOffset = 0;
                offsetAnim = 0;
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
            }
            GameScreen.clearHeldKeys();
            GameScreen.clearPressedKeys();
            GameScreen.resetInputFlags();
        }
    }

    /**
     * Recomputes maxScroll for the current itemCount, restores the tab's saved scroll clamped into
     * range, and resets the selection and expansion. Callers set itemCount first. Example: 12 rows
     * of 24 in a 239-pixel list give maxScroll 49; 5 rows give 0.
     */
    private void updateScrollLimit() {
        maxScroll = itemCount * rowHeight - listH;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollTarget = savedScrolls[tabIndex];
        scrollPos = scrollTarget;
        if (scrollPos < 0) {
            scrollTarget = 0;
            scrollPos = 0;
        }
        if (scrollPos > maxScroll) {
            scrollTarget = maxScroll;
            scrollPos = maxScroll;
        }
        selected = GameScreen.hasTouch ? -1 : 0;
        rowExpanded = false;
        targetOffset = 0;
        offsetAnim = 0;
        if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
        }
    }

    /**
     * Counts rows for the current shop tab. On the last tab, when no right panel is open, the list
     * shows equipment: 7 team slots plus the primary slots. Any other tab index above the shop
     * table's range is clamped down to its last category.
     */
    public final void reloadTabItems() {
        rowHeight = 24;
        if (tabIndex == tabs.length - 1 && GameScreen.rightPanel == null) {
            itemCount = Soldier.primaryTable.length + 7;
        } else {
            if (tabIndex > Soldier.gunTable.length - 1) {
                tabIndex = Soldier.gunTable.length - 1;
            }
            itemCount = Soldier.gunTable[tabIndex].length;
        }
        updateScrollLimit();
    }

    /**
     * Takes the squad list for mode 15 and sizes the rows to it.
     */
    private void setSquadList(ItemList squads) {
        squadList = squads;
        itemCount = squadList.size();
        updateScrollLimit();
    }

    /**
     * Equipment rows: the first 7 are team slots, and row i from 7 on shows primary slot i - 7.
     */
    private void setEquipCount() {
        itemCount = 7 + Soldier.primaryTable.length;
        updateScrollLimit();
    }

    /**
     * Tab 0 counts box slots; any other tab counts bag slots.
     */
    private void setInventoryCount() {
        if (tabIndex == 0) {
            itemCount = Soldier.secondaryTable.length;
        } else {
            itemCount = Soldier.emptyTable.length;
        }
        updateScrollLimit();
    }

    /**
     * Mode 5: tab 0 is the box, tab 1 the bag, and any other tab the 7 team slots plus the primary
     * slots.
     */
    private void setMixedCount() {
        if (tabIndex == 0) {
            itemCount = Soldier.secondaryTable.length;
        } else if (tabIndex == 1) {
            itemCount = Soldier.emptyTable.length;
        } else {
            itemCount = 7 + Soldier.primaryTable.length;
        }
        updateScrollLimit();
    }

    /**
     * Rebuilds the mail and chat rows. It clears the unread count, adds the world-chat row when
     * the log is empty, resizes the list and builds the one-line previews, wrapped at screenWidth
     * - 10 = 166 pixels.
     */
    public final void loadChat() {
        unreadChats = 0;
        if (chatLog.size() == 0) {
            ShopEntry entry = new ShopEntry();
            entry.senderId = -9999;
            entry.senderName = "Chat thế giới";
            entry.content = "";
            chatLog.addElement(entry);
        }
        itemCount = chatLog.size();
        updateScrollLimit();
        if (chatLog.size() > 0) {
            chatLines = new String[chatLog.size()];
            for (int i = 0; i < chatLog.size(); i++) {
                String[] split;
                if (i == 0) {
                    split = new String[]{""};
                } else {
                    // Only the first wrapped line is kept as the preview; the whole text is shown
                    // when the row expands.
                    split = Fonts.fontSelected.splitLines(((ShopEntry) chatLog.elementAt(i)).content, screenWidth - 10);
                }
                chatLines[i] = split[0];
            }
        }
    }

    private void refreshCount() {
        updateScrollLimit();
    }

    /**
     * Advances one tick of panel motion: overscroll paging, slide easing, the close slide and
     * deactivation, fling, scroll easing, and finally the saved scroll for the tab.
     */
    private void updateScrollPhysics() {
        // pulling the shop list past either end requests the previous or next page
        if (mode == 0 && flinging && this.equals(GameScreen.leftPanel) && tabIndex < Soldier.gunTable.length && shopPageCounts[tabIndex] > 1 && shopPageCounts[tabIndex] > 1) {
            // Paging needs an overscroll of more than 50 pixels at either end. Clearing flinging
            // sends one request per swipe, and the page index wraps as with the keys.
            if (scrollPos < -50) {
                flinging = false;
                if (shopPageIndices[tabIndex] <= 0) {
                    CardService.getInstance().requestShopPage((byte) itemIds[tabIndex], (byte) (shopPageCounts[tabIndex] - 1));
                } else {
                    CardService.getInstance().requestShopPage((byte) itemIds[tabIndex], (byte) (shopPageIndices[tabIndex] - 1));
                }
            } else if (scrollPos > maxScroll + 50) {
                flinging = false;
                if (shopPageIndices[tabIndex] >= shopPageCounts[tabIndex] - 1) {
                    CardService.getInstance().requestShopPage((byte) itemIds[tabIndex], (byte) 0);
                } else {
                    CardService.getInstance().requestShopPage((byte) itemIds[tabIndex], (byte) (shopPageIndices[tabIndex] + 1));
                }
            }
        }
        // Eases the slide with 3 fractional bits, covering half the remaining gap each tick: 176
        // becomes 88, 44, 22, 11, then 5, and the next check snaps it to 0.
        if (slideX != targetSlideX && !pressing) {
            slideDelta = targetSlideX - slideX << 2;
            slideAccel = slideAccel + slideDelta;
            slideX = slideX + (slideAccel >> 3);
            slideAccel = slideAccel & 15;
        }
        // Within 10 pixels the slide snaps to its target, so the easing always ends exactly.
        if (Math.abs(targetSlideX - slideX) < 10) {
            slideX = targetSlideX;
        }
        // A pending close turns into a slide toward listW, which moves a state-0 panel out to the
        // left.
        if (closing) {
            closing = false;
            targetSlideX = listW;
        }
        // Once a state-0 panel is within 10 pixels of fully out, it stops taking input; the stats
        // panel also frees its icons.
        if (targetSlideX >= listW - 10 && slideX >= listW - 10 && state == 0) {
            isActive = false;
            if (mode == 7) {
                unloadItemIcons();
            }
        }
        // A fling moves the target by speed / 100 each tick, and the drawn position follows until
        // an end is hit. From 1000, the speed falls below 100 after 22 ticks, moving about 81
        // pixels in total.
        if (flingVelocity != 0 && !pressing) {
            scrollTarget += flingVelocity / 100;
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }
        // Eases the drawn scroll with 4 fractional bits, covering a quarter of the gap per tick: a
        // gap of 100 closes by 25 first.
        if (scrollPos != scrollTarget && !pressing) {
            scrollVelocity = scrollTarget - scrollPos << 2;
            scrollAccel = scrollAccel + scrollVelocity;
            scrollPos += (scrollAccel >> 4);
            scrollAccel &= 15;
        }
        // Saved every tick so that returning to this tab restores where it was.
        savedScrolls[tabIndex] = scrollPos;
    }

    /**
     * Draws the whole panel. It resets the translation, applies the slide and panel offsets, draws
     * the frame, title, footer and tabs, then the list for the mode, and finally the close button
     * in plain screen space.
     */
    public final void paint(Graphics2 gfx) {
        gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
        gfx.translate(-slideX, 0);
        gfx.translate(panelX, 0);
        gfx.setClip(-1000, -1000, 2000, 2000);
        paintFrame(panelX, 0, panelWidth, panelHeight, gfx);
        paintTitle(gfx);
        paintFooter(gfx);
        paintTabs(gfx);
        switch (mode) {
            case 0:
            case 1:
                // In modes 0 and 1 a tab index equal to the number of shop categories is the
                // equipment tab that reloadTabItems sets up.
                if (tabIndex == Soldier.gunTable.length) {
                    paintEquipSlots(gfx);
                } else {
                    paintMyItems(gfx);
                }
                break;
            case 2:
                if (tabIndex == 0) {
                    paintInventory(gfx);
                } else {
                    paintBag(gfx);
                }
                break;
            case 4:
                paintEquipSlots(gfx);
                break;
            case 5:
                if (tabIndex == 0) {
                    paintInventory(gfx);
                } else if (tabIndex == 1) {
                    paintBag(gfx);
                } else if (tabIndex == 2) {
                    paintEquipSlots(gfx);
                }
                break;
            case 6:
                paintChatList(gfx);
                break;
            case 7:
                paintStats(gfx);
                break;
            case 8:
                paintRooms(gfx);
                break;
            case 9:
            case 10:
                paintFriends(gfx);
                break;
            case 15:
                paintSquad(gfx);
                break;
            case 16:
                if (tabIndex == 0) {
                    paintBag(gfx);
                } else {
                    paintToggleList(gfx);
                }
                break;
            case 17:
                paintItemList(gfx);
                break;
            case 18:
                paintTopPlayers(gfx);
                break;
            default:
                break;
        }
        GameScreen.clipToScreen(gfx);
        gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
        if (slideX == targetSlideX) {
            commandMenu.render(gfx);
        }
    }

    /**
     * Draws the map list of mode 17. Row i is map i, or, when betTier is 4, one of the last
     * entries whose count equals the number of maps named with a "Boss" prefix. That count is
     * taken again for every row.
     */
    private void paintItemList(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        gfx.translate(0, -scrollPos);
        gfx.setColor(0);
        for (int i = 0; i < itemCount; i++) {
            int borderWidth = rowHeight - 1;
            int bgY = listY + i * rowHeight;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontNormal;
            if (i == selected) {
                bgHeight = contentHeight;
                font = Fonts.fontHighlight;
                // The selected row is clipped to its current expanded height, and rows below it
                // move down by offsetAnim.
                gfx.setClip(2 + panelX, bgY, listW, borderWidth + offsetAnim);
            }
            if (i > selected) {
                bgY += offsetAnim;
            }
            gfx.setColor(i == selected ? 24725 : 11657202);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            int mapCount = 0;
            for (int j = 0; j < MapManager.mapFiles.size(); j++) {
                MapData map = (MapData) MapManager.mapFiles.elementAt(j);
                if (map.mapName.startsWith("Boss")) {
                    mapCount++;
                }
            }
            MapData map = (MapData) MapManager.mapFiles.elementAt(TableScreen.betTier != 4 ? i : MapManager.mapFiles.size() - mapCount + i);
            font.drawString(gfx, map.mapName, listX + 5, bgY + 5, 0);
            font.drawString(gfx, map.widthMetres + "m x" + map.heightMetres + "m", listX + listW - 5, bgY + 5, 1);
            if (i == selected) {
                // The action menu changes the clip, so the list's translation and clip are rebuilt
                // before the next row is drawn.
                paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                gfx.translate(-slideX, 0);
                gfx.translate(panelX, 0);
                gfx.setClip(-1000, -1000, 2000, 2000);
                gfx.setClip(listX, listY, listW, listH);
                gfx.translate(0, -scrollPos);
            }
        }
    }

    /**
     * Draws the expanded row's buttons evenly across the panel width and stores optionGap for the
     * hit tests. With one button the gap is (176 - 42) / 2 = 67.
     */
    private void paintSubOptions(Graphics2 gfx) {
        if (actionMenu == null) {
            return;
        }
        int itemSize = actionMenu.size();
        if (itemSize == 0) {
            return;
        }
        optionGap = (panelWidth - itemSize * 42) / (itemSize + 1);
        int x = optionGap;
        for (int i = 0; i < itemSize; i++) {
            if (i == selectedOption) {
                gfx.drawImage(tabSelectedImage, x, optionsY, 0);
            } else {
                gfx.drawImage(tabPlainImage, x, optionsY, 0);
            }
            // A label of several lines is stacked 10 pixels apart; a single line is centered at an
            // offset of 7.
            if (actionLabels[i].length != 1) {
                for (int j = 0; j < actionLabels[i].length; j++) {
                    Fonts.fontPlain.drawString(gfx, actionLabels[i][j], x + 21, optionsY + j * 10 + 1, 2);
                }
            } else {
                Fonts.fontPlain.drawString(gfx, actionLabels[i][0], x + 21, optionsY + 7, 2);
            }
            x = x + optionGap + 42;
        }
    }

    /**
     * Draws what appears under the expanded row at x, y and sets optionsY for the button hit
     * tests. Mode 11 draws nothing; mode 17 draws the map preview and its buttons; other modes
     * draw textLines and then the buttons.
     */
    private void paintActionMenu(Graphics2 gfx, int x, int y) {
        if (!rowExpanded) {
            return;
        }
        switch (mode) {
            case 11:
                return;
            case 17: {
                int j = 0;
                for (int i5 = 0; i5 < MapManager.mapFiles.size(); i5++) {
                    MapData mapData1 = (MapData) MapManager.mapFiles.elementAt(i5);
                    if (mapData1.mapName.startsWith("Boss")) {
                        j++;
                    }
                }
                MapData mapData1 = (MapData) MapManager.mapFiles.elementAt(TableScreen.betTier != 4 ? selected : MapManager.mapFiles.size() - j + selected);
                // The preview sits in a 100x50 white framed box centered under the row and clipped
                // to its inside.
                paintPanel(gfx, x + (panelWidth >> 1) - 50, y, 100, 50, 16777215, false);
                gfx.setClip(x + (panelWidth >> 1) - 48, y + 2, 96, 46);
                SpriteCache.drawSprite(gfx, mapData1.previewId, x + (panelWidth >> 1), y + 25, 0, 3, false);
                // The clip goes back to the list viewport. The translation is -scrollPos, so the
                // viewport's top is listY + scrollPos here.
                gfx.setClip(listX, listY + scrollPos, listW, listH);
                optionsY = y + 62;
                paintSubOptions(gfx);
                return;
            }
            default: {
                if (textLines == null) {
                    return;
                }
                int w = textWidth + 2;
                if (x > 0 && y > 0) {
                    // The colour code carries over, so a line with no markup uses the colour of
                    // the last marked line above it.
                    int parseType = -1;
                    for (int i = 0; i < textLines.length; i++) {
                        if (textLines[i].startsWith("--")) {
                            gfx.setColor(16777215);
                            gfx.fillRect(x + 10, y + 3 + i * 12 + 6, w - 20, 1);
                        } else {
                            Fonts font = Fonts.fontPlain;
                            int align = 2;
                            String label = textLines[i];
                            // lines of the form |color|text or |color|align|text
                            if (textLines[i].startsWith("|")) {
                                String[] parts;
                                // A line is expected to split into three parts for |color|text and
                                // four for |color|align|text; the colour is always part 1.
                                if ((parts = MathUtils.splitString(textLines[i], "|", 0)).length == 3) {
                                    label = parts[2];
                                }
                                if (parts.length == 4) {
                                    label = parts[3];
                                    align = Integer.parseInt(parts[2]);
                                }
                                parseType = Integer.parseInt(parts[1]);
                            }
                            // Codes 0 to 5 and 7 pick a font; any other code leaves the plain
                            // font.
                            switch (parseType) {
                                case -1:
                                    font = Fonts.fontPlain;
                                    break;
                                case 0:
                                    font = Fonts.fontTitle;
                                    break;
                                case 1:
                                    font = Fonts.fontYellow;
                                    break;
                                case 2:
                                    font = Fonts.fontBlue;
                                    break;
                                case 3:
                                    font = Fonts.fontHighlight;
                                    break;
                                case 4:
                                    font = Fonts.fontGray;
                                    break;
                                case 5:
                                    font = Fonts.fontOrange;
                                    break;
                                case 7:
                                    font = Fonts.fontRed;
                                    break;
                                default:
                                    break;
                            }
                            // Align 2 centers the line in the text area and align 1 right-aligns
                            // it 10 pixels from its edge; other values draw nothing.
                            if (align == 2) {
                                font.drawString(gfx, label, x + textWidth / 2, y + 3 + i * 12, align);
                            }
                            if (align == 1) {
                                font.drawString(gfx, label, x + textWidth - 10, y + 3 + i * 12, align);
                            }
                        }
                    }
                    // Buttons start 8 pixels below the last text line.
                    optionsY = y + textLines.length * 12 + 8;
                    int itemSize = actionMenu.size();
                    // Buttons are spread across textWidth + 2 = 176: with two buttons the gap is
                    // (176 - 84) / 3 = 30, so they start at x + 30 and x + 102.
                    optionGap = (w - itemSize * 42) / (itemSize + 1);
                    x += optionGap;
                    for (int i5 = 0; i5 < itemSize; i5++) {
                        if (i5 == selectedOption) {
                            gfx.drawImage(tabSelectedImage, x, optionsY, 0);
                        } else {
                            gfx.drawImage(tabPlainImage, x, optionsY, 0);
                        }
                        if (actionLabels[i5].length != 1) {
                            for (int i3 = 0; i3 < actionLabels[i5].length; i3++) {
                                Fonts.fontPlain.drawString(gfx, actionLabels[i5][i3], x + 21, optionsY + i3 * 10 + 1, 2);
                            }
                        } else {
                            Fonts.fontPlain.drawString(gfx, actionLabels[i5][0], x + 21, optionsY + 7, 2);
                        }
                        x = x + optionGap + 42;
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * Draws the shop rows of the current tab. On a touch left panel with several pages, the
     * overscroll area shows a hint and then a spinner past 50 pixels, drawn before the scroll
     * translation so it stays fixed.
     */
    private void paintMyItems(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        if (this.equals(GameScreen.leftPanel) && shopPageCounts[tabIndex] > 1 && GameScreen.hasTouch) {
            if (scrollPos < -50) {
                GameScreen.drawBusySpinner(listX + listW / 2, listY + 30, gfx);
            } else if (scrollPos < 0) {
                Fonts.fontNormal.drawString(gfx, ConfigForm.getLoadingText(), listX + listW / 2, listY + 15, 2);
            } else if (maxScroll >= 0) {
                if (scrollPos > maxScroll + 50) {
                    GameScreen.drawBusySpinner(listX + listW / 2, listY + listH - 30, gfx);
                } else if (scrollPos > maxScroll) {
                    Fonts.fontNormal.drawString(gfx, ConfigForm.getUpdateHint(), listX + listW / 2, listY + listH - 25, 2);
                }
            }
        }
        gfx.translate(0, -scrollPos);
        gfx.setColor(0);
        if (Soldier.gunTable[tabIndex] == null) {
            return;
        }
        if (Soldier.gunTable[tabIndex].length == 0) {
            return;
        }
        // Rows past the end of the slot table, or with no item, are drawn as empty backgrounds.
        for (int i = 0; i < itemCount; i++) {
            int rowY = listY + i * rowHeight;
            int borderHeight = rowHeight - 1;
            int textX = listX + 28;
            int bgY = listY + i * rowHeight;
            int bgWidth = listW - 28;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontNormal;
            if (i == selected) {
                bgHeight = contentHeight;
                font = Fonts.fontHighlight;
                gfx.setClip(2 + panelX, bgY, listW, borderHeight + offsetAnim);
            }
            if (i > selected) {
                rowY += offsetAnim;
                bgY += offsetAnim;
            }
            gfx.setColor(i == selected ? 24725 : 11657202);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            Slot entry;
            if (i < Soldier.gunTable[tabIndex].length && (entry = Soldier.gunTable[tabIndex][i]) != null && entry.info != null) {
                int iconSize = 8;
                // When more than one is stacked, the icon moves 8 pixels left to leave room for
                // the count.
                if (entry.count <= 1) {
                    iconSize = 0;
                }
                SpriteCache.drawSprite(gfx, entry.info.iconId, listX + 14 - iconSize, rowY + borderHeight / 2, 0, 3, true);
                int textShift = 0;
                // Items of type 5 have their names moved 7 pixels right.
                if (entry.info.type == 5) {
                    textShift = 7;
                }
                font.drawString(gfx, entry.info.name, textX + 5 + textShift, bgY + 5, 0);
                if (entry.count > 0) {
                    Fonts.fontHighlight.drawStringWithOutline(gfx, entry.count + "", listX + 21, rowY + 10, 0, Fonts.fontNormal);
                }
                // price with its currency icon
                if (entry.goldPrice > 0) {
                    Fonts.fontHighlight.drawStringWithOutline(gfx, entry.goldText, textX + bgWidth - 22, bgY + 7, 1, Fonts.fontNormal);
                    gfx.drawImage(moneyIcon, textX + bgWidth - 19, bgY + 5, 0);
                } else if (entry.diamondPrice > 0) {
                    Fonts.fontHighlight.drawStringWithOutline(gfx, entry.diamondText, textX + bgWidth - 22, bgY + 7, 1, Fonts.fontNormal);
                    gfx.drawImage(diamondIcon, textX + bgWidth - 19, bgY + 6, 0);
                }
                if (i == selected) {
                    paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                    gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                    gfx.translate(-slideX, 0);
                    gfx.translate(panelX, 0);
                    gfx.setClip(-1000, -1000, 2000, 2000);
                    gfx.setClip(listX, listY, listW, listH);
                    gfx.translate(0, -scrollPos);
                }
            }
        }
    }

    /**
     * Draws the equipment list: rows 0 to 6 are team slots (empty when the team table is shorter),
     * and later rows are primary slots. Team rows and special primary items each get their own
     * background colour.
     */
    private void paintEquipSlots(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        gfx.translate(0, -scrollPos);
        gfx.setColor(0);
        for (int i = 0; i < itemCount; i++) {
            int rowY = listY + i * rowHeight;
            int borderHeight = rowHeight - 1;
            int textX = listX + 32;
            int bgY = listY + i * rowHeight;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontNormal;
            if (i == selected) {
                bgHeight = contentHeight;
                font = Fonts.fontHighlight;
                gfx.setClip(2 + panelX, bgY, listW, borderHeight + offsetAnim);
            }
            Slot entry = null;
            if (i < 7) {
                if (i > Soldier.teamTable.length - 1) {
                    entry = null;
                } else {
                    entry = Soldier.teamTable[i];
                }
            } else {
                entry = Soldier.primaryTable[i - 7];
            }
            if (i > selected) {
                rowY += offsetAnim;
                bgY += offsetAnim;
            }
            int bgColor;
            if (i == selected) {
                bgColor = 24725;
            } else if (i < 7) {
                bgColor = 14281983;
            } else {
                if (Soldier.primaryTable[i - 7] != null) {
                    if (!Soldier.primaryTable[i - 7].special) {
                        bgColor = 11657202;
                    } else {
                        bgColor = 16755251;
                    }
                } else {
                    bgColor = 11657202;
                }
            }
            gfx.setColor(bgColor);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            if (entry != null) {
                SpriteCache.drawSprite(gfx, entry.info.iconId, listX + 16 - (entry.count > 1 ? 5 : 0), rowY + borderHeight / 2, 0, 3, true);
            }
            if (entry != null) {
                int textShift = 0;
                if (entry.info.type == 5) {
                    textShift = 7;
                }
                font.drawString(gfx, entry.info.name, textX + 5 + textShift, bgY + 5, 0);
                if (entry.count > 1) {
                    Fonts.fontHighlight.drawStringWithOutline(gfx, entry.count + "", listX + 21, rowY + 10, 0, Fonts.fontNormal);
                }
                // Durability chooses a frame from the marker strip: 100 gives frame 0, 45 gives 5
                // - 2 = 3, and anything under 20 gives 5, capped to frame 4.
                int starCount = 5 - entry.durability / 20;
                if (starCount == 5) {
                    starCount = 4;
                }
                gfx.drawRegion(pickerImage, 0, starCount * 15, 15, 15, 0, listX + listW + 3, bgY + bgHeight + 3, 40);
            }
            if (i == selected) {
                paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                gfx.translate(-slideX, 0);
                gfx.translate(panelX, 0);
                gfx.setClip(listX, listY, listW, listH);
                gfx.translate(0, -scrollPos);
            }
        }
    }

    /**
     * Draws squad rows with a gold price if there is one, otherwise a diamond price.
     */
    private void paintSquad(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        gfx.translate(0, -scrollPos);
        gfx.setColor(0);
        for (int i = 0; i < itemCount; i++) {
            int borderHeight = rowHeight - 1;
            int textX = listX + 28;
            int bgY = listY + i * rowHeight;
            int bgWidth = listW - 28;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontNormal;
            if (i == selected) {
                bgHeight = contentHeight;
                font = Fonts.fontHighlight;
                gfx.setClip(2 + panelX, bgY, listW, borderHeight + offsetAnim);
            }
            if (i > selected) {
                bgY += offsetAnim;
            }
            gfx.setColor(i == selected ? 24725 : 11657202);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            Team entry2 = (Team) squadList.elementAt(i);
            font.drawString(gfx, entry2.name, listX + 5, bgY + 5, 0);
            if (entry2.goldPrice > 0) {
                Fonts.fontNumber.drawString(gfx, entry2.goldPrice + "", textX + bgWidth - 22, bgY + 7, 1);
                gfx.drawImage(moneyIcon, textX + bgWidth - 19, bgY + 5, 0);
            } else if (entry2.diamondPrice > 0) {
                Fonts.fontNumber.drawString(gfx, entry2.diamondPrice + "", textX + bgWidth - 22, bgY + 7, 1);
                gfx.drawImage(diamondIcon, textX + bgWidth - 19, bgY + 6, 0);
            }
            if (i == selected) {
                paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                gfx.translate(-slideX, 0);
                gfx.translate(panelX, 0);
                gfx.setClip(-1000, -1000, 2000, 2000);
                gfx.setClip(listX, listY, listW, listH);
                gfx.translate(0, -scrollPos);
            }
        }
    }

    /**
     * Draws mail and chat rows. Row 0 is the world chat, shown with its icon and a fixed price of
     * 10 with the diamond icon; other rows show the sender and a one-line preview.
     */
    private void paintChatList(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        gfx.translate(0, -scrollPos);
        if (chatLog.size() == 0) {
            return;
        }
        for (int i = 0; i < chatLog.size(); i++) {
            int rowY = listY + i * rowHeight;
            int borderHeight = rowHeight - 1;
            int bgY = listY + i * rowHeight;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontNormal;
            if (i == selected) {
                bgHeight = contentHeight;
                font = Fonts.fontTitle;
                gfx.setClip(2 + panelX, bgY, listW, borderHeight + offsetAnim);
            }
            if (i > selected) {
                rowY += offsetAnim;
                bgY += offsetAnim;
            }
            gfx.setColor(i == selected ? 24725 : 11657202);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            if (chatLog.size() > 0) {
                int textShift;
                if (i == 0) {
                    textShift = 30;
                    gfx.drawImage(lootIcon, listX + 2, rowY + 2, 0);
                    Fonts.fontHighlight.drawStringWithOutline(gfx, "10", listX + screenWidth - 30, rowY + 5, 0, Fonts.fontNormal);
                    gfx.drawImage(diamondIcon, listX + screenWidth - 21, rowY + 6, 0);
                } else {
                    textShift = 5;
                }
                font.drawString(gfx, ((ShopEntry) chatLog.elementAt(i)).senderName, listX + textShift, bgY + (i != 0 ? 1 : 5), 0);
                // The preview is hidden on the expanded row, which shows the full message instead.
                if (!(i == selected && rowExpanded)) {
                    font.drawString(gfx, chatLines[i], listX + textShift, bgY + 11, 0);
                }
            }
            if (i == selected) {
                paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                gfx.translate(-slideX, 0);
                gfx.translate(panelX, 0);
                gfx.setClip(-1000, -1000, 2000, 2000);
                gfx.setClip(listX, listY, listW, listH);
                gfx.translate(0, -scrollPos);
            }
        }
    }

    /**
     * Loads the six stat icons from "/item/0.png" through "/item/5.png".
     */
    public static void loadItemIcons() {
        itemIcons = new Image[6];
        for (int i = 0; i < itemIcons.length; i++) {
            itemIcons[i] = GameScreen.loadImageRes("/item/" + i + ".png");
        }
    }

    public static void unloadItemIcons() {
        itemIcons = null;
    }

    /**
     * Draws the six stat rows. The value, plus any positive bonus, is right-aligned at the panel
     * edge. The loop runs over statNames, not itemCount.
     */
    private void paintStats(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        gfx.translate(0, -scrollPos);
        for (int i = 0; i < statNames.length; i++) {
            int rowY = listY + i * rowHeight;
            int borderHeight = rowHeight - 1;
            int textX = listX + 32;
            int bgY = listY + i * rowHeight;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontNormal;
            Fonts fontAlt = Fonts.fontNormal;
            if (i == selected) {
                bgHeight = contentHeight;
                fontAlt = font = Fonts.fontSelected;
                gfx.setClip(2 + panelX, bgY, listW, borderHeight + offsetAnim);
            }
            if (i > selected) {
                rowY += offsetAnim;
                bgY += offsetAnim;
            }
            gfx.setColor(i == selected ? 24725 : 11657202);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            if (itemIcons != null && itemIcons[i] != null) {
                gfx.drawImage(itemIcons[i], listX + 15, rowY + 11, 3);
            }
            String bonusText = "";
            if (itemBonuses[i] > 0) {
                bonusText = " (+" + itemBonuses[i] + ")";
            }
            font.drawString(gfx, statNames[i], textX + 5, bgY + 5, 0);
            fontAlt.drawString(gfx, statValues[i] + bonusText, panelWidth - 5, bgY + 5, 1);
            if (i == selected) {
                paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                gfx.translate(-slideX, 0);
                gfx.translate(panelX, 0);
                gfx.setClip(-1000, -1000, 2000, 2000);
                gfx.setClip(listX, listY, listW, listH);
                gfx.translate(0, -scrollPos);
            }
        }
    }

    /**
     * Draws the room list. A header row (roomType -1, other than row 0) shows only its name in
     * blue and is never highlighted. A room row shows a tier icon, label, name and player count.
     */
    private void paintRooms(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        gfx.translate(0, -scrollPos);
        for (int i = 0; i < itemList.size(); i++) {
            CharacterStats room = (CharacterStats) itemList.elementAt(i);
            int rowY = listY + i * rowHeight;
            int borderHeight = rowHeight - 1;
            int textX = listX + 32;
            int bgY = listY + i * rowHeight;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontNormal;
            if (i == selected) {
                bgHeight = contentHeight;
                font = Fonts.fontTitle;
                gfx.setClip(2 + panelX, bgY, listW, borderHeight + offsetAnim);
            }
            if (i > selected) {
                rowY += offsetAnim;
                bgY += offsetAnim;
            }
            gfx.setColor(i == selected && room.roomType != -1 ? 24725 : 11657202);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            if (room.roomType == -1 && i != 0) {
                Fonts.fontBlue.drawString(gfx, room.name, listX + 5, bgY + 5, 0);
            } else {
                try {
                    // Frames are 14 pixels high, numbered from the top; tier t draws frame (frames
                    // - t) - 1, so a 70-pixel image and tier 1 gives source y 42. Any exception
                    // falls back to the first frame.
                    int frame = Graphics2.getImageHeight(infoIcon) / 14 - room.tier;
                    gfx.drawRegion(infoIcon, 0, 14 * (frame - 1), 12, 14, 0, listX + 10, rowY + 11, 3);
                } catch (Exception e) {
                    gfx.drawRegion(infoIcon, 0, 0, 12, 14, 0, listX + 10, rowY + 11, 3);
                }
                Fonts.fontOrange.drawString(gfx, room.label, listX + 21, bgY + 5, 0);
                font.drawString(gfx, room.name, textX + 8, bgY + 5, 0);
                if (room.roomType != -1) {
                    Fonts.fontHighlight.drawStringWithOutline(gfx, room.playerCount + "", listX + listW - 5, bgY + 5, 1, Fonts.fontNormal);
                }
            }
            if (i == selected) {
                paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                gfx.translate(-slideX, 0);
                gfx.translate(panelX, 0);
                gfx.setClip(-1000, -1000, 2000, 2000);
                gfx.setClip(listX, listY, listW, listH);
                gfx.translate(0, -scrollPos);
            }
        }
    }

    /**
     * Draws the ranking for the current tab. The player's own row and the top three rows get their
     * own colours; the expanded row shows the full body instead of the gun icons.
     */
    private void paintTopPlayers(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        gfx.translate(0, -scrollPos);
        for (int i = 0; i < Soldier.soldierTable[tabIndex].length; i++) {
            Soldier soldier = Soldier.soldierTable[tabIndex][i];
            int rowY = listY + i * rowHeight;
            int borderHeight = rowHeight - 1;
            int textX = listX + 32;
            int bgY = listY + i * rowHeight;
            int bgWidth = listW - 32;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontNormal;
            if (i == selected) {
                bgHeight = contentHeight;
                font = Fonts.fontTitle;
                gfx.setClip(2 + panelX, bgY, listW, borderHeight + offsetAnim);
            }
            if (i > selected) {
                rowY += offsetAnim;
                bgY += offsetAnim;
            }
            int bgColor;
            if (i == selected) {
                bgColor = 24725;
            } else if (soldier.playerId == MyMidlet.player.playerId) {
                bgColor = 5373951;
            } else if (i < 3) {
                bgColor = 16759377;
            } else {
                bgColor = 11657202;
            }
            gfx.setColor(bgColor);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            if (i == selected && rowExpanded) {
                soldier.currentFrame = 0;
                soldier.drawBody(gfx, listX + 15, rowY + 35);
            } else {
                soldier.drawGunIcons(gfx, listX + 15, rowY + 11);
            }
            Fonts fontAlt;
            if (i != selected) {
                fontAlt = Fonts.fontDim;
            } else {
                fontAlt = Fonts.fontFocus;
            }
            fontAlt.drawString(gfx, soldier.rank + ". " + soldier.nameLabel, textX + 15, bgY + 1, 0);
            font.drawString(gfx, soldier.scoreText, textX + bgWidth - 25, bgY + 12, 1);
            font.drawString(gfx, soldier.levelText, textX + 5, bgY + 12, 0);
            if (soldier.status == 0) {
                gfx.drawRegion(statIcon, 0, 0, 7, 7, 0, listX + 32 + 5, bgY + 3, 0);
            }
            if (soldier.status == 1) {
                gfx.drawRegion(statIcon, 0, 14, 7, 7, 0, listX + 32 + 5, bgY + 3, 0);
            }
            if (soldier.status == 2) {
                gfx.drawRegion(statIcon, 0, 7, 7, 7, 0, listX + 32 + 5, bgY + 3, 0);
            }
            SpriteCache.drawSprite(gfx, soldier.avatarId, listW - 10, bgY + borderHeight / 2, 0, 3, true);
            if (i == selected) {
                paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                gfx.translate(-slideX, 0);
                gfx.translate(panelX, 0);
                gfx.setClip(-1000, -1000, 2000, 2000);
                gfx.setClip(listX, listY, listW, listH);
                gfx.translate(0, -scrollPos);
            }
        }
    }

    /**
     * Draws the friend list, or two centered hint lines when it is empty.
     */
    private void paintFriends(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        gfx.translate(0, -scrollPos);
        if (friendList.size() == 0) {
            Fonts.fontNormal.drawString(gfx, "Bạn có thể kết bạn bằng cách chọn", listX + listW / 2, listY + listH / 2 - 10, 2);
            Fonts.fontNormal.drawString(gfx, "menu Kết bạn trong phòng chờ", listX + listW / 2, listY + listH / 2 + 10, 2);
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            Soldier soldier = (Soldier) friendList.elementAt(i);
            int rowY = listY + i * rowHeight;
            int borderHeight = rowHeight - 1;
            int textX = listX + 32;
            int bgY = listY + i * rowHeight;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontNormal;
            if (i == selected) {
                bgHeight = contentHeight;
                font = Fonts.fontTitle;
                gfx.setClip(2 + panelX, bgY, listW, borderHeight + offsetAnim);
            }
            if (i > selected) {
                rowY += offsetAnim;
                bgY += offsetAnim;
            }
            gfx.setColor(i == selected ? 24725 : 11657202);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            if (i == selected && rowExpanded) {
                soldier.currentFrame = 0;
                soldier.drawBody(gfx, listX + 15, rowY + 35);
            } else {
                soldier.drawGunIcons(gfx, listX + 15, rowY + 11);
            }
            Fonts font2;
            if (i != selected) {
                font2 = Fonts.fontDim;
            } else {
                font2 = Fonts.fontFocus;
            }
            font2.drawString(gfx, soldier.nameLabel, textX + 15, bgY + 1, 0);
            font.drawString(gfx, soldier.levelText, textX + 5, bgY + 12, 0);
            if (soldier.status == 0) {
                gfx.drawRegion(statIcon, 0, 0, 7, 7, 0, listX + 32 + 5, bgY + 3, 0);
            }
            if (soldier.status == 1) {
                gfx.drawRegion(statIcon, 0, 14, 7, 7, 0, listX + 32 + 5, bgY + 3, 0);
            }
            if (soldier.status == 2) {
                gfx.drawRegion(statIcon, 0, 7, 7, 7, 0, listX + 32 + 5, bgY + 3, 0);
            }
            SpriteCache.drawSprite(gfx, soldier.avatarId, listW - 10, bgY + borderHeight / 2, 0, 3, true);
            if (i == selected) {
                paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                gfx.translate(-slideX, 0);
                gfx.translate(panelX, 0);
                gfx.setClip(-1000, -1000, 2000, 2000);
                gfx.setClip(listX, listY, listW, listH);
                gfx.translate(0, -scrollPos);
            }
        }
    }

    /**
     * Draws box slots; a count appears only for stacks of more than one.
     */
    private void paintInventory(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        gfx.translate(0, -scrollPos);
        gfx.setColor(0);
        for (int i = 0; i < itemCount; i++) {
            int rowY = listY + i * rowHeight;
            int borderHeight = rowHeight - 1;
            int textX = listX + 32;
            int bgY = listY + i * rowHeight;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontNormal;
            if (i == selected) {
                bgHeight = contentHeight;
                font = Fonts.fontSelected;
                gfx.setClip(2 + panelX, bgY, listW, borderHeight + offsetAnim);
            }
            if (i > selected) {
                rowY += offsetAnim;
                bgY += offsetAnim;
            }
            gfx.setColor(i == selected ? 24725 : 11657202);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            if (Soldier.secondaryTable[i] != null) {
                SpriteCache.drawSprite(gfx, Soldier.secondaryTable[i].info.iconId, listX + 16 - (Soldier.secondaryTable[i].count > 1 ? 5 : 0), rowY + borderHeight / 2, 0, 3, true);
                int textShift = Soldier.secondaryTable[i].info.type != 5 ? 0 : 7;
                font.drawString(gfx, Soldier.secondaryTable[i].info.name, textX + 5 + textShift, bgY + 5, 0);
                if (Soldier.secondaryTable[i].count > 1) {
                    Fonts.fontHighlight.drawStringWithOutline(gfx, Soldier.secondaryTable[i].count + "", listX + 21, rowY + 10, 0, Fonts.fontNormal);
                }
            }
            if (i == selected) {
                paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                gfx.translate(-slideX, 0);
                gfx.translate(panelX, 0);
                gfx.setClip(-1000, -1000, 2000, 2000);
                gfx.setClip(listX, listY, listW, listH);
                gfx.translate(0, -scrollPos);
            }
        }
    }

    /**
     * Draws the two centered toggle rows of mode 16's second tab.
     */
    private void paintToggleList(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        gfx.translate(0, -scrollPos);
        gfx.setColor(0);
        if (iconToggleLabels.length == 0) {
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            int borderHeight = rowHeight - 1;
            int bgY = listY + i * rowHeight;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontLight;
            if (i == selected) {
                bgHeight = contentHeight;
                font = Fonts.fontSelected;
                gfx.setClip(2 + panelX, bgY, listW, borderHeight + offsetAnim);
            }
            if (i > selected) {
                bgY += offsetAnim;
            }
            gfx.setColor(i == selected ? 24725 : 11657202);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            font.drawString(gfx, iconToggleLabels[i], listX + (listW >> 1), bgY + 5, 2);
            if (i == selected) {
                paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                gfx.translate(-slideX, 0);
                gfx.translate(panelX, 0);
                gfx.setClip(-1000, -1000, 2000, 2000);
                gfx.setClip(listX, listY, listW, listH);
                gfx.translate(0, -scrollPos);
            }
        }
    }

    /**
     * Draws bag slots, or a single notice line when the bag table is empty.
     */
    private void paintBag(Graphics2 gfx) {
        gfx.setClip(listX, listY, listW, listH);
        gfx.translate(0, -scrollPos);
        gfx.setColor(0);
        if (Soldier.emptyTable.length == 0) {
            Fonts.fontNormal.drawString(gfx, "Balô bị hỏng", listX + 5, listY + 5, 0);
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            int rowY = listY + i * rowHeight;
            int borderHeight = rowHeight - 1;
            int textX = listX + 32;
            int bgY = listY + i * rowHeight;
            int bgHeight = rowHeight - 1;
            Fonts font = Fonts.fontNormal;
            if (i == selected) {
                bgHeight = contentHeight;
                font = Fonts.fontSelected;
                gfx.setClip(2 + panelX, bgY, listW, borderHeight + offsetAnim);
            }
            if (i > selected) {
                rowY += offsetAnim;
                bgY += offsetAnim;
            }
            gfx.setColor(i == selected ? 24725 : 11657202);
            gfx.fillRect(2 + panelX, bgY, screenWidth, bgHeight);
            if (Soldier.emptyTable[i] != null) {
                SpriteCache.drawSprite(gfx, Soldier.emptyTable[i].info.iconId, listX + 16, rowY + borderHeight / 2, 0, 3, true);
                int textShift = Soldier.emptyTable[i].info.type != 5 ? 0 : 7;
                font.drawString(gfx, Soldier.emptyTable[i].info.name, textX + 5 + textShift, bgY + 5, 0);
            }
            if (i == selected) {
                paintActionMenu(gfx, 2 + panelX, bgY + rowHeight - 1);
                gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
                gfx.translate(-slideX, 0);
                gfx.translate(panelX, 0);
                gfx.setClip(-1000, -1000, 2000, 2000);
                gfx.setClip(listX, listY, listW, listH);
                gfx.translate(0, -scrollPos);
            }
        }
    }

    /**
     * Draws three nested rectangles, each inset by 1 pixel, to make a two-pixel border around the
     * panel body.
     */
    private static void paintFrame(int x, int y, int width, int height, Graphics2 gfx) {
        gfx.setColor(16498);
        gfx.fillRect(x, y, width, height);
        gfx.setColor(29357);
        gfx.fillRect(x + 1, y + 1, width - 2, height - 2);
        gfx.setColor(7852020);
        gfx.fillRect(x + 2, y + 2, width - 4, height - 4);
    }

    /**
     * Fills the title band from y 28 to 58 and draws the title for the mode. Shop tabs with
     * several pages add a 1-based page counter, such as page 2 of 3.
     */
    private void paintTitle(Graphics2 gfx) {
        gfx.setColor(40416);
        gfx.fillRect(panelX + 1, 28, panelWidth - 2, 30);
        switch (mode) {
            case 0:
            case 1:
                if (tabIndex <= Soldier.gunTable.length - 1) {
                    String title = "Chọn một vật phẩm";
                    if (shopPageCounts[tabIndex] > 1) {
                        title = title + " (Trang " + (shopPageIndices[tabIndex] + 1) + "/" + shopPageCounts[tabIndex] + ")";
                    }
                    Fonts.fontTitle.drawString(gfx, title, panelX + (panelWidth >> 1), 38, 2);
                } else {
                    Fonts.fontTitle.drawString(gfx, "Trang bị", panelX + (panelWidth >> 1), 38, 2);
                }
                return;
            case 2:
            case 4:
            case 5:
                Fonts.fontTitle.drawString(gfx, "Chọn một vật phẩm", panelX + (panelWidth >> 1), 38, 2);
                break;
            case 6:
                break;
            case 7:
                Fonts.fontTitle.drawString(gfx, "Chọn tiềm năng", panelX + (panelWidth >> 1), 38, 2);
                break;
            case 8:
                Fonts.fontTitle.drawString(gfx, "Chọn phòng để chơi", panelX + (panelWidth >> 1), 38, 2);
                break;
            case 9:
                if (friendList.size() == 0) {
                    Fonts.fontTitle.drawString(gfx, "Chưa có bạn bè", panelX + (panelWidth >> 1), 38, 2);
                    break;
                }
                Fonts.fontTitle.drawString(gfx, "Chọn người chơi", panelX + (panelWidth >> 1), 38, 2);
                break;
            case 10:
                Fonts.fontTitle.drawString(gfx, "Chọn người chơi", panelX + (panelWidth >> 1), 38, 2);
                break;
            case 11:
                Fonts.fontTitle.drawString(gfx, "Chọn nhiệm vụ", panelX + (panelWidth >> 1), 38, 2);
                break;
            case 12:
                Fonts.fontTitle.drawString(gfx, "Chọn đội", panelX + (panelWidth >> 1), 38, 2);
                break;
            case 13:
                Fonts.fontTitle.drawString(gfx, "Chọn thành viên", panelWidth >> 1, 38, 2);
                break;
            case 14:
                Fonts.fontTitle.drawString(gfx, "Chọn mệnh giá", panelX + (panelWidth >> 1), 38, 2);
                break;
            case 16: {
                if (tabIndex == 0) {
                    Fonts.fontTitle.drawString(gfx, "Chọn một vật phẩm", panelX + (panelWidth >> 1), 38, 2);
                }
                break;
            }
            case 17: {
                Fonts.fontTitle.drawString(gfx, "Chọn map", panelX + (panelWidth >> 1), 38, 2);
                return;
            }
            case 18: {
                Fonts.fontTitle.drawString(gfx, "Bảng xếp hạng", panelX + (panelWidth >> 1), 38, 2);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills the 28-pixel tab strip. Modes with tabs draw each one with its labels; the other modes
     * draw a single heading.
     */
    private void paintTabs(Graphics2 gfx) {
        gfx.setColor(14434);
        gfx.fillRect(panelX + 1, 0, panelWidth - 2, 28);
        int tabWidth = 0;
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 16:
            case 18: {
                tabWidth = tabSpacing;
                for (int i = 0; i < tabs.length; i++) {
                    if (i == tabIndex) {
                        gfx.setColor(6805896);
                    } else {
                        gfx.setColor(16773296);
                    }

                    // the current tab blinks
                    if (i == tabIndex && GameScreen.frameCount % 8 > 1) {
                        if (tabs.length > 4) {
                            gfx.drawImage(shopTabSelectedImage, tabWidth, 2, 0);
                        } else {
                            gfx.drawImage(tabSelectedImage, tabWidth, 2, 0);
                        }
                    } else if (tabs.length > 4) {
                        gfx.drawImage(shopTabImage, tabWidth, 2, 0);
                    } else {
                        gfx.drawImage(tabPlainImage, tabWidth, 2, 0);
                    }
                    Fonts font = Fonts.fontPlain;
                    if (tabs[i][1].equals("")) {
                        font.drawString(gfx, tabs[i][0], tabWidth + columnWidth / 2, 9, 2);
                    } else {
                        font.drawString(gfx, tabs[i][0], tabWidth + columnWidth / 2, 3, 2);
                        font.drawString(gfx, tabs[i][1], tabWidth + columnWidth / 2, 14, 2);
                    }
                    tabWidth = tabWidth + tabSpacing + columnWidth;
                }
                return;
            }

            default:
                break;

            case 4: {
                Fonts.fontHeader.drawString(gfx, "Hành trang", panelX + (screenWidth >> 1), 9, 2);
                break;
            }

            case 6: {
                Fonts.fontHeader.drawString(gfx, ConfigForm.getMailTitle(), panelX + (screenWidth >> 1), 9, 2);
                break;
            }

            case 7: {
                Fonts.fontHeader.drawString(gfx, "Tiềm năng: " + potential + " điểm", panelX + (screenWidth >> 1), 9, 2);
                break;
            }

            case 8: {
                Fonts.fontHeader.drawString(gfx, "Danh sách phòng", panelX + (screenWidth >> 1), 9, 2);
                break;
            }

            case 9: {
                Fonts.fontHeader.drawString(gfx, "Bạn bè", panelX + (screenWidth >> 1), 9, 2);
                break;
            }

            case 10: {
                Fonts.fontHeader.drawString(gfx, "Bảng xếp hạng", panelX + (screenWidth >> 1), 9, 2);
                break;
            }

            case 11: {
                Fonts.fontHeader.drawString(gfx, "Nhiệm vụ", panelX + (screenWidth >> 1), 9, 2);
                break;
            }

            case 13:
                break;

            case 14: {
                Fonts.fontHeader.drawString(gfx, "Nạp tiền", panelX + (screenWidth >> 1), 9, 2);
                break;
            }

            case 15: {
                Fonts.fontHeader.drawString(gfx, "Biệt đội", panelX + (screenWidth >> 1), 9, 2);
                break;
            }

            case 17: {
                Fonts.fontHeader.drawString(gfx, "Chọn map", panelX + (screenWidth >> 1), 9, 2);
                break;
            }
        }
    }

    /**
     * Draws a white rounded box with a black edge. Two overlapping black rectangles form the
     * outline, two white ones fill it, and the four corner pieces are placed with different
     * transforms.
     */
    public static void paintPanel(Graphics2 gfx, int x, int y, int width, int height, int color, boolean flag) {
        gfx.setColor(0);
        gfx.fillRect(x + 6, y, width - 14 + 1, height);
        gfx.fillRect(x, y + 6, width, height - 12 + 1);
        gfx.setColor(16777215);
        gfx.fillRect(x + 6, y + 1, width - 12, height - 2);
        gfx.fillRect(x + 1, y + 6, width - 2, height - 12);
        gfx.drawRegion(frameCorners, 0, 0, 7, 6, 0, x, y, 0);
        gfx.drawRegion(frameCorners, 0, 0, 7, 6, 2, x + width - 7, y, 0);
        gfx.drawRegion(frameCorners, 0, 0, 7, 6, 6, x, y + height - 7, 0);
        gfx.drawRegion(frameCorners, 0, 0, 7, 6, 3, x + width - 7, y + height - 6, 0);
    }

    /**
     * Draws the 19-pixel footer with the coin and gold amounts next to their icons.
     */
    private void paintFooter(Graphics2 gfx) {
        gfx.setColor(218230);
        gfx.fillRect(panelX + 1, panelHeight - 20, panelWidth - 2, 19);
        gfx.drawImage(moneyIcon, panelX + 21, panelHeight - 10, 3);
        gfx.drawImage(diamondIcon, panelX + 110, panelHeight - 11, 3);
        Fonts.fontNumber.drawString(gfx, MyMidlet.player.coinsText, panelX + 34, panelHeight - Fonts.fontNumber.getHeight() / 2 - 10, 0);
        Fonts.fontNumber.drawString(gfx, MyMidlet.player.goldText, panelX + 123, panelHeight - Fonts.fontNumber.getHeight() / 2 - 10, 0);
    }

    /**
     * Starts closing: it hides the table screen when that is the current state, drops the right
     * panel when this is the left one, and sets closing so the next physics step slides the panel
     * out. The press state is cleared.
     */
    public final void close() {
        if (GameScreen.gameState instanceof TableScreen) {
            GameScreen.tableScreen.visible = false;
        }
        if (this == GameScreen.leftPanel) {
            GameScreen.rightPanel = null;
        }
        wasPressed = false;
        closing = true;
        GameScreen.resetInputFlags();
        pressStartX = 0;
        pressTicks = 0;
        pressing = false;
    }

    /**
     * Advances one tick of the panel: it eases the row expansion, counts down the countdown, runs
     * the physics, and, when fireDelay reaches 0, builds the selected row's buttons and detail
     * text for the mode.
     */
    public final void tick() {
        if (selected == -1) {
            targetOffset = 0;
            offsetAnim = 0;
        } else if (rowExpanded && offsetAnim != targetOffset) {
            // Same easing as the scroll: each tick the expanded height moves a quarter of the way
            // toward its target.
            offsetDelta = targetOffset - offsetAnim << 2;
            offsetAccel = offsetAccel + offsetDelta;
            offsetAnim += (offsetAccel >> 4);
            offsetAccel = offsetAccel & 15;
        }
        if (GameScreen.hasTouch && countdown > 0) {
            countdown = countdown - 1;
        }
        updateScrollPhysics();
        if (fireDelay > 0) {
            fireDelay = fireDelay - 1;
            if (fireDelay == 0) {
                savedSelections[tabIndex] = selected;
                new StringBuffer("DO FIRE AT ").append(selected).toString();
                MathUtils.placeholder();
                // a row that builds no options (an empty slot) shows none, not the last row's
                actionMenu = null;
                textLines = null;
                switch (mode) {
                    case 0:
                    case 1:
                        if (tabIndex == Soldier.gunTable.length) {
                            fireEquipped();
                        } else {
                            fireShop();
                        }
                        break;
                    case 2:
                        if (tabIndex == 0) {
                            fireInventory();
                        } else if (tabIndex == 1) {
                            fireBag();
                        }
                        break;
                    case 4:
                        fireEquipped();
                        break;
                    case 5:
                        if (tabIndex == 0) {
                            fireInventory();
                        } else if (tabIndex == 1) {
                            fireBag();
                        } else {
                            fireEquipped();
                        }
                        break;
                    case 6:
                        onMailSelect();
                        break;
                    case 7:
                        buildLevelMenu();
                        break;
                    case 8:
                        onRoomSelect();
                        break;
                    case 9:
                        fireFriendMenu();
                        break;
                    case 10:
                        fireTopPlayerMenu();
                        break;
                    case 14:
                        buildMoneyMenu();
                        break;
                    case 15:
                        fireSquadMenu();
                        break;
                    case 16:
                        if (tabIndex == 0) {
                            fireBag();
                        } else {
                            onIconSelect();
                        }
                        break;
                    case 17:
                        buildMapMenu();
                        break;
                    case 18:
                        fireRankMenu();
                        break;
                    default:
                        break;
                }
                // keep the expanded row inside the visible list
                if (selected != -1 && rowExpanded) {
                    // Example: row 10 with contentHeight 100 ends at 340; with scrollPos 100 and
                    // listH 239 the bottom edge is 339, so the target becomes 101. The result is
                    // not clamped to maxScroll.
                    int sizeY = selected * rowHeight + contentHeight;
                    if (sizeY > scrollPos + listH) {
                        scrollTarget = scrollPos + (sizeY - scrollPos - listH);
                    }
                    // A row whose top is above the viewport is scrolled to its top.
                    if (selected * rowHeight < scrollPos) {
                        scrollTarget = scrollPos + (selected * rowHeight - scrollPos);
                    }
                }
            }
        }
    }

    /**
     * One button, action 1092, to pick the map. The height is 24 + 30 for the preview, 33 for the
     * button row and a row height: 111, so the rows below move down by 88.
     */
    private void buildMapMenu() {
        if (selected == -1) {
            return;
        }
        actionMenu = new ItemList("cmd do fire map");
        actionMenu.addElement(new MenuItem(ConfigForm.getModeLabel(), this, 1092, null));
        textLines = null;
        buildActionLabels();
        contentHeight = 24 + 30;
        contentHeight = contentHeight + (actionMenu.size() > 0 ? 33 : 0);
        contentHeight = contentHeight + rowHeight;
        offsetAnim = 0;
        targetOffset = contentHeight - (rowHeight - 1);
    }

    /**
     * Row 3 gets a different button label; every row uses action 1084.
     */
    private void buildMoneyMenu() {
        if (selected == -1) {
            return;
        }
        actionMenu = new ItemList("command fire money");
        if (selected == 3) {
            actionMenu.addElement(new MenuItem("Đổi", this, 1084, null));
        } else {
            actionMenu.addElement(new MenuItem("Nạp tiền", this, 1084, null));
        }
        setTextLines("");
    }

    /**
     * With no points left it shows a message and builds no button; otherwise one button, action
     * 1060, raises the selected stat.
     */
    private void buildLevelMenu() {
        if (selected == -1 || selected >= itemCount) {
            return;
        }
        if (potential <= 0) {
            GameScreen.showMessage("Bạn hãy tiếp tục chiến đấu để có thêm điểm tiềm năng.");
            return;
        }
        actionMenu = new ItemList("cmd dofire level");
        if (potential > 0) {
            actionMenu.addElement(new MenuItem("Tăng", this, 1060, null));
        }
        if (potential > 0) {
            setTextLines("");
        }
    }

    /**
     * Room rows act at once and build no buttons. Row 0 opens the room-number prompt, and header
     * rows do nothing. For other rows it sets the room type and tier on TableScreen, sends a room
     * command when the room id is unknown, or joins the board when it is known.
     */
    private void onRoomSelect() {
        TrainingScreen.inTraining = false;
        rowExpanded = false;
        if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
        }
        targetOffset = 0;
        offsetAnim = 0;
        if (selected == -1) {
            return;
        }
        if (selected == 0) {
            onAction(1094, null);
            return;
        }
        CharacterStats entry;
        if ((entry = (CharacterStats) itemList.elementAt(selected)).roomType == -1) {
            return;
        }
        if (entry.roomId == -1) {
            CardService.getInstance().sendRoomCommand((byte) 1, entry.tier, null);
        }
        new StringBuffer(String.valueOf(ConfigForm.getRoomTitle())).append(" ").append(entry.roomId).toString();
        TableScreen.roomType = entry.roomType;
        TableScreen.betTier = entry.tier;
        if (entry.roomId != -1) {
            CardService.getInstance().joinBoard(entry.roomType, entry.roomId, "");
        }
        MessageBanner.start();
    }

    /**
     * Friend rows offer chat (1073) and removal (1070), and show the friend's status text in
     * colour code 1.
     */
    private void fireFriendMenu() {
        if (selected == -1) {
            return;
        }
        actionMenu = new ItemList("cmd do fire friend");
        Soldier soldier = (Soldier) friendList.elementAt(selected);
        actionMenu.addElement(new MenuItem("Chat", this, 1073, soldier));
        actionMenu.addElement(new MenuItem(ConfigForm.getRemoveFriendLabel(), this, 1070, soldier));
        Soldier sel = (Soldier) friendList.elementAt(selected);
        String text = "|1|" + sel.statusText;
        setTextLines(text);
    }

    /**
     * Ranking rows offer chat (1073) and a friend request (1037).
     */
    private void fireRankMenu() {
        if (selected == -1) {
            return;
        }
        actionMenu = new ItemList("cmd do fire top player");
        Soldier soldier = Soldier.soldierTable[tabIndex][selected];
        actionMenu.addElement(new MenuItem("Tán gẫu", this, 1073, soldier));
        actionMenu.addElement(new MenuItem(ConfigForm.getMakeFriendsLabel(), this, 1037, soldier));
        setTextLines("");
    }

    /**
     * Mode 10 rows come from the friend list and offer chat (1073) and action 1071.
     */
    private void fireTopPlayerMenu() {
        if (selected == -1) {
            return;
        }
        actionMenu = new ItemList("cmd do fire top player");
        Soldier soldier = (Soldier) friendList.elementAt(selected);
        actionMenu.addElement(new MenuItem("Tán gẫu", this, 1073, soldier));
        actionMenu.addElement(new MenuItem(ConfigForm.getKickLabel(), this, 1071, soldier));
        setTextLines("");
    }

    /**
     * A filled box slot offers taking it out (1053) and shows its stats compared with what is
     * equipped.
     */
    private void fireInventory() {
        if (selected == -1 || selected >= itemCount) {
            return;
        }
        if (Soldier.secondaryTable[selected] != null) {
            actionMenu = new ItemList("cmd do fire inventory");
            actionMenu.addElement(new MenuItem("Lấy ra", this, 1053, null));
            showDetailsWithSet(Soldier.secondaryTable[selected]);
        }
    }

    /**
     * A filled bag slot offers use (1057) inside the training screen and delete (1056) elsewhere.
     */
    private void fireBag() {
        if (selected == -1 || selected >= itemCount) {
            return;
        }
        if (Soldier.emptyTable[selected] != null) {
            actionMenu = new ItemList("cmd do fire balo");
            if (GameScreen.gameState instanceof TrainingScreen) {
                actionMenu.addElement(new MenuItem("Sử dụng", this, 1057, null));
            } else {
                actionMenu.addElement(new MenuItem("Xóa", this, 1056, null));
            }
            showDetailsWithSet(Soldier.emptyTable[selected]);
        }
    }

    /**
     * The toggle rows send command 1003 or 1005 to the training screen, then collapse and close
     * the panel.
     */
    private void onIconSelect() {
        if (selected == -1 || selected >= itemCount) {
            return;
        }
        switch (selected) {
            case 0:
                GameScreen.trainingScreen.onCommand(1003, null);
                rowExpanded = false;
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                targetOffset = 0;
                offsetAnim = 0;
                close();
                return;
            case 1:
                GameScreen.trainingScreen.onCommand(1005, null);
                rowExpanded = false;
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                targetOffset = 0;
                offsetAnim = 0;
                close();
                break;
            default:
                break;
        }
    }

    /**
     * Row 0, the world chat, offers only a chat prompt (1035). Mail rows offer delete, delete all
     * and reply, plus add friend unless the sender is named "ADMIN".
     */
    private void onMailSelect() {
        if (selected == -1) {
            return;
        }
        ShopEntry mail = (ShopEntry) chatLog.elementAt(selected);
        actionMenu = new ItemList("cmd do fire mail");
        if (selected > 0) {
            actionMenu.addElement(new MenuItem(ConfigForm.getDeleteLabel(), this, 1030, null));
            actionMenu.addElement(new MenuItem(ConfigForm.getDeleteAllLabel(), this, 1031, null));
            actionMenu.addElement(new MenuItem(ConfigForm.getReplyLabel(), this, 1032, mail));
            if (!mail.senderName.equals("ADMIN")) {
                actionMenu.addElement(new MenuItem(ConfigForm.getAddFriendLabel(), this, 1033, mail));
            }
        } else {
            actionMenu.addElement(new MenuItem("Chat", this, 1035, null));
        }
        showMailInfo(mail);
    }

    /**
     * Splits each button label to fit 36 pixels, which leaves a margin inside the 42-pixel button.
     */
    private void buildActionLabels() {
        actionLabels = new String[actionMenu.size()][];
        for (int i = 0; i < actionMenu.size(); i++) {
            MenuItem item = (MenuItem) actionMenu.elementAt(i);
            actionLabels[i] = Fonts.fontPlain.splitLines(item.label, 36);
        }
    }

    private void fireShop() {
        // An empty row (no slot, or no item in it) is drawn blank and offers nothing.
        if (selected == -1 || selected >= itemCount || Soldier.gunTable[tabIndex][selected] == null || Soldier.gunTable[tabIndex][selected].info == null) {
            return;
        }
        // shopKind 1 offers buying 1, 10 or 50 (1020 to 1022); shopKind 0 offers one buy button;
        // any other value shows details with no buttons.
        actionMenu = new ItemList("cmd do fire shop");
        selectedRecord = Soldier.gunTable[tabIndex][selected];
        if (shopKind == 1) {
            actionMenu.addElement(new MenuItem(ConfigForm.getBuyLabel() + " 1", this, 1020, selectedRecord));
            actionMenu.addElement(new MenuItem(ConfigForm.getBuyLabel() + " 10", this, 1021, selectedRecord));
            actionMenu.addElement(new MenuItem(ConfigForm.getBuyLabel() + " 50", this, 1022, selectedRecord));
        }
        if (shopKind == 0) {
            actionMenu.addElement(new MenuItem(ConfigForm.getBuyLabel(), this, 1020, selectedRecord));
        }
        showRecordInfo(selectedRecord);
    }

    /**
     * A squad with a gold price that is not -1 is bought with gold (1090); otherwise, with a
     * diamond price that is not -1, with diamonds (1091); with neither, no button is added.
     */
    private void fireSquadMenu() {
        if (selected == -1) {
            return;
        }
        actionMenu = new ItemList("cmd do fire biet doi");
        Team team;
        if ((team = (Team) squadList.elementAt(selected)).goldPrice != -1) {
            actionMenu.addElement(new MenuItem(ConfigForm.getBuyLabel(), this, 1090, team));
        } else if (team.diamondPrice != -1) {
            actionMenu.addElement(new MenuItem(ConfigForm.getBuyLabel(), this, 1091, team));
        }
        showTeamInfo(team);
    }

    /**
     * Builds buttons for an equipment row. Team slots (rows 0 to 6) offer remove (1050) and use
     * (1093). Primary slots offer equip when their type is not 10, store-in-bag under the rules
     * below, store-in-box (1052), and sell (1058) when the left panel is a shop or use (1059)
     * otherwise.
     */
    private void fireEquipped() {
        if (selected == -1 || selected >= itemCount) {
            return;
        }
        if (selected < 7) {
            if (Soldier.teamTable[selected] != null) {
                actionMenu = new ItemList("cmd o fire my equip");
                actionMenu.addElement(new MenuItem("Tháo ra", this, 1050, null));
                actionMenu.addElement(new MenuItem("Sử dụng", this, 1093, null));
                showDetails(Soldier.teamTable[selected]);
            }
            return;
        }
        if (Soldier.primaryTable[selected - 7] != null) {
            actionMenu = new ItemList("cmd do fire my equip");
            if (Soldier.primaryTable[selected - 7].info.type == 10) {
                // Store-in-bag is offered for non-special items and for ids 220 and 221 while the
                // bag holds fewer than two of that id. countItemsById returns -1 for other ids, so
                // non-special items always qualify.
                if (!Soldier.primaryTable[selected - 7].special || Soldier.primaryTable[selected - 7].info.id == 220 || Soldier.primaryTable[selected - 7].info.id == 221) {
                    int count;
                    if ((count = countItemsById(Soldier.primaryTable[selected - 7].info.id)) < 2) {
                        actionMenu.addElement(new MenuItem("Cất vào balô", this, 1054, null));
                    }
                }
            } else if (Soldier.primaryTable[selected - 7].info.type == 5) {
                actionMenu.addElement(new MenuItem("Trang bị", this, 1051, null));
                int count;
                if (!Soldier.primaryTable[selected - 7].special || Soldier.primaryTable[selected - 7].info.id == 220 || Soldier.primaryTable[selected - 7].info.id == 221) {
                    if ((count = countItemsById(Soldier.primaryTable[selected - 7].info.id)) < 2) {
                        actionMenu.addElement(new MenuItem("Cất vào balô", this, 1054, null));
                    }
                }
            } else {
                actionMenu.addElement(new MenuItem("Trang bị", this, 1051, null));
            }
            actionMenu.addElement(new MenuItem("Cất vào rương", this, 1052, null));
            if (GameScreen.leftPanel.mode == 1 || GameScreen.leftPanel.mode == 0) {
                actionMenu.addElement(new MenuItem("Bán", this, 1058, null));
            } else {
                actionMenu.addElement(new MenuItem("Sử dụng", this, 1059, null));
            }
            showDetailsWithSet(Soldier.primaryTable[selected - 7]);
        }
    }

    /**
     * Counts bag slots that hold id 220 or 221 and returns the count for the id asked; any other
     * id gives -1.
     */
    private static int countItemsById(int i) {
        if (i != 220 && i != 221) {
            return -1;
        }
        int count1 = 0;
        int count2 = 0;
        for (int k = 0; k < Soldier.emptyTable.length; k++) {
            if (Soldier.emptyTable[k] != null) {
                if (Soldier.emptyTable[k].info.id == 220) {
                    count1++;
                }
                if (Soldier.emptyTable[k].info.id == 221) {
                    count2++;
                }
            }
        }
        if (i == 220) {
            return count1;
        }
        if (i == 221) {
            return count2;
        }
        return -1;
    }

    /**
     * Shop slot under the selection in the current tab, or null when nothing is selected.
     */
    private Slot selectedSlot() {
        if (selected == -1) {
            return null;
        }
        return Soldier.gunTable[tabIndex][selected];
    }

    /**
     * Builds the detail text for a slot and passes it to setTextLines. It drops stats marked
     * missing by an earlier comparison, compares the rest with the equipped item of the same type,
     * colours gains with code 1, losses with 7 and the rest with 0, then adds the required level,
     * a divider and the description.
     */
    private void showRecordInfo(Slot entry) {
        String text = null;
        String text2 = "";
        if (entry.stats != null) {
            Stat[] stats = copyStats(entry.stats);
            int i = 0;
            // The slot's own stats are written back without the missing entries, so a comparison
            // appended on an earlier open does not pile up.
            for (i = 0; i < entry.stats.length; i++) {
                if (entry.stats[i].missing) {
                    stats = removeStat(stats, entry.stats[i]);
                }
            }
            entry.stats = copyStats(stats);
            boolean hasSetBonus = hasMatchingSet(entry);
            for (i = 0; i < entry.stats.length; i++) {
                if (!hasSetBonus) {
                    if (!(text = entry.stats[i].describe()).equals("")) {
                        if (i != 0) {
                            text2 = text2 + "\n";
                        }
                        text2 = text2 + "|0|1|" + text;
                    }
                } else {
                    if (entry.stats[i].missing) {
                        // A stat only the equipped item has shows its name and the negative
                        // difference.
                        text = entry.stats[i].getName() + entry.stats[i].diff;
                    } else if (entry.stats[i].diff != 0) {
                        // Example: a stat that is 3 higher than the equipped item's shows its
                        // description followed by " (+3)".
                        text = entry.stats[i].describe() + " (" + (entry.stats[i].diff > 0 ? "+" : "") + entry.stats[i].diff + ")";
                    } else {
                        text = entry.stats[i].describe();
                    }
                    if (!text.equals("")) {
                        if (i != 0) {
                            text2 = text2 + "\n";
                        }
                        if (entry.stats[i].diff > 0) {
                            text2 = text2 + "|1|1|" + text;
                        } else if (entry.stats[i].diff < 0) {
                            text2 = text2 + "|7|1|" + text;
                        } else {
                            text2 = text2 + "|0|1|" + text;
                        }
                    }
                }
            }
        }
        text2 = text2 + "\n|0|1| Cấp độ yêu cầu: " + entry.info.level;
        text2 = text2 + "\n--";
        text2 = text2 + "\n|3|" + entry.info.description;
        setTextLines(text2);
    }

    /**
     * Squad details: name and hours in code 0, a divider, then the required level in code 3.
     */
    private void showTeamInfo(Team team) {
        String text2 = "";
        text2 = text2 + "|0|1|" + team.name;
        text2 = text2 + "\n|0|1|Thời gian: " + team.hours + " giờ";
        text2 = text2 + "\n--";
        text2 = text2 + "\n|3|Cấp độ yêu cầu: " + team.requiredLevel;
        setTextLines(text2);
    }

    public final void onCommand(int id, Object data) { onAction(id, data); }

    /**
     * Handles every button id from this panel's menus and prompts. Some ids chain: 1020 to 1022
     * set the amount and run 1028, and 1060 runs 1063, which runs 1064. Apart from the early
     * returns on empty prompt text, each call ends in returnToMain, which clears input.
     */
    public final void onAction(int actionId, Object entry) {
        new StringBuffer("id action=").append(actionId).toString();
        MathUtils.placeholder();
        if (actionId == 1000) {
            GameScreen.tableScreen.onCommand(1013, null);
        }
        if (actionId == 1001) {
            sendUseItem(selectedRecord, 1);
        }
        if (actionId == 1002) {
            GameScreen.clearPopup();
        }
        if (actionId == 1003) {
            sendUseItem(selectedSlot(), buyAmount);
        }
        if (actionId == 1004) {
            sendUseItem(selectedSlot(), buyAmount);
        }
        if (actionId == 1009) {
            close();
        }
        if (actionId == 1020) {
            buyAmount = 1;
            onAction(1028, entry);
        }
        if (actionId == 1021) {
            buyAmount = 10;
            onAction(1028, entry);
        }
        if (actionId == 1022) {
            buyAmount = 50;
            onAction(1028, entry);
        }
        if (actionId == 1026) {
            GameScreen.clearPopup();
        }
        if (actionId == 1027) {
            waitingInput = false;
            GameScreen.clearPopup();
        }
        // With a gold or diamond price it asks for confirmation, and confirming runs 1029.
        // Example: 50 gold times 10 shows 500 with the gold label. A slot with neither price is
        // bought at once with currency 0.
        if (actionId == 1028) {
            Slot selectedRecord;
            GameScreen.clearPopup();
            String priceStr = "";
            if ((selectedRecord = (Slot) entry).goldPrice > 0) {
                priceStr = selectedRecord.goldPrice * buyAmount + " " + ConfigForm.getGoldLabel();
            } else if (selectedRecord.diamondPrice > 0) {
                priceStr = selectedRecord.diamondPrice * buyAmount + " " + ConfigForm.getDiamondLabel();
            }
            if (priceStr.equals("")) {
                CardService.getInstance().buyItem((byte) 0, selectedRecord.info.id, (byte) buyAmount);
            } else {
                String name2 = buyAmount > 1 ? buyAmount + " vật phẩm " + selectedRecord.info.name : "vật phẩm " + selectedRecord.info.name;
                GameScreen.showDialogWithButtons(ConfigForm.getBuyPromptPrefix() + name2 + ConfigForm.getPriceText() + priceStr + ConfigForm.getConfirmSuffix(), new MenuItem(ConfigForm.getInfoLabel(), this, 1029, entry), new MenuItem(ConfigForm.getNoLabel(), this, 1026, null));
            }
        }
        if (actionId == 1029) {
            sendUseItem((Slot) entry, buyAmount);
        }
        // Deleting mail rebuilds the list; loadChat adds the world-chat row back if the log became
        // empty.
        if (actionId == 1030 && selected != -1) {
            chatLog.removeElementAt(selected);
            loadChat();
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        if (actionId == 1031) {
            chatLog.removeAllElements();
            loadChat();
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        // Reply opens a prompt whose confirm (1034) sends the text to the mail's sender; cancel is
        // 1026.
        if (actionId == 1032) {
            ShopEntry mail = (ShopEntry) entry;
            GameScreen.cardForm.showPrompt("Tán gẫu với " + mail.senderName, new MenuItem("", this, 1034, entry), new MenuItem(ConfigForm.getCancelLabel(), this, 1026, null), 0);
            GameScreen.cardForm.activate();
            if (GameScreen.hasTouch) {
                GameScreen.cardForm.cardField.activate();
            }
        }
        if (actionId == 1033) {
            ShopEntry mail = (ShopEntry) entry;
            CardService.getInstance().friendRequest((byte) 1, mail.senderId);
            MessageBanner.start();
        }
        // Empty text abandons the send, and the prompt is left as it is.
        if (actionId == 1034) {
            if (GameScreen.cardForm.cardField.getText().equals("")) {
                returnToMain();
                return;
            }
            ShopEntry mail = (ShopEntry) entry;
            CardService.getInstance().sendChat(mail.senderId, GameScreen.cardForm.cardField.getText());
            GameScreen.clearPopup();
        }
        if (actionId == 1035) {
            GameScreen.cardForm.showPrompt("Chat thế giới", new MenuItem("", this, 1036, entry), new MenuItem(ConfigForm.getCancelLabel(), this, 1026, null), 0);
            GameScreen.cardForm.activate();
            if (GameScreen.hasTouch) {
                GameScreen.cardForm.cardField.activate();
            }
        }
        if (actionId == 1036) {
            if (GameScreen.cardForm.cardField.getText().equals("")) {
                returnToMain();
                return;
            }
            CardService.getInstance().sendChat(-1, GameScreen.cardForm.cardField.getText());
            GameScreen.clearPopup();
        }
        if (actionId == 1037) {
            Soldier soldier = (Soldier) entry;
            CardService.getInstance().friendRequest((byte) 1, soldier.playerId);
            MessageBanner.start();
        }
        // The move actions send a move code and a slot index. Equipment rows pass selected - 7 to
        // address primary slots; 1050, 1053 and 1056 pass the row itself.
        if (actionId == 1050) {
            CardService.getInstance().moveItem((byte) 5, (byte) selected);
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        if (actionId == 1051) {
            CardService.getInstance().moveItem((byte) 4, (byte) (selected - 7));
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        if (actionId == 1052) {
            CardService.getInstance().moveItem((byte) 1, (byte) (selected - 7));
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        if (actionId == 1053) {
            CardService.getInstance().moveItem((byte) 0, (byte) selected);
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        if (actionId == 1054) {
            CardService.getInstance().moveItem((byte) 6, (byte) (selected - 7));
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        if (actionId == 1055) {
            CardService.getInstance().moveItem((byte) 7, (byte) (selected - 7));
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        if (actionId == 1056) {
            CardService.getInstance().moveItem((byte) 7, (byte) selected);
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        if (actionId == 1057) {
            CardService.getInstance().useBagItem((byte) selected);
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
            close();
        }
        // Selling or using needs a primary row, 7 or above.
        if (actionId == 1058 && (selected - 7) >= 0) {
            CardService.getInstance().sellItem((byte) (selected - 7));
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        if (actionId == 1059 && (selected - 7) >= 0) {
            CardService.getInstance().useItem((byte) (selected - 7));
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        // Spends a point only when one is left. 1063 sends it, adds the stat's bonus locally, and
        // 1064 rebuilds the button list, which offers another raise only while points remain.
        if (actionId == 1060 && (potential - 1) >= 0) {
            potential--;
            onAction(1063, null);
        }
        if (actionId == 1063) {
            CardService.getInstance().addPotentialPoint((byte) selected);
            statValues[selected] += itemBonuses[selected];
            onAction(1064, null);
        }
        if (actionId == 1064) {
            actionMenu = new ItemList("cmd action 1-64");
            if (potential > 0) {
                actionMenu.addElement(new MenuItem("Tăng", this, 1060, null));
            }
        }
        if (actionId == 1070) {
            MessageBanner.start();
            CardService.getInstance().friendRequest((byte) 2, ((Soldier) entry).playerId);
        }
        if (actionId == 1073) {
            Soldier soldier = (Soldier) entry;
            GameScreen.cardForm.showPrompt("Tán gẫu với " + soldier.nameLabel, new MenuItem("", this, 1074, soldier), new MenuItem(ConfigForm.getCancelLabel(), this, 1026, null), 0);
            GameScreen.cardForm.activate();
            if (GameScreen.hasTouch) {
                GameScreen.cardForm.cardField.activate();
            }
        }
        if (actionId == 1074) {
            if (GameScreen.cardForm.cardField.getText().equals("")) {
                returnToMain();
                return;
            }
            Soldier soldier = (Soldier) entry;
            CardService.getInstance().sendChat(soldier.playerId, GameScreen.cardForm.cardField.getText());
            GameScreen.clearPopup();
        }
        // Buys a squad by id: 1090 with gold and 1091 with diamonds.
        if (actionId == 1090) {
            CardService.getInstance().sendRoomCommand((byte) 1, (byte) 0, String.valueOf(((Team) entry).id));
            GameScreen.showMessage(ConfigForm.getRequestSentText());
        }
        if (actionId == 1091) {
            CardService.getInstance().sendRoomCommand((byte) 1, (byte) 1, String.valueOf(((Team) entry).id));
            GameScreen.showMessage(ConfigForm.getRequestSentText());
        }
        // Picks the map under the selection, found the same way as in paintItemList, sends it and
        // closes the panel.
        if (actionId == 1092) {
            MessageBanner.start();
            int j = 0;
            for (int i3 = 0; i3 < MapManager.mapFiles.size(); i3++) {
                MapData md3 = (MapData) MapManager.mapFiles.elementAt(i3);
                if (md3.mapName.startsWith("Boss")) {
                    j++;
                }
            }
            CardService.getInstance().selectMap(MapManager.getMap(TableScreen.betTier != 4 ? selected : MapManager.mapFiles.size() - j + selected).mapId);
            close();
        }
        if (actionId == 1093) {
            CardService.getInstance().useEquippedItem((byte) selected);
            rowExpanded = false;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            targetOffset = 0;
            offsetAnim = 0;
        }
        // Starts a two-step prompt: 1095 reads the room number and opens a second prompt for the
        // area, and 1096 sends roomNumber * 1000 + area. Room 12 in area 3 is sent as "12003".
        if (actionId == 1094) {
            waitingInput = true;
            GameScreen.cardForm = new CardEntryDialog();
            GameScreen.cardForm.showPrompt("Nhập số phòng", new MenuItem(ConfigForm.getModeLabel(), this, 1095, null), new MenuItem(ConfigForm.getCancelLabel(), this, 1027, null), 1);
            GameScreen.cardForm.activate();
            if (GameScreen.hasTouch) {
                GameScreen.cardForm.cardField.activate();
            }
        }
        if (actionId == 1095) {
            GameScreen.clearPopup();
            if (GameScreen.cardForm.cardField.getText() == null || GameScreen.cardForm.cardField.getText().equals("")) {
                returnToMain();
                return;
            }
            int roomNumber = Integer.parseInt(GameScreen.cardForm.cardField.getText());
            GameScreen.cardForm = new CardEntryDialog();
            GameScreen.cardForm.showPrompt("Nhập khu vực", new MenuItem(ConfigForm.getModeLabel(), this, 1096, new StringBuffer(String.valueOf(roomNumber)).toString()), new MenuItem(ConfigForm.getCancelLabel(), this, 1027, null), 1);
            GameScreen.cardForm.activate();
            if (GameScreen.hasTouch) {
                GameScreen.cardForm.cardField.activate();
            }
        }
        if (actionId == 1096) {
            // The room number is carried as a string in the second prompt's button data.
            int roomNumber = Integer.parseInt((String) entry);
            GameScreen.clearPopup();
            if (GameScreen.cardForm.cardField.getText() == null || GameScreen.cardForm.cardField.getText().equals("")) {
                returnToMain();
                return;
            }
            int area = Integer.parseInt(GameScreen.cardForm.cardField.getText());
            CardService.getInstance().sendRoomCommand((byte) 2, (byte) -1, new StringBuffer(String.valueOf(roomNumber * 1000 + area)).toString());
            MessageBanner.start();
        }
        returnToMain();
    }

    /**
     * Ends the current press and clears all pointer and key state, so the input that triggered an
     * action is not handled twice.
     */
    private void returnToMain() {
        pressing = false;
        GameScreen.resetInputFlags();
        GameScreen.clearPressedKeys();
        GameScreen.clearHeldKeys();
    }

    /**
     * Buys quantity buyAmount with currency 0 when the slot has a gold price, or 1 when it has a
     * diamond price. It sends nothing when it has neither, and clears the popup either way.
     */
    private static void sendUseItem(Slot entry, int buyAmount) {
        if (entry.goldPrice > 0) {
            CardService.getInstance().buyItem((byte) 0, entry.info.id, (byte) buyAmount);
        } else if (entry.diamondPrice > 0) {
            CardService.getInstance().buyItem((byte) 1, entry.info.id, (byte) buyAmount);
        }
        GameScreen.clearPopup();
    }

    /**
     * Opens the shop as mode 0 in the left layout, with shopKind choosing which buy buttons
     * appear.
     */
    public final void openMenu(byte i) {
        shopKind = i;
        mode = 0;
        openMode(0);
        reloadTabItems();
    }

    public final void openTopPlayers() {
        mode = 18;
        openMode(0);
        loadTopPlayers();
    }

    /**
     * Rows come from the ranking table of the current tab.
     */
    private void loadTopPlayers() {
        rowHeight = 24;
        itemCount = Soldier.soldierTable[tabIndex].length;
        new StringBuffer(">>>> n top ").append(tabIndex).append(" = ").append(itemCount).toString();
        MathUtils.placeholder();
        updateScrollLimit();
    }

    public final void openInventory() {
        mode = 2;
        openMode(0);
        setInventoryCount();
    }

    public final void openCombined() {
        mode = 5;
        openMode(0);
        setMixedCount();
    }

    public final void openIcons() {
        // The first label follows TrainingScreen.showLevelIcons each time the panel opens.
        iconToggleLabels[0] = (TrainingScreen.showLevelIcons ? "Tắt" : "Bật") + " icon";
        mode = 16;
        openMode(0);
        if (tabIndex == 0) {
            itemCount = Soldier.emptyTable.length;
        } else {
            itemCount = iconToggleLabels.length;
        }
        updateScrollLimit();
    }

    public final void openChat() {
        mode = 6;
        openMode(0);
        loadChat();
    }

    /**
     * Opens the equipment list as mode 4 in the right-side layout.
     */
    public final void openInventoryTab() {
        mode = 4;
        openMode(1);
        setEquipCount();
    }

    public static void noOp() {}

    /**
     * When betTier is 4 the list holds only maps named with a "Boss" prefix; otherwise it holds
     * the rest.
     */
    public final void openMaps() {
        mode = 17;
        openMode(0);
        int j = 0;
        for (int i1 = 0; i1 < MapManager.mapFiles.size(); i1++) {
            MapData map = (MapData) MapManager.mapFiles.elementAt(i1);
            if (map.mapName.startsWith("Boss")) {
                j++;
            }
        }
        if (TableScreen.betTier != 4) {
            itemCount = MapManager.mapFiles.size() - j;
        } else {
            itemCount = j;
        }
        updateScrollLimit();
    }

    /**
     * Opens the room list; itemList must hold the rooms before this call.
     */
    public final void openRooms() {
        mode = 8;
        openMode(0);
        itemCount = itemList.size();
        updateScrollLimit();
    }

    public final void openFriends(ItemList friends) {
        friendList = friends;
        new StringBuffer("set friend size= ").append(friends.size()).toString();
        MathUtils.placeholder();
        mode = 9;
        openMode(0);
        itemCount = friends.size();
        updateScrollLimit();
    }

    public static void noOpA() {}

    public static void noOpB() {}

    /**
     * Opens the stat panel. It loads the icons, reads the player's points and copies the base
     * values. A panel that is already active keeps its layout and selection and only takes the new
     * values.
     */
    public final void openStats() {
        loadItemIcons();
        potential = MyMidlet.player.potentialPoints;
        statValues = new int[6];
        for (int i = 0; i < 6; i++) {
            statValues[i] = itemCosts[i];
        }
        mode = 7;
        itemCount = statNames.length;
        if (!isActive) {
            openMode(0);
            refreshCount();
        }
    }

    public final void openSquad(ItemList items) {
        mode = 15;
        openMode(0);
        setSquadList(items);
    }

    private void showMailInfo(ShopEntry entry) {
        String text = "|0|1|" + entry.content;
        setTextLines(text);
    }

    /**
     * Compares the slot with the first team slot of the same item type, when both have stats. It
     * replaces the slot's stats with the compared copy and returns true; it returns false when
     * there is no such slot.
     */
    private boolean hasMatchingSet(Slot entry) {
        for (int i = 0; i < Soldier.teamTable.length; i++) {
            if (Soldier.teamTable[i] != null && Soldier.teamTable[i].info.type == entry.info.type && entry.stats != null && Soldier.teamTable[i].stats != null) {
                entry.stats = removeMatching(entry.stats, Soldier.teamTable[i].stats);
                return true;
            }
        }
        return false;
    }

    /**
     * Sets each stat's diff against the stat of the same kind on the equipped item, or to its full
     * value when there is none, then appends the equipped-only kinds as missing with a negative
     * diff. Example: attack 10 and defense 5 against attack 7 and luck 3 give +3, +5, and luck -3
     * marked missing.
     */
    private Stat[] removeMatching(Stat[] base, Stat[] exclude) {
        for (int i = 0; i < base.length; i++) {
            for (int j = 0; j < exclude.length; j++) {
                if (base[i] != null && exclude[j] != null && base[i].kind != null && exclude[j].kind != null) {
                    if (base[i].kind.id == exclude[j].kind.id) {
                        base[i].diff = base[i].value - exclude[j].value;
                        break;
                    }
                    if (j == exclude.length - 1) {
                        base[i].diff = base[i].value;
                    }
                }
            }
        }
        Stat[] result2 = copyStats(base);
        for (int i = 0; i < exclude.length; i++) {
            // stats only the equipped item has are appended as losses
            for (int j = 0; j < base.length; j++) {
                if (base[j] != null && exclude[i] != null && base[j].kind != null && exclude[i].kind != null) {
                    if (exclude[i].kind.id == base[j].kind.id) {
                        break;
                    }
                    if (j == base.length - 1) {
                        Stat entry = new Stat();
                        entry.kind = exclude[i].kind;
                        entry.value = exclude[i].value;
                        entry.diff = -1 * exclude[i].value;
                        entry.missing = true;
                        result2 = appendStat(result2, entry);
                    }
                }
            }
        }
        return copyStats(result2);
    }

    /**
     * Returns a copy of base with one more element; the existing stats are copied into new objects
     * and the new one goes last.
     */
    private static Stat[] appendStat(Stat[] base, Stat entry) {
        Stat[] result = new Stat[base.length + 1];
        for (int i = 0; i < base.length; i++) {
            result[i] = new Stat();
            result[i].kind = base[i].kind;
            result[i].value = base[i].value;
            result[i].diff = base[i].diff;
            result[i].missing = base[i].missing;
        }
        result[result.length - 1] = entry;
        return result;
    }

    /**
     * Removes the first stat whose kind is the same object as entry's. When none matches, base is
     * returned unchanged.
     */
    private static Stat[] removeStat(Stat[] base, Stat entry) {
        int removeIndex = 0;
        for (int i = 0; i < base.length; i++) {
            if (base[i].kind == entry.kind) {
                removeIndex = i;
                break;
            }
            if (i == base.length - 1) {
                return base;
            }
        }
        Stat[] newStats = new Stat[base.length - 1];
        for (int i = 0; i < newStats.length; i++) {
            if (i < removeIndex) {
                newStats[i] = base[i];
            } else {
                newStats[i] = base[i + 1];
            }
        }
        return newStats;
    }

    /**
     * Fresh Stat objects, so later diff changes do not reach the source array.
     */
    private static Stat[] copyStats(Stat[] source) {
        Stat[] copy = new Stat[source.length];
        for (int i = 0; i < source.length; i++) {
            copy[i] = new Stat();
            copy[i].kind = source[i].kind;
            copy[i].value = source[i].value;
            copy[i].diff = source[i].diff;
            copy[i].missing = source[i].missing;
        }
        return copy;
    }

    /**
     * Same detail builder as showRecordInfo, used for box, bag and primary slots.
     */
    private void showDetailsWithSet(Slot entry) {
        String text = null;
        String text2 = "";
        if (entry.stats != null) {
            Stat[] stats = copyStats(entry.stats);
            int i = 0;
            for (i = 0; i < entry.stats.length; i++) {
                if (entry.stats[i].missing) {
                    stats = removeStat(stats, entry.stats[i]);
                }
            }
            entry.stats = copyStats(stats);
            boolean hasSetBonus = hasMatchingSet(entry);
            for (i = 0; i < entry.stats.length; i++) {
                if (!hasSetBonus) {
                    if (!(text = entry.stats[i].describe()).equals("")) {
                        if (i != 0) {
                            text2 = text2 + "\n";
                        }
                        text2 = text2 + "|0|1|" + text;
                    }
                } else {
                    if (entry.stats[i].missing) {
                        text = entry.stats[i].getName() + entry.stats[i].diff;
                    } else if (entry.stats[i].diff != 0) {
                        text = entry.stats[i].describe() + " (" + (entry.stats[i].diff > 0 ? "+" : "") + entry.stats[i].diff + ")";
                    } else {
                        text = entry.stats[i].describe();
                    }
                    if (!text.equals("")) {
                        if (i != 0) {
                            text2 = text2 + "\n";
                        }
                        if (entry.stats[i].diff > 0) {
                            text2 = text2 + "|1|1|" + text;
                        } else if (entry.stats[i].diff < 0) {
                            text2 = text2 + "|7|1|" + text;
                        } else {
                            text2 = text2 + "|0|1|" + text;
                        }
                    }
                }
            }
        }
        text2 = text2 + "\n|0|1| Cấp độ yêu cầu: " + entry.info.level;
        text2 = text2 + "\n--";
        text2 = text2 + "\n|3|" + entry.info.description;
        setTextLines(text2);
    }

    /**
     * Detail text for team slots: the stats in code 0 with no comparison, then the level, a
     * divider and the description.
     */
    private void showDetails(Slot entry) {
        String text = null;
        String text2 = "";
        if (entry.stats != null) {
            for (int i = 0; i < entry.stats.length; i++) {
                if (!(text = entry.stats[i].describe()).equals("")) {
                    if (i == 0) {
                        text2 = text2 + "|0|1|" + text;
                    } else {
                        text2 = text2 + "\n|0|1|" + text;
                    }
                }
            }
        }
        text2 = text2 + "\n|0|1| Cấp độ yêu cầu: " + entry.info.level;
        text2 = text2 + "\n--";
        text2 = text2 + "\n|3|" + entry.info.description;
        setTextLines(text2);
    }

    /**
     * Wraps the detail text at textWidth - 10 = 164 pixels and sizes the expanded row. actionMenu
     * must already be set. Example: 5 lines with buttons give 60 + 33 + 24 = 117, so the rows
     * below move down by 94.
     */
    private void setTextLines(String s) {
        textLines = Fonts.fontPlain.splitLines(s, textWidth - 10);
        if (actionMenu.size() > 0) {
            contentHeight = textLines.length * 12 + 33 + rowHeight;
        } else {
            contentHeight = textLines.length * 12 + rowHeight;
        }
        buildActionLabels();
        offsetAnim = 0;
        targetOffset = contentHeight - (rowHeight - 1);
    }

    public static int defaultValue() {
        return 0;
    }

    public static void logAction(int action, String param) {
        if (param != null && !param.equals("")) {
            new StringBuffer(String.valueOf(ConfigForm.getRoomTitle())).append(" ").append(param).toString();
            return;
        }
        new StringBuffer(String.valueOf(ConfigForm.getRoomTitle())).append(" ").append(action).toString();
        new StringBuffer(String.valueOf(action)).toString();
    }

    /**
     * Renames room row index in itemList; paintRooms shows the new name on the next frame.
     */
    public final void setEntryText(int index, String text) {
        CharacterStats entry = (CharacterStats) itemList.elementAt(index);
        entry.name = text;
    }
}
