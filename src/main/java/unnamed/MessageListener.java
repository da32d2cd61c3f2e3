package unnamed;

/**
 * Receives the events of the server connection: connected, lost, failed, and each message the
 * server sends. Client.handler holds it; PacketReader, ConnectTask and Watchdog call it.
 */
public interface MessageListener {

	/** The socket is open and the session key has been asked for. */
	void onConnected();

	/** The open connection was lost. */
	void onDisconnect();

	/** The connection could not be made, or broke right after it was made. */
	void onConnectFailed();

	/** A message from the server (every command but the -27 key). */
	void handle(NetMessage message);
}
