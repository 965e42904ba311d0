/*
 * A snapshot of one installed package, built from its PackageInfo whenever CacheManager lists or
 * re-reads apps. Every field except the two sizes is fixed at construction. The sizes stay 0 until
 * setSizes copies them from a PackageStats result, so an app whose size query failed sorts as
 * empty.
 */
package app.with.pleasure.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;

/**
 * One installed app as the tabs see it: where it is, whether it may move, and its sizes.
 */
public final class AppInfo {

	private final String packageName;
	private final String label;
	private final Drawable icon;
	private final boolean onSd;
	private final boolean movable;
	private final boolean system;
	private final boolean hidden;
	private long size;
	private long cacheSize;

	AppInfo(final PackageManager pm, final PackageInfo pi) {
		final ApplicationInfo ai = pi.applicationInfo;
		packageName = pi.packageName;
		label = String.valueOf(ai.loadLabel(pm));
		icon = ai.loadIcon(pm);
		// Set when the app's files now live on external storage, whatever its install preference
		// says.
		onSd = 0 != (ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE);
		// Only the auto and preferExternal install locations count as movable; internalOnly or an
		// unset location leaves this false.
		movable = (PackageInfo.INSTALL_LOCATION_AUTO == pi.installLocation)
				|| (PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL == pi.installLocation);
		system = 0 != (ai.flags & ApplicationInfo.FLAG_SYSTEM);
		// An app with no launcher entry counts as hidden.
		hidden = null == pm.getLaunchIntentForPackage(packageName);
	}

	final void setSizes(final PackageStats stats) {
		cacheSize = stats.cacheSize;
		// The cache counts in both numbers: code 10, data 5 and cache 3 give size 18 and cacheSize
		// 3.
		size = stats.codeSize + stats.dataSize + stats.cacheSize;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getLabel() {
		return label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isOnSd() {
		return onSd;
	}

	public boolean isMovable() {
		return movable;
	}

	public boolean isSystem() {
		return system;
	}

	public boolean isHidden() {
		return hidden;
	}

	public long getSize() {
		return size;
	}

	public long getCacheSize() {
		return cacheSize;
	}
}
