/*
 * Runnable holding an address, text and two MenuItem callbacks. run opens a MessageConnection on
 * the address and sends one text message, then activates onSent, or onFailed if any step throws.
 * The connection is closed in finally either way.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// Send an SMS payload to an address, then notify the success or failure callback.
final class SmsSendTask implements Runnable {

	private final MenuItem onSent;
	private final MenuItem onFailed;
	private final String address;
	private final String text;

	SmsSendTask(String address, String text, MenuItem onSent, MenuItem onFailed) {
		this.address = address;
		this.text = text;
		this.onSent = onSent;
		this.onFailed = onFailed;
	}

	public final void run() {
		MessageConnection mc = null;
		try {
			mc = (MessageConnection) Connector.open(address);
			TextMessage msg = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setAddress(address);
			msg.setPayloadText(text);
			mc.send(msg);

			// An exception from onSent.activate itself also lands in the catch, which then runs
			// onFailed.
			onSent.activate();
		} catch (final Exception e) {
			onFailed.activate();
		} finally {
			try {
				// Close errors are ignored so they cannot replace the callback outcome.
				if (mc != null)
					mc.close();
			} catch (final Exception e) {
			}
		}
	}
}
