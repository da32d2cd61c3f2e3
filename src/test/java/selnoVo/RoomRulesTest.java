/*
 * Tests the room rules through the RoomSteps and Harness helpers: one login serves the whole
 * class, and each test joins a board, acts by soft keys and numbered room-menu entries, checks the
 * seats and the shown message, then leaves for the main menu. The methods run in name order, so
 * the match test sorts last and is the only one that ends without leaving.
 */
package selnoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ConfigForm;
import unnamed.MainMenuPanel;
import unnamed.MenuScreen;
import unnamed.Soldier;
import unnamed.TableScreen;

/** The room's rules: the money for the bet before getting ready, no kicking a ready player, the host's map and start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomRulesTest {

    @BeforeClass
    public static void login() throws Exception {
        RoomSteps.login(false);
    }

    private static void leave() throws Exception {
        // Any popup still shown, such as the kick test's refusal, is cleared before the leave
        // button is tapped.
        GameScreen.clearPopup();
        Harness.tap((unnamed.MenuItem) Harness.field(GameScreen.tableScreen, "leaveButton")); // back icon (1009)
        Harness.await("the main menu", () -> GameScreen.gameState instanceof MenuScreen);
        // Twenty frames let the main menu settle before the next test joins a board.
        Harness.frames(20);
    }

    @Test
    public void readyNeedsTheMoneyForTheBet() throws Exception {
        RoomSteps.join(RoomSteps.HOSTED_BOARD_10000);
        // This is the precondition: the account must hold less than the board's bet of 10000, or
        // the ready would be accepted.
        assertTrue(MyMidlet.player.coins < 10000);
        Harness.press(Harness.RIGHT_SOFT); // ready (1007)
        assertEquals(RoomSteps.words(ConfigForm.getHintLabel()), RoomSteps.message());
        // After half a second, a seat that is still not ready and an action timer still at 0 show
        // that no ready request went out.
        Thread.sleep(500);
        assertFalse("nothing was sent", RoomSteps.seat(MyMidlet.player.playerId).ready);
        assertEquals(0, GameScreen.tableScreen.actionTimer);
        leave();
    }

    @Test
    public void theHostKicksOnlyAPlayerWhoIsNotReady() throws Exception {
        RoomSteps.join(RoomSteps.FREE_BOARD_100);
        Soldier other = RoomSteps.other();
        assertNotNull("a computer player sits down with the lone player", other);
        assertFalse(other.ready);
        int id = other.playerId;
        Harness.press(Harness.LEFT_SOFT); // room menu (1001)
        // The room menu's entries 1031 and then 1017 kick the other player; this board's computer
        // player is not ready, so its seat empties.
        RoomSteps.choose(1031);
        RoomSteps.choose(1017);
        Harness.await("the kick", () -> RoomSteps.seat(id) == null);
        leave();

        // A fresh board is joined, and entries 1027, 1026 and 2002 raise the bet to 200, which the
        // computer player takes by getting ready before the kick is tried.
        RoomSteps.join(RoomSteps.FREE_BOARD_100);
        Soldier ready = RoomSteps.other();
        int readyId = ready.playerId;
        Harness.press(Harness.LEFT_SOFT);
        RoomSteps.choose(1027); // host settings
        RoomSteps.choose(1026); // bet
        RoomSteps.choose(2002);
        Harness.await("the computer player taking the bet", () -> ready.ready);
        assertEquals(200, Harness.field(GameScreen.tableScreen, "bidAmount"));
        Harness.press(Harness.LEFT_SOFT);
        RoomSteps.choose(1031);
        RoomSteps.choose(1017);
        assertEquals(RoomSteps.words(ConfigForm.getCannotKickMsg()), RoomSteps.message());
        Thread.sleep(500);
        // The refusal is checked again after half a second, so no later reply has replaced it, and
        // the seat still holds the same Soldier object.
        assertEquals(RoomSteps.words(ConfigForm.getCannotKickMsg()), RoomSteps.message());
        assertTrue(RoomSteps.seat(readyId) == ready);
        leave();
    }

    @Test
    public void theHostPicksTheMapFromItsPicture() throws Exception {
        RoomSteps.join(RoomSteps.FREE_BOARD_100);
        byte before = TableScreen.pageIndex;
        Harness.tap(GameScreen.halfWidth, 40); // the map picture (1005)
        Harness.await("the map list", () -> GameScreen.leftPanel.isActive);
        assertEquals(17, Harness.field(GameScreen.leftPanel, "mode"));
        // The row picked always differs from the current map (1 when it is 0, otherwise 0), so the
        // wait on pageIndex can only pass after a real change.
        int row = before == 0 ? 1 : 0;
        while ((Integer) Harness.field(GameScreen.leftPanel, "selected") != row)
            Harness.press(Harness.DOWN);
        Harness.press(Harness.FIRE);
        Harness.frames(10);
        MainMenuPanel panel = GameScreen.leftPanel;
        // This taps the first option of the expanded row: panelX plus optionGap plus half of the
        // 42 px option, at optionsY less the list's scroll.
        Harness.tap((Integer) Harness.field(panel, "panelX") + (Integer) Harness.field(panel, "optionGap") + 21,
                (Integer) Harness.field(panel, "optionsY") - (Integer) Harness.field(panel, "scrollTarget") + 12); // 1092
        Harness.await("the board's new map", () -> TableScreen.pageIndex == row);
        Harness.await("the list to close", () -> !GameScreen.leftPanel.isActive && !unnamed.MessageBanner.visible);
        leave();
    }

    /** Last: the host's start ends its wait banner, so the match takes input at once. */
    @Test
    public void theMatchTheHostStartsTakesInputAtOnce() throws Exception {
        unnamed.RecordStorage.saveByte("trainarm3", 1); // training done: no tutorial hint takes the key
        RoomSteps.join(RoomSteps.FREE_BOARD_100);
        Harness.press(Harness.RIGHT_SOFT); // start (1008)
        Harness.await("the match without the wait banner", () -> GameScreen.gameState == GameScreen.trainingScreen
                && !unnamed.MessageBanner.visible);
        // No leave follows this test: a right soft key that opens the battle menu straight away
        // shows the match takes input.
        Harness.press(Harness.RIGHT_SOFT);
        Harness.await("the battle menu", () -> GameScreen.menuHost.active);
    }
}
