/*
 * Bridges grid taps to an AppIconListener and builds the intent that opens a package's system
 * details screen. The static moveApp also serves callers that have no AppMover instance, such as
 * NotiHandler.
 */
package app.with.pleasure.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.with.pleasure.R;
import app.with.pleasure.data.AppInfo;

/**
 * Moves apps through the system's app details screen. A tapped grid cell reaches the listener
 * here; the instance shows the move hint only when built for a movable tab on the phone.
 */
final class AppMover implements View.OnClickListener {

	private final Activity activity;
	private final boolean hint;
	/**
	 * Null until setListener runs; taps before then are dropped.
	 */
	private AppIconListener listener;

	AppMover(final Activity activity, final boolean hint) {
		this.activity = activity;
		this.hint = hint;
	}

	void setListener(final AppIconListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final View v) {
		if (null != listener) {
			// The tag is the AppInfo that AppGridAdapter set on the tapped cell.
			listener.onAppSelected((AppInfo)v.getTag());
		}
	}

	void moveApp(final AppInfo appInfo) {
		// Uses the hint flag chosen at construction, so a given tab either always shows the
		// overlay or never does.
		moveApp(activity, appInfo.getPackageName(), hint);
	}

	/**
	 * Opens the app's details screen for result 100, and with hint shows the overlay that tells
	 * where to tap.
	 */
	static void moveApp(final Activity activity, final String pkgName, final boolean hint) {
		// The package: scheme URI selects which app's details screen opens.
		final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkgName));
		activity.startActivityForResult(i, 100);
		// The overlay is requested right after the details screen is started, so it appears over
		// that screen.
		if (hint) {
			PersistentToast.showToast(activity, activity.getString(R.string.hint_move));
		}
	}
}
