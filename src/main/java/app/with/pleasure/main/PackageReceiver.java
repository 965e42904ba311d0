package app.with.pleasure.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebuilds the tab from fresh data on each broadcast that AppIconWnd registers it for.
 */
final class PackageReceiver extends BroadcastReceiver {

	private final AppIconWnd wnd;

	PackageReceiver(final AppIconWnd wnd) {
		this.wnd = wnd;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The sort settings are re-read before the reload, so TabLoader sorts with the new choice.
		if ("app.with.pleasure.SortChanged".equals(intent.getAction())) {
			wnd.sortByName = PrefWnd.isSortByName(wnd);
			wnd.prefSort = PrefWnd.getPrefSort(wnd);
		}
		// loadTab loads only once, so the rebuild goes to the TabLoader itself.
		wnd.cacheManager.loadAppList(wnd, new LoadAppListCallback(wnd) {
			@Override
			public void onLoaded() {
				// The phone tab passes true, because it is movable and not on SD, and the
				// not-movable tab passes false. On the SD tab the value is false but unused, since
				// TabLoader ignores movable there.
				TabLoader.load(wnd, wnd.movable && !wnd.onSd);
			}
		});
	}
}
