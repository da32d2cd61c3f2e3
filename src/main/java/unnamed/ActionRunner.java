package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Static helpers: the HTTP fetch of the server list and the device id (network part), and the
 * match step scheduler (match part).
 */
public final class ActionRunner {

	// property names under which phones report their IMEI
	private static final String[] DEVICE_ID_PROPERTIES = { "com.sonyericsson.imei", "com.nokia.mid.imei",
			"com.nokia.imei", "phone.imei", "com.samsung.imei", "com.siemens.imei", "com.motorola.IMEI",
			"com.lge.imei", "IMEI", "imei" };

	/**
	 * Opens a GET of the url: the connection, or null (closed) when the status is not 200.
	 */
	private static HttpConnection get(String url) throws IOException {
		HttpConnection conn = (HttpConnection) Connector.open(url);
		conn.setRequestMethod(HttpConnection.GET);
		if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
			conn.close();
			return null;
		}
		return conn;
	}

	/**
	 * GETs the url and reads the body to the end of the stream. Returns the body, or null when the
	 * request fails or the status is not 200.
	 */
	public static String fetchPrimary(String url) {
		HttpConnection conn = null;
		InputStream in = null;
		try {
			if ((conn = get(url)) == null)
				return null;
			in = conn.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] chunk = new byte[512];
			int n;
			while ((n = in.read(chunk)) != -1)
				body.write(chunk, 0, n);
			return toText(body.toByteArray());
		} catch (Exception e) {
			return null;
		} finally {
			close(in, conn);
		}
	}

	/**
	 * GETs the url and reads exactly the Content-Length bytes of the body. Returns the body, or
	 * null when the request fails, the status is not 200 or the length is not given.
	 */
	public static String fetchBackup(String url) {
		HttpConnection conn = null;
		DataInputStream in = null;
		try {
			if ((conn = get(url)) == null)
				return null;
			int length = (int) conn.getLength();
			if (length < 0)
				return null;
			in = conn.openDataInputStream();
			byte[] body = new byte[length];
			in.readFully(body);
			return toText(body);
		} catch (Exception e) {
			return null;
		} finally {
			close(in, conn);
		}
	}

	/**
	 * The phone's IMEI from the first system property that reports one, or null.
	 */
	public static String getDeviceId() {
		for (int i = 0; i < DEVICE_ID_PROPERTIES.length; i++) {
			String id;
			try {
				id = System.getProperty(DEVICE_ID_PROPERTIES[i]);
			} catch (Exception e) {
				id = null;
			}
			if (id != null && id.trim().length() > 0)
				return id.trim();
		}
		return null;
	}

	private static String toText(byte[] body) {
		try {
			return new String(body, "UTF-8");
		} catch (IOException e) {
			return new String(body);
		}
	}

	private static void close(InputStream in, HttpConnection conn) {
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
		}
		try {
			if (conn != null)
				conn.close();
		} catch (IOException e) {
		}
	}

	// ---- match step scheduler (run, runPending, tickAll, finishAll, expire): written by the match
	// code's owner below this line ----

	/**
	 * Match steps (Runnable) in the order they came; ObjectRegistry.queueBattle adds one per shot.
	 * A step starts only while no shot is in flight (ObjectRegistry.active), so shots play one
	 * after another.
	 */
	private static ItemList steps = new ItemList("steps");

	public static void add(Runnable step) {
		steps.addElement(step);
	}

	/**
	 * Resumes the queued steps: starts the next one if no shot is in flight. Called when something
	 * has settled (a soldier arrived or died, a shot ended, a player's state changed).
	 */
	public static void run() {
		Runnable step = null;
		synchronized (steps) {
			if (!ObjectRegistry.active && steps.size() > 0) {
				step = (Runnable) steps.elementAt(0);
				steps.removeElementAt(0);
				// taken here, so a resume on another thread cannot start a second shot
				ObjectRegistry.active = true;
			}
		}
		if (step != null) {
			step.run();
		}
	}

	/**
	 * The delayed resume armed through GameScreen.delayPending.
	 */
	public static void runPending() {
		run();
	}

	/**
	 * Once per match frame, so a step whose wait is over starts even when no resume call came.
	 */
	public static void tickAll() {
		run();
	}

	/**
	 * The turn timer has overrun by 10 seconds: the shot still in flight is dropped, which releases
	 * the lock, and the next step starts.
	 */
	public static void expire() {
		ObjectRegistry.objects.removeAllElements();
		ObjectRegistry.active = false;
		run();
	}

	/**
	 * Leaving the match: queued steps and the shot in flight are dropped, so the next match starts
	 * with no lock held.
	 */
	public static void finishAll() {
		steps.removeAllElements();
		ObjectRegistry.objects.removeAllElements();
		ObjectRegistry.active = false;
	}
}
