/*
 * A thin broadcast receiver that queues each package event as a message instead of handling it
 * inside onReceive.
 */
package app.with.pleasure.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Hands each package added or removed broadcast on to the app's PackageHandler.
 */
final class PackageEventReceiver extends BroadcastReceiver {

	private final CoreApp app;

	PackageEventReceiver(final CoreApp app) {
		this.app = app;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The what value 0 is never checked; PackageHandler reads only msg.obj as the Intent. The
		// work runs later on the looper of app.receiverHandler.
		Message.obtain(app.receiverHandler, 0, intent).sendToTarget();
	}
}
