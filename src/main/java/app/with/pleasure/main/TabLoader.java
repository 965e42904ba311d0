/*
 * Builds one tab's contents from the CacheManager snapshot. It filters by location and movability
 * plus the show-system and show-hidden settings, then sorts by size or label. Finally it publishes
 * the package names to the tab and refreshes the count text and the grid.
 */
package app.with.pleasure.main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.with.pleasure.R;
import app.with.pleasure.data.AppInfo;

/**
 * Picks the tab's apps out of the CacheManager's list, sorts them and binds the grid.
 */
final class TabLoader {

	private TabLoader() {
	}

	/**
	 * The SD tab takes the apps on SD; the others take the apps on the phone that are movable or
	 * not, as given. System apps show only with showSystemApps, hidden ones only when set to.
	 */
	static void load(final AppIconWnd wnd, final boolean movable) {
		final boolean showHidden = PrefWnd.isShowHidden(wnd);
		final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		for (AppInfo info : wnd.cacheManager.getAppList()) {
			// On the SD tab movable is ignored; the phone tabs split on it.
			final boolean inTab = wnd.onSd ? info.isOnSd() : (!info.isOnSd() && (movable == info.isMovable()));
			if (inTab && (wnd.showSystemApps || !info.isSystem()) && (showHidden || !info.isHidden())) {
				apps.add(info);
			}
		}
		Collections.sort(apps, new Comparator<AppInfo>() {
			@Override
			public int compare(final AppInfo a, final AppInfo b) {
				if (!wnd.sortByName) {
					// The swapped arguments put the largest first: sizes 5 for a and 9 for b give
					// 1, so the 9 sorts ahead.
					return Long.compare(b.getSize(), a.getSize());
				}
				final int order = a.getLabel().compareToIgnoreCase(b.getLabel());
				// A prefSort of 1 negates the result, turning A to Z into Z to A.
				return (1 == wnd.prefSort) ? -order : order;
			}
		});
		final String[] pkgNames = new String[apps.size()];
		for (int i = 0; i < pkgNames.length; ++i) {
			pkgNames[i] = apps.get(i).getPackageName();
		}
		// Only names are stored; AppGridAdapter looks each AppInfo up again when it draws.
		wnd.pkgNames = pkgNames;
		wnd.numOfAppsView.setText(wnd.getString(R.string.num_of_apps, pkgNames.length));
		wnd.bindAdapter();
	}
}
