/*
 * Turns every installed package into an AppInfo, then collects their sizes through asynchronous
 * PackageManager callbacks. A countdown shared by all callbacks detects the last one. Only then is
 * the new map swapped in on the main thread and the caller told. Until that swap, getAppList,
 * getAppInfo and getCacheSize keep answering from the previous load, and readAppInfo bypasses the
 * map for a single package.
 */
package app.with.pleasure.data;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Looper;

import app.with.pleasure.main.LoadAppListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the installed apps with their sizes, as last read from the PackageManager.
 */
public final class CacheManager {

	/**
	 * Moves the swap and the callback onto the main looper, whatever thread the size callbacks
	 * arrive on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Replaced whole by each load and never edited, so a reader sees either the old map or the new
	 * one.
	 */
	private HashMap<String, AppInfo> apps = new HashMap<String, AppInfo>();

	/**
	 * Reads the installed apps afresh and asks for each one's sizes; the callback runs on the main
	 * thread once every size has come back.
	 */
	public void loadAppList(final Context ctx, final LoadAppListCallback callback) {
		final PackageManager pm = ctx.getPackageManager();
		final List<PackageInfo> pkgs = pm.getInstalledPackages(0);
		final HashMap<String, AppInfo> list = new HashMap<String, AppInfo>();
		// One count per package plus one held by the loop itself, so done cannot fire before every
		// query is issued. With two packages it starts at 3; if both callbacks return mid-loop it
		// only falls to 1, and the decrement after the loop brings it to 0.
		final AtomicInteger pending = new AtomicInteger(pkgs.size() + 1);
		final Runnable done = new Runnable() {
			@Override
			public void run() {
				apps = list;
				callback.onLoaded();
			}
		};
		for (PackageInfo pi : pkgs) {
			final AppInfo info = new AppInfo(pm, pi);
			list.put(info.getPackageName(), info);
			pm.getPackageSizeInfo(pi.packageName, new IPackageStatsObserver.Stub() {
				@Override
				public void onGetStatsCompleted(final PackageStats stats, final boolean succeeded) {
					// A failed query still counts down, leaving that app's sizes at 0.
					if (succeeded && (null != stats)) {
						info.setSizes(stats);
					}
					if (0 == pending.decrementAndGet()) {
						handler.post(done);
					}
				}
			});
		}
		// Releases the loop's own count. With no packages this goes from 1 to 0 and posts done at
		// once with an empty map.
		if (0 == pending.decrementAndGet()) {
			handler.post(done);
		}
	}

	public List<AppInfo> getAppList() {
		// A new list each call in the map's unspecified order, which is why TabLoader sorts it.
		return new ArrayList<AppInfo>(apps.values());
	}

	public AppInfo getAppInfo(final String pkgName) {
		return apps.get(pkgName);
	}

	/**
	 * Sums the cache sizes of the last completed load; apps whose query failed add 0.
	 */
	public long getCacheSize() {
		long size = 0;
		for (AppInfo info : apps.values()) {
			size += info.getCacheSize();
		}
		return size;
	}

	/**
	 * The app as installed now, without sizes; null when it is not installed.
	 */
	public static AppInfo readAppInfo(final Context ctx, final String pkgName) {
		final PackageManager pm = ctx.getPackageManager();
		try {
			// Flags 0 request no extra data, which is all the AppInfo constructor reads.
			return new AppInfo(pm, pm.getPackageInfo(pkgName, 0));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
