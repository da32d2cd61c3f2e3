package selnoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.ConfigForm;
import unnamed.TrainingScreen;

/**
 * The room job by keys: join a board kept by a computer host, get ready, and the host starts the
 * match; a ready player may not leave meanwhile.
 */
public class RoomTest {

    @Test
    public void joinGetReadyAndTheHostStartsTheMatch() throws Exception {
        RoomSteps.login(true);
        RoomSteps.join(RoomSteps.HOSTED_BOARD_100);
        assertTrue("the computer host sits at the board", RoomSteps.other() != null);
        assertFalse(RoomSteps.seat(MyMidlet.player.playerId).ready);

        Harness.press(Harness.RIGHT_SOFT); // ready (1007)
        Harness.await("the server's ready flag", () -> RoomSteps.seat(MyMidlet.player.playerId).ready);

        Harness.press(Harness.LEFT_SOFT); // the room menu (1001), then leave (1009)
        RoomSteps.choose(1009);
        assertEquals(RoomSteps.words(ConfigForm.getBattleLeaveMsg()), RoomSteps.message());
        assertSame(GameScreen.tableScreen, GameScreen.gameState);
        Harness.press(Harness.FIRE); // OK

        Harness.await("the match", () -> GameScreen.gameState == GameScreen.trainingScreen);
        assertSame(TrainingScreen.class, GameScreen.gameState.getClass());
    }
}
