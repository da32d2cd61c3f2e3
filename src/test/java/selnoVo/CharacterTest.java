package selnoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import unnamed.Client;
import unnamed.ClothesScreen;
import unnamed.LoginScreen;
import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.Soldier;

/**
 * Character creation against the stand-in: a quick account without a character gets ClothesScreen;
 * Back leaves to the login screen, and Start with a name and tapped rows enters the main menu.
 */
public class CharacterTest {

    @Test
    public void backLeavesAndStartEntersTheMenuWithTheName() throws Exception {
        Harness.start();
        Harness.play();
        ClothesScreen clothes = (ClothesScreen) GameScreen.gameState;
        // Back asks first (a quick account), then leaves to the login screen
        Harness.tap(clothes.rightButton);
        assertSame(GameScreen.messageBox, GameScreen.activePopup);
        Harness.tap(GameScreen.messageBox.leftCommand);
        Harness.await("the login screen", () -> GameScreen.gameState == LoginScreen.instance);
        assertFalse(Client.getInstance().isConnected());
        // its centre key forgets the quick account; Play makes a new one
        Harness.press(Harness.FIRE);
        Harness.await("the server screen", () -> GameScreen.gameState == GameScreen.serverSelectScreen);
        Harness.play();
        clothes = (ClothesScreen) GameScreen.gameState;
        for (int i = 0; i < 4; i++) {
            Harness.keyDown("Minh".charAt(i));
            Harness.frames(1);
        }
        // a tap on the outfit row steps SWAT, SAS, SEAL, DELTA, CYBER and wraps; each outfit
        // brings its own head, body and other parts
        int[] index = (int[]) Harness.field(clothes, "optionIndices");
        int first = index[1];
        short[][] parts = new short[6][];
        for (int i = 0; i <= 5; i++) {
            Soldier s = Soldier.instance;
            parts[i] = new short[] {s.headPart, s.bodyPart, s.auxPart, s.secondaryGun, s.primaryGun, s.weaponId};
            assertEquals((first + i) % 5, index[1]);
            for (int k = 0; i > 0 && k < 4; k++)
                assertFalse("the outfit's parts change", parts[i][k] == parts[i - 1][k]);
            if (i < 5)
                tapRow(clothes, 1);
        }
        assertEquals(java.util.Arrays.toString(parts[0]), java.util.Arrays.toString(parts[5]));
        // the hair row changes the hair only, the gun row the gun only, and both wrap
        short hair = Soldier.instance.primaryGun;
        tapRow(clothes, 0);
        assertFalse(hair == Soldier.instance.primaryGun);
        assertEquals(parts[5][5], Soldier.instance.weaponId);
        for (int i = 1; i < 5; i++)
            tapRow(clothes, 0);
        assertEquals(hair, Soldier.instance.primaryGun);
        short gun = Soldier.instance.weaponId;
        for (int i = 0; i < 8; i++) {
            tapRow(clothes, 2);
            assertEquals(i == 7, gun == Soldier.instance.weaponId);
        }
        Harness.tap((MenuItem) Harness.field(clothes, "startButton"));
        Harness.await("the menu", () -> GameScreen.gameState == MenuScreen.instance && MyMidlet.player != null);
        assertEquals("Minh", MyMidlet.player.nameLabel);
        Harness.frames(5);
        assertNull(GameScreen.activePopup);
    }

    /** Taps option row i (hair, outfit, gun) where ClothesScreen draws it. */
    private static void tapRow(ClothesScreen clothes, int i) throws Exception {
        int x = (Integer) Harness.field(clothes, "panelX") + (Integer) Harness.field(clothes, "panelWidth") - 92;
        int y = (Integer) Harness.field(clothes, "panelY") + 40 + 28 * i;
        Harness.tap(x + 38, y + 12);
    }
}
