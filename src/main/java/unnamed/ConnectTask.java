/*
 * Opens a socket to the given host and port on a background thread and connects its streams to the
 * owning Client, then starts the writer and reader threads. run clears the shared stop flag,
 * starts a Watchdog and then calls connect. On any exception it waits, then disconnects and
 * reports failure only if no stop was requested meanwhile.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class ConnectTask
  implements Runnable
{
  private final String host;
  private int port;
  private Client owner;

  ConnectTask(Client client, String host, int port)
  {
    this.owner = client;
    this.host = host;
    this.port = port;
  }

  public final void run()
  {
    // Clearing the static flag first lets a stop issued during this attempt silence the failure
    // callback below.
    Client.stopped = false;
    new Thread(new Watchdog(this)).start();
    this.owner.connecting = true;
    Thread.currentThread().setPriority(1);
    this.owner.connected = true;
    try
    {
      connect(this.host, this.port);
      this.owner.handler.onConnected();
    }
    catch (Exception e)
    {
      try
      {
        Thread.sleep(500L);
      }
      catch (InterruptedException ie)
      {
      }
      if (Client.stopped)
        return;
      if (this.owner.handler != null)
      {
        this.owner.disconnect();
        this.owner.handler.onConnectFailed();
      }
      return;
    }
  }

  private void connect(String host, int port) throws IOException
  {
    // The streams are stored on the client before either thread starts, because both threads read
    // them from it.
    Client.setTarget(this.owner, (SocketConnection) Connector.open("socket://" + host + ":" + port));
    Client.getConnection(this.owner);
    Client.setWriter(this.owner, Client.getConnection(this.owner).openOutputStream());
    this.owner.input = Client.getConnection(this.owner).openDataInputStream();
    new Thread(Client.writerTask(this.owner)).start();
    this.owner.readerThread = new Thread(new PacketReader(this.owner));
    this.owner.readerThread.start();
    // PacketReader compares this time against 500 ms to tell a dropped connection from a failed
    // connect.
    this.owner.connectedAt = System.currentTimeMillis();
    // request the session key from the server
    Client.sendMessage(this.owner, new NetMessage((byte) -27));
    this.owner.connecting = false;
  }

  static Client getOwner(ConnectTask task)
  {
    return task.owner;
  }
}
