/*
 * Opens a package's details screen on request from the notification window.
 */
package app.with.pleasure.main;

import android.os.Handler;
import android.os.Message;

/**
 * Message 101 carries a package name: its details screen opens with the move hint.
 */
final class NotiHandler extends Handler {

	private final NotiWnd wnd;

	NotiHandler(final NotiWnd wnd) {
		this.wnd = wnd;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (101 == msg.what) {
			// msg.obj must be the package name as a String, or the cast fails.
			AppMover.moveApp(wnd, (String)msg.obj, true);
		}
	}
}
