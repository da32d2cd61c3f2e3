/*
 * No-op Runnable: run and every static control method here do nothing.
 */
package unnamed;

public final class EmptyTask implements Runnable {

	public final void run() {
	}

	public static void stop() {
	}

	public static void reset() {
	}

	public static void setMode(int mode) {
	}

}
