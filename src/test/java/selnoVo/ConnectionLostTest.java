package selnoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import standin.GameServer;
import unnamed.ClothesScreen;
import unnamed.DialogHandler;
import unnamed.MenuItem;

public class ConnectionLostTest {

    /**
     * In session, the stand-in goes away: the lost-connection dialog (2001) leads back to the server
     * screen (two servers). Play with the stand-in still down: the connection-error dialog (2001 or
     * 2000). With the stand-in back on the same ports, Play logs in again.
     */
    @Test
    public void lostConnectionDialogsLeadBackAndPlayLogsInAgain() throws Exception {
        Harness.start();
        Harness.play();
        Object creation = GameScreen.gameState;
        Harness.frames(20); // a drop in the first 500 ms of a session counts as a connection error
        int port = Harness.server.getGamePort();
        Harness.server.stop();

        Harness.await("the lost-connection dialog", () -> GameScreen.activePopup == GameScreen.messageBox);
        MenuItem ok = GameScreen.messageBox.centerCommand;
        assertSame(DialogHandler.instance, ok.handler);
        assertEquals(2001, ok.action);
        assertNull(GameScreen.messageBox.rightCommand);
        Harness.tap(ok);
        Harness.await("the server screen", () -> GameScreen.gameState == GameScreen.serverSelectScreen);
        assertNull(GameScreen.activePopup);

        Harness.tap((MenuItem) Harness.field(GameScreen.serverSelectScreen, "playButton"));
        Harness.await("the connection-error dialog", () -> GameScreen.activePopup == GameScreen.messageBox
                && GameScreen.messageBox.rightCommand != null);
        assertEquals(2001, GameScreen.messageBox.leftCommand.action);
        assertEquals(2000, GameScreen.messageBox.rightCommand.action);
        Harness.tap(GameScreen.messageBox.rightCommand);
        Harness.await("the server screen", () -> GameScreen.gameState == GameScreen.serverSelectScreen
                && GameScreen.activePopup == null);

        Harness.server = GameServer.start(port, port + 1);
        Harness.tap((MenuItem) Harness.field(GameScreen.serverSelectScreen, "playButton"));
        // the quick-play account logs in; the new stand-in knows no character for it yet
        Harness.await("character creation again", () -> GameScreen.gameState instanceof ClothesScreen
                && GameScreen.gameState != creation);
    }
}
