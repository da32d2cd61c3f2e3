/*
 * Vibration hook whose vibrate ignores the duration and does nothing.
 */
package unnamed;

public final class Feedback {

	public static void vibrate(int duration) {
	}
}
