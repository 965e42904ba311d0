/*
 * Handles each package add or remove event that PackageEventReceiver hands over. It first
 * broadcasts a change notice to the tabs. Then, only for a fresh install, it re-reads the package
 * and posts a notification when the app can move but still sits on the phone.
 */
package app.with.pleasure.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import app.with.pleasure.R;
import app.with.pleasure.data.AppInfo;
import app.with.pleasure.data.CacheManager;

/**
 * Tells the open tabs that the installed packages changed, and offers a newly added app that can
 * move to the SD card through a notification that opens NotiWnd for it.
 */
final class PackageHandler extends Handler {

	private final CoreApp app;

	PackageHandler(final CoreApp app) {
		this.app = app;
	}

	@Override
	public void handleMessage(final Message msg) {
		final Intent intent = (Intent)msg.obj;
		// Sent for every event, updates and removals included, before any filtering.
		app.sendBroadcast(new Intent("app.with.pleasure.PkgChanged"));
		// EXTRA_REPLACING marks an update over an existing install, and those are not offered
		// again.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			// The data URI has the form package:name, so the scheme-specific part is the bare
			// package name.
			final String pkgName = intent.getData().getSchemeSpecificPart();
			final AppInfo info = CacheManager.readAppInfo(app, pkgName);
			// info is null when the package is gone again by the time it is read; nothing is
			// posted then.
			if ((null != info) && info.isMovable() && !info.isOnSd()) {
				notifyMovable(info);
			}
		}
	}

	private void notifyMovable(final AppInfo info) {
		final Intent i = new Intent(app, NotiWnd.class);
		// The data makes each package's intent distinct. With request code 0 and
		// FLAG_UPDATE_CURRENT, two packages therefore get two PendingIntents instead of one
		// overwritten.
		i.setData(Uri.parse("pkg://" + info.getPackageName()));
		final PendingIntent pi = PendingIntent.getActivity(app, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		final Notification noti = new Notification.Builder(app)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle(app.getAppName())
			.setContentText(app.getString(R.string.noti_movable, info.getLabel()))
			.setContentIntent(pi)
			.setAutoCancel(true)
			.build();
		final NotificationManager nm = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The package name's hash is the notification id, so a second notice for the same package
		// replaces the first.
		nm.notify(info.getPackageName().hashCode(), noti);
	}
}
