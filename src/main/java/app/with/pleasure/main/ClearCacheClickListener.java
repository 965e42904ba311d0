/*
 * A dialog button handler that starts a system-wide cache purge and announces by broadcast when it
 * ends.
 */
package app.with.pleasure.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;

/**
 * Asks the PackageManager to free all app caches; when it reports back the tabs rebuild.
 */
final class ClearCacheClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	ClearCacheClickListener(final Context context) {
		this.context = context;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Long.MAX_VALUE asks for more space than any device has, so the system frees every app
		// cache it can.
		context.getPackageManager().freeStorageAndNotify(Long.MAX_VALUE, new Observer(context));
	}

	/**
	 * Receives the purge's completion callback from the PackageManager.
	 */
	static final class Observer extends IPackageDataObserver.Stub {

		private final Context context;

		Observer(final Context context) {
			this.context = context;
		}

		@Override
		public void onRemoveCompleted(final String packageName, final boolean succeeded) {
			// Sent whatever succeeded says, so listeners react even after a failed purge.
			context.sendBroadcast(new Intent("com.a0soft.gphone.ActionClearAppCachesFinished"));
		}
	}
}
