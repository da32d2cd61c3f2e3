package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.SocketConnection;

/**
 * The socket session with the game server (one for the application). ConnectTask opens it,
 * PacketReader reads its frames, and a writer thread sends the queued messages.
 * <p>
 * Outgoing frames have the incoming normal framing, [cmd][length: 2 bytes][payload]. The -27 key
 * request goes first and plain; the other messages wait until the server's -27 key has come, and
 * from then on every byte is XORed with the key at a write position of its own, as PacketReader
 * decrypts with a read position.
 */
public final class Client {

	private static Client instance;

	/** Set when the session was dropped on purpose or timed out, so that no one reports it again. */
	public static volatile boolean stopped;

	public MessageListener handler;
	public volatile boolean connected;
	public volatile boolean connecting;
	public volatile boolean encrypted;
	public DataInputStream input;
	public Thread readerThread;
	/** When the connection was opened. */
	public long connectedAt;
	public byte[] key;
	public int bytesRead;
	/** Bytes sent. */
	public int bytesSent;
	/** Traffic in Kb. */
	public String trafficText;

	private SocketConnection connection;
	private DataOutputStream out;
	private final Vector queue = new Vector();
	private int readPos;
	private int writePos;
	/** The task of the latest connect, so that an older Watchdog leaves it alone. */
	ConnectTask task;

	private Client() {
	}

	public static Client getInstance() {
		if (instance == null)
			instance = new Client();
		return instance;
	}

	/**
	 * Opens a session on a new thread, unless one is open or opening.
	 */
	public void connect(String host, int port) {
		if (this.connected || this.connecting)
			return;
		this.key = null;
		this.encrypted = false;
		this.readPos = 0;
		this.writePos = 0;
		this.connecting = true;
		final ConnectTask task = this.task = new ConnectTask(this, host, port);
		// the new session opens once the reader of the last one has ended, so that the old reader
		// neither reports nor closes the new session as its own
		final Thread last = this.readerThread;
		new Thread(new Runnable() {
			public void run() {
				try {
					if (last != null)
						last.join();
				} catch (InterruptedException e) {
				}
				task.run();
			}
		}).start();
	}

	/** True from the start of the connect attempt until the session closes. */
	public boolean isConnected() {
		return this.connected;
	}

	final boolean isActive() {
		return this.connected && !stopped;
	}

	/**
	 * Drops the session without reporting it to the handler.
	 */
	public void disconnect() {
		stopped = true;
		this.connected = false;
		this.connecting = false;
		closeConnection(this);
	}

	static void setTarget(Client c, SocketConnection connection) {
		c.connection = connection;
	}

	static SocketConnection getConnection(Client c) {
		return c.connection;
	}

	static void setWriter(Client c, OutputStream os) {
		c.out = new DataOutputStream(os);
	}

	/** The sender loop for the current output stream; it ends when the session closes. */
	static Runnable writerTask(final Client c) {
		final DataOutputStream os = c.out;
		return new Runnable() {
			public void run() {
				c.writeLoop(os);
			}
		};
	}

	/**
	 * Queues a message; -27 goes to the head. Without a session the message is dropped.
	 */
	static void sendMessage(Client c, NetMessage m) {
		synchronized (c.queue) {
			if (!c.connected && !c.connecting)
				return;
			if (m.command == -27)
				c.queue.insertElementAt(m, 0);
			else
				c.queue.addElement(m);
			c.queue.notifyAll();
		}
	}

	/**
	 * Closes the streams and the socket, forgets the key and the queue, and ends the writer.
	 */
	static void closeConnection(Client c) {
		synchronized (c.queue) {
			try {
				if (c.input != null)
					c.input.close();
			} catch (IOException e) {
			}
			try {
				if (c.out != null)
					c.out.close();
			} catch (IOException e) {
			}
			try {
				if (c.connection != null)
					c.connection.close();
			} catch (IOException e) {
			}
			c.input = null;
			c.out = null;
			c.connection = null;
			c.connected = false;
			c.connecting = false;
			c.encrypted = false;
			c.key = null;
			c.queue.removeAllElements();
			c.queue.notifyAll();
		}
	}

	/** Decrypts the next received byte. */
	static byte decryptByte(Client c, byte b) {
		byte r = (byte) (c.key[c.readPos] ^ b);
		c.readPos = (c.readPos + 1) % c.key.length;
		return r;
	}

	/** Encrypts the next sent byte. */
	private byte encryptByte(byte b) {
		byte r = (byte) (this.key[this.writePos] ^ b);
		this.writePos = (this.writePos + 1) % this.key.length;
		return r;
	}

	private void writeLoop(DataOutputStream os) {
		try {
			while (true) {
				NetMessage m;
				synchronized (this.queue) {
					// the head waits while it is empty, or until the key has come unless it is -27;
					// the key is checked again every 100 ms
					while (this.out == os && (this.connected || this.connecting) && (this.queue.isEmpty()
							|| !this.encrypted && ((NetMessage) this.queue.elementAt(0)).command != -27))
						this.queue.wait(100L);
					if (this.out != os || !(this.connected || this.connecting))
						return;
					m = (NetMessage) this.queue.elementAt(0);
					this.queue.removeElementAt(0);
				}
				byte[] payload = m.getData();
				int len = payload.length;
				byte[] frame = new byte[3 + len];
				frame[0] = m.command;
				frame[1] = (byte) (len >> 8);
				frame[2] = (byte) len;
				System.arraycopy(payload, 0, frame, 3, len);
				if (this.encrypted)
					for (int i = 0; i < frame.length; i++)
						frame[i] = encryptByte(frame[i]);
				os.write(frame);
				os.flush();
				this.bytesSent += frame.length;
			}
		} catch (Exception e) {
			// the reader sees the broken socket and reports it
		}
	}
}
