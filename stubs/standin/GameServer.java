package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the game's servers: two game servers (two ports sharing one in-memory world, as
 * two servers of one game would share their accounts) and the web server that hands out the
 * server list. The emulator reaches the list through its HTTP proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=httpPort), so the list GET arrives here with an
 * absolute URL; any GET is answered with the list in ServerSelectScreen's format
 * "name:host:port:type,...". The same port takes the SMS of the phone's SMS stand-in
 * ("POST /sms", -Dstandin.sms=127.0.0.1:httpPort on the emulator) and credits nothing for it.
 * <p>
 * Start: {@code java -cp target/classes standin.GameServer <gamePort> <httpPort>}; in-process:
 * {@code GameServer.start(gamePort, httpPort)} (0 = a free port) and {@code stop()}.
 */
public final class GameServer {

    static volatile boolean verbose = Boolean.getBoolean("standin.verbose");

    private final World world = new World();
    private final ServerSocket[] gameSockets = new ServerSocket[2];
    private final ServerSocket httpSocket;
    private final List<Link> links = new ArrayList<Link>();
    private volatile boolean stopped;
    private final List<String> smsReceived = new java.util.concurrent.CopyOnWriteArrayList<String>();

    private GameServer(int gamePort, int httpPort) throws IOException {
        gameSockets[0] = new ServerSocket(gamePort);
        try {
            gameSockets[1] = openSecond(gamePort);
            httpSocket = new ServerSocket(httpPort);
        } catch (IOException e) {
            closeQuietly(gameSockets[0]);
            if (gameSockets[1] != null)
                closeQuietly(gameSockets[1]);
            throw e;
        }
    }

    /**
     * The second server: two ports above the first, or a free port when the first was free. A
     * taken port fails the start, as a free port may lie above the short that the game reads.
     */
    private static ServerSocket openSecond(int gamePort) throws IOException {
        return new ServerSocket(gamePort != 0 ? gamePort + 2 : 0);
    }

    /** Binds the ports (0 = a free port) and starts serving on daemon threads. */
    public static GameServer start(int gamePort, int httpPort) throws IOException {
        GameServer server = new GameServer(gamePort, httpPort);
        for (int i = 0; i < server.gameSockets.length; i++)
            server.acceptGame(server.gameSockets[i]);
        server.acceptHttp();
        log("game ports " + server.getGamePort() + ", " + server.getSecondGamePort() + "; http port " + server.getHttpPort());
        return server;
    }

    /** The port of the first server in the list. */
    public int getGamePort() {
        return gameSockets[0].getLocalPort();
    }

    /** The port of the second server in the list. */
    public int getSecondGamePort() {
        return gameSockets[1].getLocalPort();
    }

    public int getHttpPort() {
        return httpSocket.getLocalPort();
    }

    /** The server list as the HTTP GET returns it. */
    public String serverList() {
        return "M\u00e1y ch\u1ee7 1:127.0.0.1:" + getGamePort() + ":0,M\u00e1y ch\u1ee7 2:127.0.0.1:" + getSecondGamePort() + ":0";
    }

    /** Closes the ports and every open session. */
    public void stop() {
        stopped = true;
        closeQuietly(gameSockets[0]);
        closeQuietly(gameSockets[1]);
        closeQuietly(httpSocket);
        synchronized (links) {
            for (int i = 0; i < links.size(); i++)
                links.get(i).close();
            links.clear();
        }
        world.shutdown();
    }

    private void acceptGame(final ServerSocket ss) {
        daemon(new Runnable() {
            public void run() {
                while (!stopped) {
                    try {
                        Socket s = ss.accept();
                        Link link = new Link(world, s);
                        synchronized (links) {
                            for (int i = links.size() - 1; i >= 0; i--)
                                if (links.get(i).isClosed())
                                    links.remove(i);
                            links.add(link);
                        }
                        daemon(link, "standin-link");
                        log("client connected on port " + ss.getLocalPort());
                    } catch (IOException e) {
                        if (stopped)
                            return;
                    }
                }
            }
        }, "standin-game-" + ss.getLocalPort());
    }

    private void acceptHttp() {
        daemon(new Runnable() {
            public void run() {
                while (!stopped) {
                    try {
                        final Socket s = httpSocket.accept();
                        daemon(new Runnable() {
                            public void run() {
                                answerHttp(s);
                            }
                        }, "standin-http-request");
                    } catch (IOException e) {
                        if (stopped)
                            return;
                    }
                }
            }
        }, "standin-http");
    }

    /** Reads the request head (e.g. "GET http://servers.example/srvip/ HTTP/1.1") and sends the list. */
    private void answerHttp(Socket s) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            String requestLine = r.readLine();
            String line;
            int length = 0;
            while ((line = r.readLine()) != null && line.length() > 0) {
                // only a POST's length is needed
                if (line.toLowerCase().startsWith("content-length:"))
                    length = Integer.parseInt(line.substring(15).trim());
            }
            log("http " + requestLine);
            byte[] body;
            String status;
            if (requestLine != null && requestLine.startsWith("POST /sms ")) {
                receiveSms(r, length);
                status = "200 OK";
                body = new byte[0];
            } else if (requestLine != null && (requestLine.startsWith("GET ") || requestLine.startsWith("HEAD "))) {
                status = "200 OK";
                body = serverList().getBytes("UTF-8");
            } else {
                status = "405 Method Not Allowed";
                body = new byte[0];
            }
            String head = "HTTP/1.1 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n";
            OutputStream out = s.getOutputStream();
            out.write(head.getBytes("ISO-8859-1"));
            if (requestLine != null && !requestLine.startsWith("HEAD "))
                out.write(body);
            out.flush();
        } catch (IOException e) {
            // the client gave up
        } finally {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * An SMS from the phone's SMS stand-in (org.microemu.cldc.sms.Connection): the number on the
     * first line, the text after it. Logged and kept; no top-up is ever credited for it.
     */
    private void receiveSms(BufferedReader r, int length) throws IOException {
        char[] chars = new char[length];
        for (int n = 0, k; n < length; n += k)
            if ((k = r.read(chars, n, length - n)) < 0)
                throw new IOException("short SMS");
        String sms = new String(new String(chars).getBytes("ISO-8859-1"), "UTF-8");
        String entry = sms.substring(0, sms.indexOf('\n')) + ": " + sms.substring(sms.indexOf('\n') + 1);
        smsReceived.add(entry);
        log("sms to " + entry + " (unpaid: nothing credited)");
    }

    /** Every SMS received, as "number: text". */
    public List<String> smsReceived() {
        return smsReceived;
    }

    static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void closeQuietly(ServerSocket s) {
        try {
            s.close();
        } catch (IOException e) {
        }
    }

    static void log(String text) {
        if (verbose)
            System.out.println("[standin] " + text);
    }

    public static void main(String[] args) throws Exception {
        int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : 7400;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 7401;
        if (System.getProperty("standin.verbose") == null)
            verbose = true;
        GameServer server = start(gamePort, httpPort);
        System.out.println("stand-in game server: game ports " + server.getGamePort() + " and " + server.getSecondGamePort()
                + ", server list on http port " + server.getHttpPort());
        Thread.currentThread().join();
    }
}
