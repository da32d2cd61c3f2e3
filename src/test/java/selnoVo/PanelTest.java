package selnoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ClothesScreen;
import unnamed.ItemList;
import unnamed.MainMenuPanel;
import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.MultiLevelMenu;
import unnamed.Slot;
import unnamed.Soldier;

/**
 * The side panel on a touch phone, against the stand-in: the shop bought from with gold and with
 * diamonds, the last tab's equipment list, equipping, empty rows and the close button; the main
 * menu's frame.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PanelTest {

    static MainMenuPanel panel;

    @BeforeClass
    public static void logInToTheMenu() throws Exception {
        Harness.start();
        Harness.await("the Play button", () -> GameScreen.gameState == GameScreen.serverSelectScreen && Harness.field(GameScreen.serverSelectScreen, "playButton") != null);
        Harness.frames(10);
        Harness.tap((MenuItem) Harness.field(GameScreen.serverSelectScreen, "playButton"));
        Harness.await("character creation", () -> GameScreen.gameState instanceof ClothesScreen);
        for (char c : "Panel".toCharArray()) Harness.keyDown(c);
        Harness.tap((MenuItem) Harness.field(GameScreen.gameState, "startButton"));
        Harness.await("the main menu", () -> GameScreen.gameState == MenuScreen.instance && GameScreen.activePopup == null);
        panel = GameScreen.leftPanel;
    }

    /** Taps a row of a column of the main menu once its sliding has stopped. */
    static void menuRow(int level, int row) throws Exception {
        menuTap(level, row * 26 + 13);
    }

    /** Taps a column of the main menu, dy below its first row's top, once its sliding has stopped. */
    static void menuTap(int level, int dy) throws Exception {
        Object menu = Harness.field(MenuScreen.instance, "menuList");
        Harness.await("the column", () -> ((String[][]) Harness.field(menu, "labels"))[level] != null);
        java.lang.reflect.Field scroll = MultiLevelMenu.class.getDeclaredField("scrollPos");
        scroll.setAccessible(true);
        int last;
        do {
            last = scroll.getInt(null);
            Harness.frames(5);
        } while (last != scroll.getInt(null));
        int x = ((int[]) Harness.field(menu, "columnX"))[level] - last + 20;
        Harness.tap(x, ((int[]) Harness.field(menu, "columnY"))[level] + 10 + dy);
    }

    static void tapTab(int tab) throws Exception {
        int width = (Integer) Harness.field(panel, "columnWidth"), gap = (Integer) Harness.field(panel, "tabSpacing");
        Harness.tap(tab * width + (tab + 1) * gap + width / 2, 14);
    }

    /** Collapses an open row, brings the row into view by keys and taps it open. */
    static void openRow(int row) throws Exception {
        if (panel.rowExpanded) Harness.press(Harness.RIGHT_SOFT);
        for (int n = 0; n < 30 && panel.selected != row; n++) Harness.press(panel.selected < row ? Harness.DOWN : Harness.UP);
        Harness.await("the list to settle", () -> panel.scrollPos == panel.scrollTarget);
        Harness.tap(60, 60 + row * 24 + 12 - panel.scrollPos);
        Harness.frames(4);
    }

    static ItemList options() throws Exception {
        return (ItemList) Harness.field(panel, "actionMenu");
    }

    static void tapOption(int i) throws Exception {
        int gap = (Integer) Harness.field(panel, "optionGap"), y = (Integer) Harness.field(panel, "optionsY");
        Harness.tap(panel.panelX + gap + i * (gap + 42) + 21, y - panel.scrollTarget + 12);
    }

    static String popupText() throws Exception {
        StringBuffer text = new StringBuffer();
        String[] lines = (String[]) Harness.field(GameScreen.activePopup, "lines");
        for (int i = 0; i < lines.length; i++) text.append(lines[i]).append(' ');
        return text.toString();
    }

    static int shopRow(int tab, String name) {
        for (int i = 0; i < Soldier.gunTable[tab].length; i++)
            if (Soldier.gunTable[tab][i].info.name.equals(name)) return i;
        throw new AssertionError(name + " is not sold in tab " + tab);
    }

    /** Buys one or ten of a row: the confirmation names the price of that many, Yes buys. */
    static String confirmPrice(int tab, String name, int option) throws Exception {
        if (panel.rowExpanded) Harness.press(Harness.RIGHT_SOFT);
        tapTab(tab);
        openRow(shopRow(tab, name));
        tapOption(option);
        assertSame(GameScreen.messageBox, GameScreen.activePopup);
        return popupText();
    }

    /** OK on the server's notice ("Da mua ..."). */
    static void dismissNotice() throws Exception {
        Harness.await("the notice", () -> GameScreen.activePopup != null);
        Harness.tap(GameScreen.activePopup.centerCommand);
    }

    @Test
    public void a_buysWithGoldAndWithDiamondsThenEquips() throws Exception {
        menuRow(0, 0);
        menuRow(1, 1); // the shop
        Harness.await("the shop", () -> panel.isActive && panel.mode == 0 && Soldier.gunTable != null);
        int coins = MyMidlet.player.coins, diamonds = MyMidlet.player.gold;
        // a gold price: the confirmation asks for it, and only gold drops
        assertTrue(confirmPrice(1, "Qu\u1ea7n chi\u1ebfn binh", 0).contains("1200 v\u00e0ng"));
        Harness.tap(GameScreen.activePopup.leftCommand);
        Harness.await("the gold to drop", () -> MyMidlet.player.coins == coins - 1200);
        assertEquals(diamonds, MyMidlet.player.gold);
        dismissNotice();
        // a diamond price, ten of them: No buys nothing; one of them, Yes: only diamonds drop
        assertTrue(confirmPrice(2, "K\u00ednh may m\u1eafn", 1).contains("100 ng\u1ecdc"));
        Harness.tap(GameScreen.activePopup.rightCommand);
        assertNull(GameScreen.activePopup);
        tapOption(0);
        assertTrue(popupText().contains("10 ng\u1ecdc"));
        Harness.tap(GameScreen.activePopup.leftCommand);
        Harness.await("the diamonds to drop", () -> MyMidlet.player.gold == diamonds - 10);
        assertEquals(coins - 1200, MyMidlet.player.coins);
        dismissNotice();
        // the last tab lists the worn items and the luggage, whose rows equip instead of buy
        Harness.press(Harness.RIGHT_SOFT);
        tapTab(Soldier.gunTable.length);
        assertEquals(7 + 20, Harness.field(panel, "itemCount"));
        int row = 7;
        while (Soldier.primaryTable[row - 7] == null || !Soldier.primaryTable[row - 7].info.name.equals("Qu\u1ea7n chi\u1ebfn binh")) row++;
        Slot bought = Soldier.primaryTable[row - 7];
        openRow(row);
        assertEquals("Trang b\u1ecb", ((MenuItem) options().elementAt(0)).label);
        tapOption(0);
        Harness.await("the trousers on the soldier", () -> Soldier.instance.bodyPart == bought.info.partId);
        assertEquals("Qu\u1ea7n chi\u1ebfn binh", Soldier.teamTable[1].info.name);
    }

    @Test
    public void b_emptyRowsOpenNothingAndTheCloseButtonCloses() throws Exception {
        // in the equipment list, after an item's row, the empty seventh worn row opens no options
        openRow(1);
        assertTrue(options().size() > 0);
        openRow(6);
        assertEquals(6, panel.selected);
        assertNull(options());
        // a tap below the last row of a short tab selects nothing
        Harness.press(Harness.RIGHT_SOFT);
        tapTab(2);
        Harness.tap(60, 60 + Soldier.gunTable[2].length * 24 + 30);
        Harness.frames(4);
        assertEquals(-1, panel.selected);
        assertFalse(panel.rowExpanded);
        // the messages panel has no tabs: its close button at the top right closes it
        Harness.press(Harness.RIGHT_SOFT);
        Harness.await("the menu", () -> !panel.isActive);
        Harness.tap(40, GameScreen.screenHeight - 4); // back to the menu's root
        menuRow(0, 2);
        menuRow(1, 1); // information, messages
        Harness.await("the messages", () -> panel.isActive && panel.mode == 6);
        Harness.frames(20);
        Harness.tap(166, 10);
        Harness.await("the panel to close", () -> !panel.isActive);
    }

    @Test
    public void c_theMenuFrameBelowTheLastRowIsNoRow() throws Exception {
        // a tap below the open column takes the menu back to its root
        Object menu = Harness.field(MenuScreen.instance, "menuList");
        Harness.tap(40, GameScreen.screenHeight - 4);
        Harness.await("the root alone", () -> ((String[][]) Harness.field(menu, "labels"))[1] == null);
        // the frame's padding under the last row runs no row past the last (a sixth would log out)
        menuTap(0, MenuScreen.rootMenuNames.length * 26 + 5);
        Harness.frames(15);
        assertSame(MenuScreen.instance, GameScreen.gameState);
    }
}
