/*
 * Runs the tab's timed storage refresh and the location re-check that follows a closed details
 * screen.
 */
package app.with.pleasure.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.with.pleasure.data.AppInfo;
import app.with.pleasure.data.CacheManager;

/**
 * 100: updates the storage bar each second while the tab's refresher runs. 103: re-checks an app
 * whose details screen closed and tells the tabs when it moved.
 */
final class RefreshHandler extends Handler {

	private final AppIconWnd wnd;

	RefreshHandler(final AppIconWnd wnd) {
		this.wnd = wnd;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (100 == msg.what) {
			// Once the refresher stops, message 100 is not sent again and the loop ends;
			// restarting it needs a new 100.
			if (wnd.refresher.isRunning()) {
				wnd.updateMemInfo();
				sendEmptyMessageDelayed(100, 1000l);
			}
		} else if (103 == msg.what) {
			final AppInfo before = (AppInfo)msg.obj;
			final AppInfo now = CacheManager.readAppInfo(wnd, before.getPackageName());
			// Null means the package was removed while its screen was open, which counts as a
			// change too. Example: before.isOnSd false and now true also broadcasts.
			if ((null == now) || (now.isOnSd() != before.isOnSd())) {
				wnd.sendBroadcast(new Intent("app.with.pleasure.AppLocationChanged"));
			}
		}
	}
}
