package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Random;

/**
 * Stands in for the game server's socket session with one client: reads the client's frames
 * ([cmd][u16 length][payload], as Client writes them), answers the -27 key request with a plain
 * key, and from then on XORs every byte each way with the chained key at a position of its own
 * (Client.encryptByte / decryptByte, PacketReader.receiveKey). Frames it sends use PacketReader's
 * framing: big commands carry an int length and a plain body, only their command byte is XORed.
 */
final class Link implements Runnable {

    private static final Random RANDOM = new Random();

    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private final Session session;
    private volatile byte[] key;
    private int readPos;
    private int writePos;
    private volatile boolean closed;

    Link(World world, Socket socket) throws IOException {
        this.socket = socket;
        socket.setTcpNoDelay(true);
        this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        this.out = new BufferedOutputStream(socket.getOutputStream());
        this.session = new Session(world, this);
    }

    static final int LATENCY = 20;

    public void run() {
        try {
            while (!closed) {
                byte cmd = decrypt(in.readByte());
                int len = (decrypt(in.readByte()) & 0xFF) << 8 | decrypt(in.readByte()) & 0xFF;
                byte[] data = new byte[len];
                in.readFully(data);
                for (int i = 0; i < len; i++)
                    data[i] = decrypt(data[i]);
                if (cmd == -27 && key == null) {
                    sendKey();
                    session.onKeySent();
                } else {
                    // a phone's link takes a while: the client starts its wait banner after sending
                    // and expects the answer to come later
                    Thread.sleep(LATENCY);
                    session.onRequest(cmd, data);
                }
            }
        } catch (IOException e) {
            // the client went away
        } catch (InterruptedException e) {
            // stopped
        } finally {
            close();
            session.onClosed();
        }
    }

    private byte decrypt(byte b) {
        byte[] k = key;
        if (k == null)
            return b;
        byte r = (byte) (k[readPos] ^ b);
        readPos = (readPos + 1) % k.length;
        return r;
    }

    private byte encrypt(byte b) {
        byte[] k = key;
        if (k == null)
            return b;
        byte r = (byte) (k[writePos] ^ b);
        writePos = (writePos + 1) % k.length;
        return r;
    }

    /** The -27 reply: [n][n key bytes], plain; both sides then chain k[i+1] ^= k[i]. */
    private synchronized void sendKey() throws IOException {
        byte[] k = new byte[8];
        RANDOM.nextBytes(k);
        Msg m = new Msg(-27).b(k.length).raw(k);
        writeFrame(m);
        for (int i = 0; i < k.length - 1; i++)
            k[i + 1] = (byte) (k[i + 1] ^ k[i]);
        key = k;
    }

    /** Sends one message; a dead socket is ignored (the reader notices it and closes). */
    synchronized void send(Msg m) {
        if (closed)
            return;
        try {
            writeFrame(m);
        } catch (IOException e) {
            close();
        }
        GameServer.log("-> " + m.cmd + " (" + m.data().length + " bytes)");
    }

    private void writeFrame(Msg m) throws IOException {
        byte[] p = m.data();
        ByteArrayOutputStream f = new ByteArrayOutputStream(p.length + 5);
        f.write(encrypt(m.cmd));
        if (Msg.isBig(m.cmd)) {
            f.write(p.length >>> 24);
            f.write(p.length >>> 16);
            f.write(p.length >>> 8);
            f.write(p.length);
            f.write(p);
        } else {
            if (p.length > 0xFFFF)
                throw new IllegalStateException("payload of " + m.cmd + " too long: " + p.length);
            f.write(encrypt((byte) (p.length >> 8)));
            f.write(encrypt((byte) p.length));
            for (int i = 0; i < p.length; i++)
                f.write(encrypt(p[i]));
        }
        out.write(f.toByteArray());
        out.flush();
    }

    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    boolean isClosed() {
        return closed;
    }
}
