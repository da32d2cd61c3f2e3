package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * The game's network code against a plain socket on this machine (no stand-in): Client,
 * ConnectTask, PacketReader, Watchdog and GameMessageHandler as MyMidlet wires them, with the UI
 * side (GameHandler) recorded. The MIDlet runs (its classes need the emulator's device); its server
 * list fetch finds no server and it stays on the splash.
 */
public class ClientWireTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        int dead;
        try (ServerSocket free = new ServerSocket(0)) {
            dead = free.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(dead));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "selnoVo.MyMidlet"});
        await(() -> Client.getInstance().handler != null);
    }

    /** GameHandler calls, as "name:args". */
    private final List<String> calls = new CopyOnWriteArrayList<String>();

    @Before
    public void recordTheUiSide() {
        Client.getInstance().disconnect();
        GameMessageHandler.setHandler((GameHandler) Proxy.newProxyInstance(GameHandler.class.getClassLoader(),
                new Class[] {GameHandler.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : ":" + java.util.Arrays.toString(args)));
                    return null;
                }));
    }

    @Test
    public void requestWaitsForTheKeyAndTravelsEncryptedAndAReplyReachesTheHandler() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Client.getInstance().connect("127.0.0.1", server.getLocalPort());
            Socket s = server.accept();
            s.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // first the key request, plain and empty
            byte[] first = new byte[3];
            in.readFully(first);
            assertArrayEquals(new byte[] {-27, 0, 0}, first);
            await(() -> calls.contains("onConnected"));
            // a request made before the key has come waits for it
            CardService.getInstance().login("an", "pw", "9.9.9", (byte) 0);
            s.setSoTimeout(300);
            try {
                in.read();
                throw new AssertionError("a frame went out before the key");
            } catch (SocketTimeoutException expected) {
            }
            s.setSoTimeout(5000);
            // the key frame: plain, [n][n bytes]; the client chains each byte with the one before
            out.write(new byte[] {-27, 0, 4, 3, 5, 9, 3});
            byte[] key = {5, 5 ^ 9, 5 ^ 9 ^ 3};
            // then the request, every byte XORed with the key from its own write position
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            DataOutputStream w = new DataOutputStream(payload);
            w.writeUTF("an");
            w.writeUTF("pw");
            w.writeUTF("9.9.9");
            w.writeByte(0);
            byte[] expected = frame(3, payload.toByteArray());
            byte[] got = new byte[expected.length];
            in.readFully(got);
            for (int i = 0; i < got.length; i++)
                got[i] ^= key[i % key.length];
            assertArrayEquals(expected, got);
            // a server frame, encrypted from the client's read position 0, reaches the handler
            payload.reset();
            w.writeByte(0);
            w.writeUTF("Sai m\u1eadt kh\u1ea9u.");
            byte[] reply = frame(4, payload.toByteArray());
            for (int i = 0; i < reply.length; i++)
                reply[i] ^= key[i % key.length];
            out.write(reply);
            await(() -> calls.contains("onLoginFailed:[Sai m\u1eadt kh\u1ea9u.]"));
            Client.getInstance().disconnect();
            s.close();
        }
    }

    @Test
    public void watchdogDropsAConnectThatHangsAndReportsItOnce() throws Exception {
        // a listener whose queue is full: the next connect hangs without an answer
        try (ServerSocket hung = new ServerSocket(0, 1)) {
            List<Socket> queued = new java.util.ArrayList<Socket>();
            while (true) {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress("127.0.0.1", hung.getLocalPort()), 300);
                    queued.add(s);
                } catch (SocketTimeoutException full) {
                    break;
                }
            }
            java.lang.reflect.Field f = Watchdog.class.getDeclaredField("TIMEOUT");
            f.setAccessible(true);
            long timeout = f.getLong(null);
            long start = System.currentTimeMillis();
            Client.getInstance().connect("127.0.0.1", hung.getLocalPort());
            await(() -> calls.contains("onConnectFailed"));
            long took = System.currentTimeMillis() - start;
            assertTrue("reported after " + took + " ms", took >= timeout && took < timeout + 2000);
            assertFalse(Client.getInstance().isConnected());
            assertFalse(Client.getInstance().connecting);
            Thread.sleep(700);
            assertEquals("[onConnectFailed]", calls.toString());
            for (Socket s : queued)
                s.close();
        }
    }

    @Test
    public void aFrameCutShortByTheCloseReachesNoHandler() throws Exception {
        // a normal frame: the login refusal, its text cut off
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(payload);
        w.writeByte(0);
        w.writeUTF("Sai m\u1eadt kh\u1ea9u.");
        byte[] refusal = frame(4, payload.toByteArray());
        sendAndClose(java.util.Arrays.copyOf(refusal, refusal.length - 2));
        assertFalse(calls.toString(), calls.toString().contains("onLoginFailed"));
        // a large frame (int length): the game data, 100 bytes declared and 5 sent; its version byte is stored first
        payload.reset();
        w.writeByte(-31);
        w.writeInt(100);
        w.writeByte(7);
        w.writeInt(50);
        sendAndClose(payload.toByteArray());
        assertEquals(-1, RecordStorage.loadByte("vcData"));
    }

    /** Connects, sends the bytes as the server, closes and waits for the client to report the loss. */
    private void sendAndClose(byte[] bytes) throws Exception {
        calls.clear();
        try (ServerSocket server = new ServerSocket(0)) {
            server.setSoTimeout(15000);
            Client.getInstance().connect("127.0.0.1", server.getLocalPort());
            try (Socket s = server.accept()) {
                // the key request read first, so that the close ends the stream rather than resets it
                new DataInputStream(s.getInputStream()).readFully(new byte[3]);
                s.getOutputStream().write(bytes);
            }
            await(() -> (calls.contains("onDisconnect") || calls.contains("onConnectFailed")) && !Client.getInstance().isConnected());
        }
    }

    private static byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[3 + payload.length];
        f[0] = (byte) cmd;
        f[1] = (byte) (payload.length >> 8);
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        return f;
    }

    interface Check {
        boolean holds();
    }

    private static void await(Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }
}
