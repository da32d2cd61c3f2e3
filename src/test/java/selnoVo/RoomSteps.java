package selnoVo;

import unnamed.ClothesScreen;
import unnamed.ItemCarousel;
import unnamed.ItemList;
import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.Soldier;

/**
 * The steps of the room tests: a quick-play account with a new character, the main menu's play
 * row to the room list, a board of that list, and the room's menu strip.
 */
final class RoomSteps {

    /** Rows of the 1 vs 1 room list: after "Tìm khu vực", per bet tier a title, "Tạo khu vực" and two boards. */
    static final int FREE_BOARD_100 = 3, HOSTED_BOARD_100 = 4, HOSTED_BOARD_10000 = 12;

    /** Starts the game (on a touch phone, or a keypad phone), makes a character and waits for the main menu. */
    static void login(boolean keypad) throws Exception {
        if (keypad)
            Harness.startOnAKeypadPhone();
        else
            Harness.start();
        Harness.await("the Play button", () -> GameScreen.gameState == GameScreen.serverSelectScreen
                && Harness.field(GameScreen.serverSelectScreen, "playButton") != null);
        if (keypad)
            Harness.press(Harness.LEFT_SOFT);
        else
            Harness.tap((MenuItem) Harness.field(GameScreen.serverSelectScreen, "playButton"));
        Harness.await("character creation", () -> GameScreen.gameState instanceof ClothesScreen);
        for (char c : "roomer".toCharArray())
            Harness.press(c);
        Harness.press(Harness.LEFT_SOFT);
        Harness.await("the main menu", () -> GameScreen.gameState instanceof MenuScreen && GameScreen.activePopup == null);
        Harness.frames(20);
    }

    /** From the main menu: the battle row and its play row (taps or keys), then a board of the room list by keys. */
    static void join(int row) throws Exception {
        if (GameScreen.hasTouch) {
            tapMenuRow(0, 0);
            tapMenuRow(1, 0);
        } else {
            Harness.press(Harness.FIRE);
            Harness.press(Harness.FIRE);
        }
        Harness.await("the room list", () -> GameScreen.leftPanel.isActive && GameScreen.activePopup == null);
        while ((Integer) Harness.field(GameScreen.leftPanel, "selected") != row)
            Harness.press(Harness.DOWN);
        Harness.press(Harness.FIRE);
        Harness.await("the board", () -> GameScreen.gameState == GameScreen.tableScreen && !GameScreen.leftPanel.isActive
                && GameScreen.tableScreen.slotCount > 0 && !unnamed.MessageBanner.visible);
        Harness.frames(5);
    }

    private static void tapMenuRow(int level, int row) throws Exception {
        Object menu = Harness.field(GameScreen.gameState, "menuList");
        int x = ((int[]) Harness.field(menu, "columnX"))[level] - (Integer) Harness.field(menu, "scrollPos") + 48;
        Harness.tap(x, ((int[]) Harness.field(menu, "columnY"))[level] + 23 + row * 26);
        Harness.frames(15);
    }

    /** Picks the tile of a command in the open strip: a tap, or right and fire when it is off screen. */
    static void choose(int action) throws Exception {
        Harness.await("the menu strip", () -> GameScreen.menuHost.active && !(Boolean) Harness.field(GameScreen.menuHost, "closing"));
        ItemCarousel strip = GameScreen.menuHost;
        int[] tileY = (int[]) Harness.field(strip, "itemY");
        Harness.await("the strip to slide in", () -> tileY[tileY.length - 1] <= strip.top);
        ItemList items = (ItemList) Harness.field(strip, "items");
        int index = 0;
        while (((MenuItem) items.elementAt(index)).action != action)
            index++;
        int x = strip.left + index * 60 + 30 - (Integer) Harness.field(strip, "scrollTarget");
        if (GameScreen.hasTouch && x < GameScreen.screenWidth - 30) {
            Harness.tap(x, strip.top + 30);
        } else {
            while (strip.selectedIndex != index)
                Harness.press(Harness.RIGHT);
            Harness.press(Harness.FIRE);
        }
        Harness.await("the strip to close", () -> !GameScreen.menuHost.active || Harness.field(GameScreen.menuHost, "items") != items);
        Harness.frames(5);
    }

    /** The seated player with that id, or null. */
    static Soldier seat(int id) {
        for (int i = 0; i < 8; i++)
            if (unnamed.PlayerManager.players[i] != null && unnamed.PlayerManager.players[i].playerId == id)
                return unnamed.PlayerManager.players[i];
        return null;
    }

    /** The other player at the board. */
    static Soldier other() {
        for (int i = 0; i < 8; i++) {
            Soldier s = unnamed.PlayerManager.players[i];
            if (s != null && s.playerId != -1 && s.playerId != MyMidlet.player.playerId)
                return s;
        }
        return null;
    }

    /** The text of the message box on screen, without spaces, or null. */
    static String message() throws Exception {
        if (!(GameScreen.activePopup instanceof unnamed.MessageDialog))
            return null;
        return String.join("", (String[]) Harness.field(GameScreen.activePopup, "lines")).replace(" ", "");
    }

    static String words(String text) {
        return text.replace(" ", "").replace("\n", "");
    }
}
