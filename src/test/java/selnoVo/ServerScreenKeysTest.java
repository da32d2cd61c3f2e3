package selnoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import org.junit.Test;

import unnamed.ClothesScreen;
import unnamed.RecordStorage;
import unnamed.ServerSelectScreen;

/** The server screen by keys, on a phone without a touch screen: the second server, then Play. */
public class ServerScreenKeysTest {

    @Test
    public void secondServerAndPlayByKeys() throws Exception {
        Harness.startOnAKeypadPhone();
        Harness.await("the subsystems", () -> GameScreen.serverSelectScreen != null);
        ServerSelectScreen screen = GameScreen.serverSelectScreen;
        Harness.await("the server screen, connected",
                () -> GameScreen.gameState == screen && ServerSelectScreen.statusIconFrame == 2);
        assertFalse(GameScreen.hasTouch);

        // down to the server box; fire opens the list; right and fire take the second server
        Harness.press(Harness.DOWN);
        assertEquals(5, screen.centerButton.action);
        Harness.press(Harness.FIRE);
        Harness.await("the server list", () -> GameScreen.menuHost.active);
        Harness.frames(15);
        Object play = Harness.field(screen, "playButton");
        pressUntil(Harness.RIGHT, () -> GameScreen.menuHost.selectedIndex == 1);
        pressUntil(Harness.FIRE, () -> (Boolean) Harness.field(GameScreen.menuHost, "closing"));
        Harness.await("the second server's answer", () -> MyMidlet.port == Harness.server.getSecondGamePort()
                && RecordStorage.loadByte("svselect") == 1 && Harness.field(screen, "playButton") != play);

        // the left soft key plays: a first start gets a quick account and creates its character
        Harness.await("the list to close", () -> !GameScreen.menuHost.active && GameScreen.activePopup == null);
        Harness.press(Harness.LEFT_SOFT);
        Harness.await("character creation", () -> GameScreen.gameState instanceof ClothesScreen);
    }

    /** Presses the key until it shows (the menu strip drops a key that comes while it clears them). */
    private static void pressUntil(int key, Harness.Check check) throws Exception {
        for (int i = 0; !check.holds(); i++) {
            if (i == 5)
                throw new AssertionError("key " + key + " had no effect");
            Harness.press(key);
        }
    }

}
