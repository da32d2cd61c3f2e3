package unnamed;

/**
 * Connect time-out: when the socket of a ConnectTask is not open after TIMEOUT ms, drops the
 * session and reports the error once. A watchdog of an older connect leaves a later one alone.
 */
final class Watchdog implements Runnable {

	private static final long TIMEOUT = 10000L;

	private final ConnectTask task;

	Watchdog(ConnectTask task) {
		this.task = task;
	}

	public final void run() {
		Client owner = ConnectTask.getOwner(this.task);
		long deadline = System.currentTimeMillis() + TIMEOUT;
		while (owner.task == this.task && owner.connecting && !Client.stopped) {
			if (System.currentTimeMillis() >= deadline) {
				Client.stopped = true;
				owner.disconnect();
				if (owner.handler != null)
					owner.handler.onConnectFailed();
				return;
			}
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
	}
}
