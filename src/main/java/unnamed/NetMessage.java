package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One protocol message: a command byte and its payload. An outgoing message is built through
 * writer(); an incoming one is read through reader(), one stream kept for the whole message.
 */
public final class NetMessage {

	public byte command;
	private byte[] data;
	private ByteArrayOutputStream buffer;
	private DataOutputStream out;
	private DataInputStream in;

	/** Outgoing message with an empty payload that writer() fills. */
	public NetMessage(byte command) {
		this.command = command;
		this.buffer = new ByteArrayOutputStream();
		this.out = new DataOutputStream(this.buffer);
	}

	/** Incoming message with the payload of its frame. */
	public NetMessage(byte command, byte[] data) {
		this.command = command;
		this.data = data;
	}

	/** The payload stream; the same positioned stream on every call. */
	public DataInputStream reader() {
		if (this.in == null)
			this.in = new DataInputStream(new ByteArrayInputStream(getData()));
		return this.in;
	}

	public DataOutputStream writer() {
		return this.out;
	}

	/** The payload bytes: what writer() has written, or the received payload. */
	public byte[] getData() {
		if (this.buffer != null)
			return this.buffer.toByteArray();
		return this.data != null ? this.data : new byte[0];
	}

	/** Reads an int length and then that many bytes. */
	public static byte[] readBlock(DataInputStream dis) throws IOException {
		int n = dis.readInt();
		byte[] block = new byte[n];
		dis.readFully(block);
		return block;
	}
}
