package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stands in for the game server's outgoing message: a command byte and a payload written
 * big-endian, as the client's PacketReader and GameMessageHandler read it.
 */
final class Msg {

    /** Commands that PacketReader reads with an int length and a plain body. */
    static boolean isBig(int cmd) {
        return cmd == -90 || cmd == -120 || cmd == -31 || cmd == -41 || cmd == -60;
    }

    final byte cmd;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(buf);

    Msg(int cmd) {
        this.cmd = (byte) cmd;
    }

    Msg b(int v) {
        try { out.writeByte(v); } catch (IOException e) { throw new IllegalStateException(e); }
        return this;
    }

    Msg s(int v) {
        try { out.writeShort(v); } catch (IOException e) { throw new IllegalStateException(e); }
        return this;
    }

    Msg i(int v) {
        try { out.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); }
        return this;
    }

    Msg z(boolean v) {
        return b(v ? 1 : 0);
    }

    Msg u(String v) {
        try { out.writeUTF(v == null ? "" : v); } catch (IOException e) { throw new IllegalStateException(e); }
        return this;
    }

    Msg raw(byte[] v) {
        try { out.write(v); } catch (IOException e) { throw new IllegalStateException(e); }
        return this;
    }

    /** An int length, then the bytes (NetMessage.readBlock, MathUtils.readBytes). */
    Msg block(byte[] v) {
        return i(v.length).raw(v);
    }

    /** A short length, then the bytes (the images of -40, 115, 126). */
    Msg shortBlock(byte[] v) {
        return s(v.length).raw(v);
    }

    byte[] data() {
        return buf.toByteArray();
    }
}
