/*
 * Builds a match as the server would, by writing each message's bytes by hand and passing them to
 * GameMessageHandler, then checks what the messages do to the map and the players. msg() starts a
 * new buffer, the helpers append fields to it, and send() hands over what was written. Messages
 * must come in order: both seats, then the map, then the start. The battle screen has to be up
 * before the wind, turn, shot and hit messages.
 */
package selnoVo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import unnamed.*;

/**
 * A match started the way the server starts one (seats 8, map 75, start 20, wind 25, turn 24),
 * then a shot (22) of the other player that lands beside the local one, and the hit (51).
 */
public class BattleMessagesTest {

    /**
     * Shared by all helpers: msg() replaces both, so each message must begin with msg() before any
     * field is written.
     */
    private static ByteArrayOutputStream bytes;
    private static DataOutputStream out;

    private static DataOutputStream msg() {
        bytes = new ByteArrayOutputStream();
        return out = new DataOutputStream(bytes);
    }

    private static void shorts(int... values) throws Exception {
        for (int i = 0; i < values.length; i++)
            out.writeShort(values[i]);
    }

    /** Hands GameMessageHandler a message, one at a time with the server's (as the reader does). */
    private static void send(int command) throws Exception {
        // Pushes every field written so far into bytes before toByteArray copies them.
        out.flush();
        synchronized (GameMessageHandler.getInstance()) {
            GameMessageHandler.getInstance().handle(new NetMessage((byte) command, bytes.toByteArray()));
        }
    }

    private static void seat(int index, int id, String name) throws Exception {
        msg().writeByte(index);
        out.writeInt(id);
        out.writeUTF(name);
        out.writeShort(0);
        out.writeInt(0);
        short[] parts = {0, 1, 17, -1, -1, 57};
        for (int i = 0; i < parts.length; i++)
            out.writeShort(parts[i]);
        out.writeInt(id);
        out.writeByte(2);
        out.writeByte(2);
        send(8);
    }

    /** The first ground pixel below the top at x. */
    private static int ground(int x) {
        int y = 0;
        // Scans one pixel at a time from y 0, so x must be a column that has ground.
        while (!TrainingScreen.mapManager.collidesAt(x, y))
            y++;
        return y;
    }

    @Test
    public void theShotCarvesTheGroundAndTheHitTakesHp() throws Exception {
        MatchTest.toMenu();
        final GameMessageHandler handler = GameMessageHandler.getInstance();
        Client.getInstance().handler = new MessageListener() {
            public void onConnected() {
                handler.onConnected();
            }

            public void onDisconnect() {
                handler.onDisconnect();
            }

            public void onConnectFailed() {
                handler.onConnectFailed();
            }

            public void handle(NetMessage message) {
                synchronized (handler) {
                    handler.handle(message);
                }
            }
        };
        seat(0, 777, "Other");
        seat(1, MyMidlet.player.playerId, "Tester");
        msg().writeByte(0);
        send(75);
        int x0 = 300, x1 = 600, y0 = ground(x0), y1 = ground(x1);
        msg().writeByte(0);
        out.writeByte(30);
        // Per seat: x, y on the ground, hp 1000, then 80; the last check relies on that 1000.
        shorts(x0, y0, 1000, 80);
        shorts(x1, y1, 1000, 80);
        // Seats 2 to 7 are empty.
        for (int i = 2; i < 8; i++)
            out.writeShort(-1);
        out.writeByte(0);
        out.writeByte(1);
        out.writeShort(57);
        send(20);
        Harness.await("the battle", () -> GameScreen.gameState == TrainingScreen.instance && !TrainingScreen.instance.entryDropActive);
        msg().writeByte(0);
        out.writeByte(0);
        send(25);
        msg().writeByte(0);
        shorts(x0, y0);
        out.writeByte(0);
        send(24);
        Soldier shooter = PlayerManager.players[0], target = PlayerManager.players[1];
        assertEquals(1, TrainingScreen.playerSlot);
        assertTrue(shooter.evenTeam && !target.evenTeam);

        // a shell of bullet type 0 from the shooter in an arc to the ground 25 px before the target
        int xi = x1 - 25, yi = ground(xi) + 2, n = 30;
        // Two pixels below the surface, so the point is solid before the shot and empty only if
        // the landing carved it.
        assertTrue(TrainingScreen.mapManager.collidesAt(xi, yi));
        msg().writeByte(1);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        shorts(x0, y0, 45);
        out.writeByte(20);
        out.writeByte(1);
        // n + 1 points, for i from 0 to n.
        out.writeShort(n + 1);
        // Each point lies on the straight line from 11 px above the shooter to the impact point,
        // raised by 4·i·(n−i). That term is 0 at both ends and 900 px at i = 15, which makes an
        // arc.
        for (int i = 0; i <= n; i++)
            shorts(x0 + (xi - x0) * i / n, y0 - 11 + (yi - y0 + 11) * i / n - 4 * i * (n - i));
        out.writeByte(0);
        send(22);
        assertTrue(ObjectRegistry.active);
        // active stays true while the shell flies and turns false when it lands.
        Harness.await("the landing", () -> !ObjectRegistry.active);
        assertFalse(TrainingScreen.mapManager.collidesAt(xi, yi));

        msg().writeByte(1);
        out.writeShort(760);
        out.writeByte(19);
        send(51);
        Harness.await("the hp bar", () -> target.hp == 760);
        assertTrue(target.state != 5 && shooter.hp == 1000);
    }
}
