/*
 * The settings screen inflates its preferences from XML. Everything else is static helpers over
 * the default shared preferences, so any Context reads and writes the same store. Stored here are
 * the show-system and show-hidden flags, the sort order string, the whitelist text, the version
 * code of the last run, a launch count and the sort-by-name flag. Writes use commit, which
 * finishes writing before it returns.
 */
package app.with.pleasure.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.with.pleasure.R;

import java.util.Arrays;
import java.util.List;

/**
 * The settings screen, and the app's other stored values: first run, launch count, sort.
 */
public class PrefWnd extends PreferenceActivity {

	static final String KEY_SHOW_SYSTEM = "show_system";
	static final String KEY_SHOW_HIDDEN = "show_hidden";
	static final String KEY_SORT_ORDER = "sort_order";
	static final String KEY_WHITELIST = "whitelist";
	private static final String KEY_RUN_VERSION = "run_version";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_SORT_BY_NAME = "sort_by_name";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}

	private static SharedPreferences prefs(final Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/**
	 * True until setFirstRunDone runs for this version, so What's new shows once a version.
	 */
	static boolean isFirstRun(final Context ctx) {
		// A store never written yields -1, which is compared against the running version code.
		// setFirstRunDone stores that code, so later launches of the same version read false.
		return prefs(ctx).getInt(KEY_RUN_VERSION, -1) != CoreApp.getInstance().getVersionCode();
	}

	static void setFirstRunDone(final Context ctx) {
		prefs(ctx).edit().putInt(KEY_RUN_VERSION, CoreApp.getInstance().getVersionCode()).commit();
	}

	static int getLaunchCount(final Context ctx) {
		return prefs(ctx).getInt(KEY_LAUNCH_COUNT, 0);
	}

	static void increaseLaunchCount(final Context ctx) {
		// Adds one to the stored count; with nothing stored it starts from 0, so the first call
		// stores 1.
		prefs(ctx).edit().putInt(KEY_LAUNCH_COUNT, getLaunchCount(ctx) + 1).commit();
	}

	static boolean isSortByName(final Context ctx) {
		// Defaults to name order when never set.
		return prefs(ctx).getBoolean(KEY_SORT_BY_NAME, true);
	}

	static void setSortByName(final Context ctx, final boolean sortByName) {
		prefs(ctx).edit().putBoolean(KEY_SORT_BY_NAME, sortByName).commit();
	}

	/**
	 * 0 sorts names A to Z, 1 Z to A.
	 */
	static int getPrefSort(final Context ctx) {
		// The list setting keeps its value as a string, hence the parse; the default is "0".
		return Integer.parseInt(prefs(ctx).getString(KEY_SORT_ORDER, "0"));
	}

	static boolean isShowHidden(final Context ctx) {
		return prefs(ctx).getBoolean(KEY_SHOW_HIDDEN, false);
	}

	static boolean isShowSystemApps(final Context ctx) {
		return prefs(ctx).getBoolean(KEY_SHOW_SYSTEM, false);
	}

	/**
	 * The packages that move all leaves alone, as typed in the settings: separated by commas or
	 * white space.
	 */
	private static List<String> getWhiteList(final Context ctx) {
		final String list = prefs(ctx).getString(KEY_WHITELIST, "").trim();
		// Trimming first stops leading separators from producing an empty first entry. The
		// emptiness check is needed because splitting "" yields one empty string, which would
		// count as one entry. Example: " a, b  c " trims to "a, b  c" and splits into [a, b, c].
		return TextUtils.isEmpty(list) ? Arrays.<String>asList() : Arrays.asList(list.split("[\\s,]+"));
	}

	static int getWhiteListCount(final Context ctx) {
		return getWhiteList(ctx).size();
	}

	static boolean isInWhiteList(final Context ctx, final String pkgName) {
		// Only exact, case-sensitive matches of a whole entry count.
		return getWhiteList(ctx).contains(pkgName);
	}
}
