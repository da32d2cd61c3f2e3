package org.microemu.cldc.sms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stands in for the phone's SMS service: the sms:// connection that MicroEmulator's Connector
 * looks up by its name ({@code org.microemu.cldc.<scheme>.Connection}). microemu-jsr-120 holds a class of
 * this name whose open returns null; this one comes first on the classpath (target/classes) and
 * hands each text message to the stand-in game server, as "POST /sms" to its web port with the
 * number on the first line and the text after it. The setting -Dstandin.sms=host:port names that
 * port; without it a send fails, as on a phone without SMS.
 */
public class Connection implements MessageConnection, ClosedConnection {

    public javax.microedition.io.Connection open(String name) {
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        String server = System.getProperty("standin.sms");
        if (server == null)
            throw new IOException("no SMS service: -Dstandin.sms=host:port is not set");
        TextMessage text = (TextMessage) message;
        String number = text.getAddress().startsWith("sms://") ? text.getAddress().substring(6) : text.getAddress();
        byte[] body = (number + "\n" + text.getPayloadText()).getBytes("UTF-8");
        int colon = server.lastIndexOf(':');
        Socket s = new Socket(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
        try {
            OutputStream out = s.getOutputStream();
            out.write(("POST /sms HTTP/1.0\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(body);
            out.flush();
            String status = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1")).readLine();
            if (status == null || status.indexOf(" 200 ") < 0)
                throw new IOException("SMS not delivered: " + status);
        } finally {
            s.close();
        }
    }

    // the rest of MessageConnection: SmsSendTask calls none of it but close

    public Message newMessage(String type, String address) {
        throw new UnsupportedOperationException();
    }

    public int numberOfSegments(Message message) {
        throw new UnsupportedOperationException();
    }

    public Message receive() throws IOException {
        throw new IOException("receiving is not stood in");
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("receiving is not stood in");
    }

    public void close() {
    }

    /** A text message: the address and text that SmsSendTask sets. */
    private static final class Text implements TextMessage {

        private String address, text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public Date getTimestamp() {
            throw new UnsupportedOperationException();
        }
    }
}
