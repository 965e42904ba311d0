/*
 * Drives the start screen into the tabs: message 100 starts the init, and the init's completion
 * starts the tab host.
 */
package app.with.pleasure.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Message 100 (MainBaseWnd.proceed) runs the app's init; once it is done the tabs open and the
 * main window closes.
 */
final class MainHandler extends Handler implements AppInitListener {

	private final MainBaseWnd wnd;

	MainHandler(final MainBaseWnd wnd) {
		this.wnd = wnd;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (100 == msg.what) {
			// Passes itself as the listener, so the init's completion lands in onInitialized.
			CoreApp.getInstance().getAppCallback().init(wnd, this);
		}
	}

	@Override
	public void onInitialized() {
		wnd.startActivity(new Intent(wnd, AppTabWnd.class));
		// Finishing removes the main window from the back stack, so Back from the tabs does not
		// return to it.
		wnd.finish();
	}
}
