package selnoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.Avatar;
import unnamed.MenuItem;
import unnamed.RecordStorage;
import unnamed.ServerSelectScreen;

/**
 * The server screen by touch (the headless device is a touch device): the second server, the data
 * download with its cancel, the graphics setting and its restart; then the server list rules.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerScreenTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Harness.start();
        Harness.await("the server screen, connected",
                () -> GameScreen.gameState == GameScreen.serverSelectScreen && ServerSelectScreen.statusIconFrame == 2);
    }

    @Test
    public void serverDownloadAndGraphicsByTouch() throws Exception {
        ServerSelectScreen screen = GameScreen.serverSelectScreen;
        assertTrue("ready mode", ServerSelectScreen.dataReady);
        assertEquals(0, RecordStorage.loadByte("svselect"));

        // the server box lists both servers; a tap on the second connects to it and saves the choice
        Avatar box = (Avatar) Harness.field(screen, "serverBox");
        Harness.tap(box.x + box.width / 2, box.y + box.height / 2);
        Harness.await("the server list", () -> GameScreen.menuHost.active);
        Harness.frames(15);
        Object play = Harness.field(screen, "playButton");
        Harness.tap(GameScreen.menuHost.left + 90, GameScreen.menuHost.top + 30);
        Harness.await("the second server's answer", () -> MyMidlet.port == Harness.server.getSecondGamePort()
                && RecordStorage.loadByte("svselect") == 1 && Harness.field(screen, "playButton") != play);
        assertEquals(2, ServerSelectScreen.statusIconFrame);
        assertEquals("M\u00e1y ch\u1ee7: M\u00e1y ch\u1ee7 2", box.getText());

        // only a phone with a zoom above 1 gets the download screen from the -60 reply, by this call
        screen.showDownloadScreen();
        Harness.tap((MenuItem) Harness.field(screen, "loadButton"));
        MenuItem cancel = (MenuItem) Harness.field(screen, "loadButton");
        assertEquals("H\u1ee7y", cancel.label);
        Harness.await("the gauge moving", () -> ServerSelectScreen.loadProgress > 0);
        assertTrue("downloading", ServerSelectScreen.downloading);
        Harness.tap(cancel);
        assertFalse(ServerSelectScreen.downloading);
        assertEquals(0, ServerSelectScreen.loadProgress);
        Harness.tap((MenuItem) Harness.field(screen, "loadButton"));
        Harness.await("the end of the download", () -> ServerSelectScreen.dataReady);
        Harness.frames(5);
        assertEquals(100, ServerSelectScreen.loadProgress);
        assertEquals(1, RecordStorage.loadByte("vcBig"));
        for (int i = 0; i < 5; i++)
            assertNotNull("Big" + i, RecordStorage.loadRecord("Big" + i));
        assertSame(screen, GameScreen.gameState);

        // graphics: high is preselected; low is saved, then the restart dialog quits the game
        Harness.tap((MenuItem) Harness.field(screen, "configButton"));
        Harness.await("the graphics menu", () -> GameScreen.menuHost.active);
        assertEquals(1, GameScreen.menuHost.selectedIndex);
        Harness.frames(15);
        Harness.tap(GameScreen.menuHost.left + 30, GameScreen.menuHost.top + 30);
        Harness.await("the restart dialog", () -> GameScreen.activePopup != null);
        assertEquals(1, RecordStorage.loadByte("graphic"));
        assertEquals(1, RecordStorage.loadByte("effect"));
        MenuItem restart = GameScreen.activePopup.centerCommand;
        Harness.pointerDown(restart.posX + 10, restart.posY + 10);
        Harness.frames(2);
        Harness.pointerUp(restart.posX + 10, restart.posY + 10);
        Harness.await("the game to quit", () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof MyMidlet));
    }

    @Test
    public void serverListRules() throws Exception {
        // the longer of the two lists
        assertEquals("[A, B]", fetch("A:h1:1:0,B:h2:2:0", "C:h3:3:0"));
        assertEquals("[C, D]", fetch("A:h1:1:0", "C:h3:3:0,D:h4:4:0"));
        // entries with too few fields or bad numbers are skipped
        assertEquals("[A, F]", fetch(" A:h1:1:0 ,B:h2:2,C:h3:x:0,D:h4:70000:0,E:h5:5:t,F:h6:6:1", null));
        assertEquals("[h1, h6] [1, 6]", Arrays.toString(ServerSelectScreen.serverHosts) + " "
                + Arrays.toString(ServerSelectScreen.serverPorts));
        // no backup and a first list under 20 characters: the built-in server
        assertEquals("[Open Beta]", fetch("A:h1:1:0", null));
        // a list without one good entry keeps the one before, which was saved and loads back
        assertEquals("[Open Beta]", fetch("A:h1:x:0,B:h2:2,C:h3:3:y", null));
        ServerSelectScreen.serverNames = null;
        ServerSelectScreen.loadServerList();
        assertEquals("[Open Beta]", Arrays.toString(ServerSelectScreen.serverNames));
    }

    private static HttpServer lists;
    private static final LinkedList<String> answers = new LinkedList<String>();

    /** The game's two fetches of the list get these answers (null: not found); the names it keeps. */
    private static String fetch(String primary, String backup) throws Exception {
        if (lists == null) {
            lists = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            lists.createContext("/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws java.io.IOException {
                    String body = answers.poll();
                    byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
                    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                }
            });
            lists.start();
            System.setProperty("http.proxyPort", String.valueOf(lists.getAddress().getPort()));
        }
        answers.clear();
        answers.add(primary);
        answers.add(backup);
        Method fetch = ServerSelectScreen.class.getDeclaredMethod("fetchServerList");
        fetch.setAccessible(true);
        fetch.invoke(null);
        return Arrays.toString(ServerSelectScreen.serverNames);
    }
}
