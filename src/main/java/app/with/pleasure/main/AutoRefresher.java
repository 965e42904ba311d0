/*
 * One flag, written by the tab and read by RefreshHandler's loop.
 */
package app.with.pleasure.main;

/**
 * Whether the tab's periodic refresh may run: only while the tab is resumed.
 */
final class AutoRefresher {

	/**
	 * Volatile, so a write on one thread is seen by a reader on another.
	 */
	private volatile boolean running;

	void setRunning(final boolean running) {
		this.running = running;
	}

	boolean isRunning() {
		return running;
	}
}
