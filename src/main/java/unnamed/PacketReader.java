/*
 * Runs on the reader thread that ConnectTask starts, reading framed messages from the client's
 * input until the client goes inactive or a read throws. A frame is a command byte followed by
 * either an int length with a plain body, for five listed commands, or a two-byte length and body.
 * Command -27 installs a key, after which command bytes, short lengths and short bodies pass
 * through Client.decryptByte. Other messages go to the handler. When reading ends, the handler is
 * told of a disconnect or a failed connect, and the connection is closed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

final class PacketReader
  implements Runnable
{
  private Client client;

  PacketReader(Client client)
  {
    this.client = client;
  }

  public final void run()
  {
    try
    {
      NetMessage message;
      // An end of stream or read error throws out of readPacket and leaves the loop through the
      // outer catch.
      while (this.client.isActive() && (message = readPacket()) != null)
      {
        try
        {
          if (message.command == -27)
            receiveKey(message);
          else
            this.client.handler.handle(message);
        }
        catch (Exception e)
        {
          // A handler exception is only printed, so one bad message does not end the connection.
          e.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
    }
    if (this.client.connected)
    {
      if (this.client.handler != null)
      {
        // If the connection ends more than 500 ms after connectedAt, it counts as a disconnect; an
        // earlier end is reported as a failed connect.
        if (System.currentTimeMillis() - this.client.connectedAt > 500L)
          this.client.handler.onDisconnect();
        else
          this.client.handler.onConnectFailed();
      }
      if (Client.getConnection(this.client) != null)
        Client.closeConnection(this.client);
    }
  }

  private void receiveKey(NetMessage message)
    throws IOException
  {
    // The first byte is the key length; a negative value makes the array allocation throw.
    byte b = message.reader().readByte();
    this.client.key = new byte[b];
    for (int i = 0; i < b; i++)
      this.client.key[i] = message.reader().readByte();

    // each key byte is chained with the one before it
    for (int i = 0; i < this.client.key.length - 1; i++)
      this.client.key[(i + 1)] = (byte)(this.client.key[(i + 1)] ^ this.client.key[i]);

    // Raw bytes 1, 2, 4 become the chained key 1, 3, 7.
    this.client.encrypted = true;
  }

  // large packets carry an int length and are never encrypted
  private NetMessage readPacketBody(byte type)
    throws IOException
  {
    int length = this.client.input.readInt();
    new StringBuffer("SIZE INT =  ").append(length).toString();
    MathUtils.trace();
    if (length < 0)
      throw new IOException("Invalid packet size: " + length);
    // the buffer grows with the bytes actually received
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
    // Reading in chunks of at most 8192 bytes avoids allocating a huge claimed length up front.
    byte[] chunk = new byte[Math.min(length, 8192)];
    int count = 0;
    int received = 0;
    while ((count != -1) && (received < length))
    {
      count = this.client.input.read(chunk, 0, Math.min(chunk.length, length - received));
      // A zero count retries, and -1 ends the loop so that the check below throws EOFException.
      if (count <= 0)
        continue;
      buffer.write(chunk, 0, count);
      received += count;
    }
    if (received < length)
      throw new EOFException();
    byte[] data = buffer.toByteArray();
    // The extra 5 covers the command byte and the four-byte length.
    this.client.bytesRead += received + 5;
    return new NetMessage(type, data);
  }

  private NetMessage readPacket()
    throws IOException
  {
    byte command = this.client.input.readByte();
    if (this.client.encrypted)
      command = Client.decryptByte(this.client, command);
    // These commands take the int-length path even after the key is set, so their bodies are never
    // decrypted.
    if ((command == -90) || (command == -120) || (command == -31) || (command == -41) || (command == -60))
      return readPacketBody(command);

    int length;
    if (this.client.encrypted)
    {
      byte b1 = this.client.input.readByte();
      byte b2 = this.client.input.readByte();
      // High byte first, as with readUnsignedShort, so bytes 0x01 and 0x2C give 300.
      length = (Client.decryptByte(this.client, b1) & 0xFF) << 8 | Client.decryptByte(this.client, b2) & 0xFF;
    }
    else
    {
      length = this.client.input.readUnsignedShort();
    }
    byte[] data = new byte[length];
    int count = 0;
    int received = 0;
    while ((count != -1) && (received < length))
    {
      count = this.client.input.read(data, received, length - received);
      if (count <= 0)
        continue;
      received += count;
      // Five extra bytes are counted on the first chunk only.
      this.client.bytesRead += received == count ? count + 5 : count;
      int m = Client.getInstance().bytesRead + Client.getInstance().bytesSent;
      // The total comes from Client.getInstance(); for example, 2560 bytes gives 2 and 512/102 =
      // 5, so the text is "2.5Kb".
      this.client.trafficText = new StringBuffer(String.valueOf(m / 1024)).append(".").append(m % 1024 / 102).append("Kb").toString();
    }
    if (received < length)
      throw new EOFException();
    // Body bytes are decrypted after the command and length bytes, in stream order.
    if (this.client.encrypted)
      for (int m = 0; m < data.length; m++)
        data[m] = Client.decryptByte(this.client, data[m]);

    return new NetMessage(command, data);
  }
}
