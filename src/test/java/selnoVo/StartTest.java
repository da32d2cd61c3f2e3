/*
 * Starts the game on the emulator harness, waits for the server screen after the splash, taps Play
 * and waits for login to lead into character creation.
 */
package selnoVo;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import unnamed.ClothesScreen;
import unnamed.LoginScreen;
import unnamed.MenuItem;
import unnamed.ServerSelectScreen;

public class StartTest {

    @Test
    public void splashLeadsToTheServerScreenAndPlayToLogin() throws Exception {
        Harness.start();
        Harness.await("the server screen", () -> GameScreen.gameState == GameScreen.serverSelectScreen);
        // Checks the exact class, so a subclass standing in as the server screen would fail.
        assertSame(ServerSelectScreen.class, GameScreen.gameState.getClass());
        // The Play button may still be null when the screen first shows, so the tap waits for it.
        Harness.await("the Play button", () -> Harness.field(GameScreen.serverSelectScreen, "playButton") != null);
        Harness.tap((MenuItem) Harness.field(GameScreen.serverSelectScreen, "playButton"));
        Harness.await("the login screen", () -> Harness.shown.contains(LoginScreen.instance));
        // a first start has no account: the login screen asks the server for a quick-play account
        Harness.await("character creation", () -> GameScreen.gameState instanceof ClothesScreen);
    }
}
