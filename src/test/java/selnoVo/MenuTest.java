package selnoVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ClothesScreen;
import unnamed.MenuScreen;
import unnamed.Soldier;

/**
 * The main menu (MenuScreen's cascade) on a keypad phone, where it has its soft keys: right is OK
 * at the root and Back below it, the centre key runs the row, up and down move round the list.
 */
public class MenuTest {

    @BeforeClass
    public static void logInToTheMenu() throws Exception {
        Harness.startOnAKeypadPhone();
        Harness.await("the server screen", () -> GameScreen.gameState == GameScreen.serverSelectScreen);
        Harness.frames(10);
        Harness.press(Harness.LEFT_SOFT); // Play: a quick-play account, then its character
        Harness.await("character creation", () -> GameScreen.gameState instanceof ClothesScreen);
        for (char c : "menutest".toCharArray()) Harness.press(c);
        Harness.press(Harness.LEFT_SOFT); // Start
        Harness.await("the main menu", () -> GameScreen.gameState == MenuScreen.instance && GameScreen.activePopup == null);
    }

    private static String[] column(int level) throws Exception {
        return ((String[][]) Harness.field(Harness.field(MenuScreen.instance, "menuList"), "labels"))[level];
    }

    private static void press(int... keys) throws Exception {
        for (int key : keys) Harness.press(key);
    }

    /** Back to the root, on row 0. */
    private static void toTheTop() throws Exception {
        for (int i = 0; i < 3 && MenuScreen.menuLevel > 0; i++) press(Harness.RIGHT_SOFT);
        for (int i = 0; i < 5 && MenuScreen.instance.selectedIndex != 0; i++) press(Harness.UP);
    }

    @Test
    public void findMatchAndTheRankingsByKeysAndBack() throws Exception {
        toTheTop();
        // battle, then find match: a new player goes straight to the room list, which ends the wait
        press(Harness.FIRE, Harness.FIRE);
        Harness.await("the room list", () -> GameScreen.leftPanel.isActive && GameScreen.leftPanel.mode == 8 && GameScreen.activePopup == null);
        press(Harness.RIGHT_SOFT);
        Harness.await("the menu", () -> !GameScreen.leftPanel.isActive);
        press(Harness.RIGHT_SOFT, Harness.DOWN, Harness.DOWN, Harness.FIRE); // back, then info
        assertEquals(1, MenuScreen.menuLevel);
        assertArrayEquals(MenuScreen.menuItems[2], column(1));
        press(Harness.DOWN, Harness.DOWN, Harness.FIRE); // rankings
        Harness.await("the rankings", () -> GameScreen.leftPanel.isActive && GameScreen.leftPanel.mode == 18);
        assertEquals("menutest", Soldier.soldierTable[0][0].nameLabel);
        press(Harness.RIGHT_SOFT); // closes the panel, on the same list
        Harness.await("the menu", () -> !GameScreen.leftPanel.isActive);
        assertEquals(1, MenuScreen.menuLevel);
        press(Harness.RIGHT_SOFT); // back: the root, on the row that opened the list
        assertEquals(0, MenuScreen.menuLevel);
        assertEquals(2, MenuScreen.instance.selectedIndex);
        assertNull(column(1));
    }

    @Test
    public void upAndDownWrapAndBackGoesOneLevelUp() throws Exception {
        toTheTop();
        int rows = MenuScreen.rootMenuNames.length;
        press(Harness.UP);
        assertEquals(rows - 1, MenuScreen.instance.selectedIndex);
        press(Harness.DOWN);
        assertEquals(0, MenuScreen.instance.selectedIndex);
        press(Harness.DOWN, Harness.DOWN, Harness.DOWN, Harness.FIRE); // settings: graphics, forum
        assertArrayEquals(MenuScreen.menuItems[3], column(1));
        press(Harness.UP);
        assertEquals(1, MenuScreen.instance.selectedIndex);
        press(Harness.DOWN, Harness.FIRE); // graphics
        assertEquals(2, MenuScreen.menuLevel);
        assertTrue(column(2)[0].startsWith("\u0110\u1ed3 h\u1ecda: "));
        press(Harness.RIGHT_SOFT); // back one level: the same settings list, on its first row
        assertEquals(1, MenuScreen.menuLevel);
        assertArrayEquals(MenuScreen.menuItems[3], column(1));
        assertEquals(0, MenuScreen.instance.selectedIndex);
        assertNull(column(2));
        press(Harness.RIGHT_SOFT); // and the root, on settings
        assertEquals(0, MenuScreen.menuLevel);
        assertEquals(3, MenuScreen.instance.selectedIndex);
        press(Harness.RIGHT_SOFT); // at the root the right key asks to leave; No stays
        assertSame(GameScreen.messageBox, GameScreen.activePopup);
        press(Harness.RIGHT_SOFT);
        assertNull(GameScreen.activePopup);
        assertEquals(0, MenuScreen.menuLevel);
        assertSame(MenuScreen.instance, GameScreen.gameState);
    }
}
