package selnoVo;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.app.Headless;

import standin.GameServer;

/**
 * Starts the stand-in server and the MIDlet in MicroEmulator (headless) and drives the canvas as a
 * user does: keys, taps and time. One game per test class (surefire forks a JVM per class).
 */
final class Harness {

    static GameServer server;

    static void start() throws Exception {
        start(new String[0]);
    }

    /** As start, on a phone with keys and no touch screen (the keypad device of the test resources). */
    static void startOnAKeypadPhone() throws Exception {
        start(new String[]{"--device", "org/microemu/device/default/keypad.xml"});
    }

    /** Ports below 32768: ServerSelectScreen reads a port as a short. */
    private static void start(String[] device) throws Exception {
        Random random = new Random();
        for (int tries = 0; server == null; tries++) {
            int port = 20000 + random.nextInt(12000);
            try {
                server = GameServer.start(port, port + 1);
            } catch (java.io.IOException e) {
                if (tries > 20) throw e;
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getHttpPort()));
        System.setProperty("standin.sms", "127.0.0.1:" + server.getHttpPort());
        String[] args = new String[device.length + 5];
        System.arraycopy(device, 0, args, 0, device.length);
        System.arraycopy(new String[]{"--rms", "memory", "--appclassloader", "system", "selnoVo.MyMidlet"}, 0, args, device.length, 5);
        Headless.main(args);
        await("the canvas", () -> GameScreen.instance != null);
        Thread watcher = new Thread() {
            public void run() {
                while (true) {
                    Object state = GameScreen.gameState;
                    if (state != null && (shown.isEmpty() || shown.get(shown.size() - 1) != state)) shown.add(state);
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watcher.setDaemon(true);
        watcher.start();
    }

    /** Taps Play on the server screen and waits for character creation, with no popup over it. */
    static void play() throws Exception {
        await("the Play button", () -> GameScreen.gameState == GameScreen.serverSelectScreen
                && field(GameScreen.serverSelectScreen, "playButton") != null);
        tap((unnamed.MenuItem) field(GameScreen.serverSelectScreen, "playButton"));
        await("character creation", () -> GameScreen.gameState instanceof unnamed.ClothesScreen
                && GameScreen.activePopup == null);
    }

    /** Every screen the game has shown, in order (sampled each millisecond). */
    static final java.util.List<Object> shown = new java.util.concurrent.CopyOnWriteArrayList<Object>();

    interface Check {
        boolean holds() throws Exception;
    }

    /** Lets the game run until the check holds; fails after 20 s. */
    static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                if (check.holds()) return;
            } catch (RuntimeException e) {
                // the state is still changing under the game's own thread
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(2);
        }
    }

    /** Lets a number of frames pass. */
    static void frames(int n) throws Exception {
        int target = GameScreen.frameCount + n;
        await(n + " frames", () -> GameScreen.frameCount >= target);
    }

    /** Presses and releases a key, a few frames apart, as a phone keypad does. */
    static void press(int keyCode) throws Exception {
        keyDown(keyCode);
        frames(2);
        keyUp(keyCode);
        frames(2);
    }

    // Input lands between two frames, under the frame's lock, as the canvas delivers it.

    static void keyDown(int keyCode) {
        synchronized (GameScreen.instance) {
            GameScreen.instance.onKeyPressed(keyCode);
        }
    }

    static void keyUp(int keyCode) {
        synchronized (GameScreen.instance) {
            GameScreen.instance.onKeyReleased(keyCode);
        }
    }

    static void pointerDown(int x, int y) {
        synchronized (GameScreen.instance) {
            GameScreen.instance.onPointerPressed(x, y);
        }
    }

    static void pointerMove(int x, int y) {
        synchronized (GameScreen.instance) {
            GameScreen.instance.onPointerMove(x, y);
        }
    }

    static void pointerUp(int x, int y) {
        synchronized (GameScreen.instance) {
            GameScreen.instance.onPointerReleased(x, y);
        }
    }

    /** Taps the middle of a button. */
    static void tap(unnamed.MenuItem button) throws Exception {
        tap(button.posX + button.hitWidth / 2, button.posY + button.hitHeight / 2);
    }

    /** A field of a screen, private or not, as the screen shows it. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Checks the editor's text, then chooses its OK command as the phone's soft key does. */
    static void ok(TextBox editor, String text) throws Exception {
        assertEquals(text, editor.getString());
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        java.lang.reflect.Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object command : (java.util.Vector<?>) commands.invoke(editor))
            if (((Command) command).getCommandType() == Command.OK)
                ((CommandListener) listener.invoke(editor)).commandAction((Command) command, editor);
    }

    static void tap(int x, int y) throws Exception {
        pointerDown(x, y);
        frames(2);
        pointerUp(x, y);
        frames(2);
    }

    static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
}
