/*
 * Robolectric tests of the three tabs (phone, SD card, no-move) over a fixed package set, plus the
 * settings screen. The @Before installs six packages covering movable, on-SD, internal-only,
 * system and hidden apps. Static helpers, which MoveTest and StartTest reuse, install packages,
 * build a tab as a child of AppTabWnd, read grid labels, count broadcasts and build option menus.
 * Tests then change prefs, storage state or packages and check what the tab shows after
 * rebuilding.
 */
package app.with.pleasure.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;


import app.with.pleasure.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	static final int AUTO = PackageInfo.INSTALL_LOCATION_AUTO;
	static final int INTERNAL = PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY;

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * FLAG_INSTALLED is always added, so every package counts as installed whatever flags are
	 * passed. location is the manifest install location that decides which tab an app lands on.
	 */
	static PackageInfo pkg(final String name, final String label, final int location, final int flags) {
		final PackageInfo pi = new PackageInfo();
		pi.packageName = name;
		pi.installLocation = location;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = name;
		pi.applicationInfo.nonLocalizedLabel = label;
		pi.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		return pi;
	}

	/**
	 * Installs a package with the given sizes; all but hidden ones get a launcher entry.
	 */
	static void install(final String name, final String label, final int location, final int flags, final long size,
			final long cache, final boolean hidden) {
		// The total is split into code and cache so the stats add back up to size: 3000 with 1024
		// cache gives codeSize 1976. The sizes drive size ordering and the clear-cache total.
		final PackageStats stats = new PackageStats(name);
		stats.codeSize = size - cache;
		stats.cacheSize = cache;
		shadowOf(app().getPackageManager()).addPackage(pkg(name, label, location, flags), stats);
		// Only apps with a MAIN/LAUNCHER activity count as visible; the one without it appears
		// only when hidden apps are shown.
		if (!hidden) {
			final ComponentName cn = new ComponentName(name, name + ".Main");
			final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app().getPackageManager()).addActivityIfNotPresent(cn);
			shadowOf(app().getPackageManager()).addIntentFilterForActivity(cn, filter);
		}
	}

	/**
	 * Runs a tab on its own with the tab host as its parent, as the host would.
	 */
	static <T extends AppIconWnd> ActivityController<T> tab(final Class<T> cls, final Bundle state) {
		// The parent is set before setup so the tab already sees AppTabWnd during onCreate. The
		// host itself is built but never created.
		final ActivityController<T> c = Robolectric.buildActivity(cls);
		shadowOf(c.get()).setParent(Robolectric.buildActivity(AppTabWnd.class).get());
		// A null state is a fresh start; otherwise the tab is created from the saved bundle, as in
		// a recreate.
		if (null == state) {
			c.setup();
		} else {
			c.setup(state);
		}
		// Lets the list loading posted during setup finish before the grid is read.
		StartTest.idle();
		return c;
	}

	static AppIconWnd tab(final Class<? extends AppIconWnd> cls) {
		return tab(cls, null).get();
	}

	/**
	 * Labels in adapter order, taken from freshly built views; each cell view is cast to TextView.
	 */
	static List<String> cells(final AppIconWnd wnd) {
		final ListAdapter adapter = wnd.appGrid.getAdapter();
		final List<String> labels = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); ++i) {
			labels.add(((TextView)adapter.getView(i, null, wnd.appGrid)).getText().toString());
		}
		return labels;
	}

	/**
	 * Robolectric keeps every broadcast since the test began, so this count grows over a test and
	 * is never reset.
	 */
	static int broadcasts(final String action) {
		int count = 0;
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			count += action.equals(i.getAction()) ? 1 : 0;
		}
		return count;
	}

	/**
	 * The options menu is not built for a tab on its own; calling create then prepare, in the
	 * system's order, gives a fresh menu whose titles, enabled and visible states reflect the
	 * current prefs.
	 */
	static Menu menu(final AppIconWnd wnd) {
		final RoboMenu menu = new RoboMenu(wnd);
		wnd.onCreateOptionsMenu(menu);
		wnd.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Before
	public void installApps() {
		// Alpha and Bravo land on the phone tab, Sdapp on the SD tab, and Fixed on the no-move
		// tab. Systemapp and Hidden show only when their prefs allow. The caches of 1024 and 512
		// sum to the 1.50 KB that MoveTest expects.
		install("com.alpha", "Alpha", AUTO, 0, 3000, 1024, false);
		install("com.bravo", "Bravo", PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL, 0, 5000, 512, false);
		install("com.sd", "Sdapp", AUTO, ApplicationInfo.FLAG_EXTERNAL_STORAGE, 100, 0, false);
		install("com.fixed", "Fixed", INTERNAL, 0, 200, 0, false);
		install("com.sys", "Systemapp", AUTO, ApplicationInfo.FLAG_SYSTEM, 700, 0, false);
		install("com.hidden", "Hidden", AUTO, 0, 900, 0, true);
	}

	@Test
	public void eachTabListsItsAppsWithCountAndStorage() {
		// With Robolectric's 4096-byte blocks, 1024 blocks make 4.00 MB in total. The free figure
		// of 1.00 MB matches the 256 available blocks, not the 512 free ones.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1024, 512, 256);
		final AppIconWnd phone = tab(OnPhoneWnd.class);
		assertEquals(Arrays.asList("Alpha", "Bravo"), cells(phone));
		assertEquals("2 apps", phone.numOfAppsView.getText().toString());
		assertEquals(phone.getString(R.string.tab_phone_desc), phone.descView.getText().toString());
		assertEquals("Total: 4.00 MB, free: 1.00 MB ", phone.memInfo.getText().toString());

		final AppIconWnd sd = tab(OnSDWnd.class);
		assertEquals(Arrays.asList("Sdapp"), cells(sd));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// updateMemInfo reads the storage state each time it is called, so it is called again
		// after every change.
		sd.updateMemInfo();
		assertEquals("SD card: unmounted", sd.memInfo.getText().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2048, 1024, 1024);
		sd.updateMemInfo();
		// 2048 blocks of 4096 bytes make 8.00 MB, and 1024 available blocks make 4.00 MB; the
		// read-only state adds the suffix.
		assertEquals("Total: 8.00 MB, free: 4.00 MB (read-only)", sd.memInfo.getText().toString());

		final List<String> noMove = cells(tab(NoMoveWnd.class));
		// Only membership is checked: Fixed is present, and apps that can move or are already on
		// the card are absent.
		assertTrue(noMove.toString(), noMove.contains("Fixed"));
		assertFalse(noMove.contains("Alpha") || noMove.contains("Sdapp"));
	}

	@Test
	public void settingsDecideSystemAndHiddenAppsAndTheOrder() {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(PrefWnd.KEY_SHOW_SYSTEM, true).putBoolean(PrefWnd.KEY_SHOW_HIDDEN, true)
			.putString(PrefWnd.KEY_SORT_ORDER, "1").commit();
		// Order "1" runs the labels in reverse alphabetical order. Switching to size puts the
		// largest first: 5000, 3000, 900, 700.
		assertEquals(Arrays.asList("Systemapp", "Hidden", "Bravo", "Alpha"), cells(tab(OnPhoneWnd.class)));
		PrefWnd.setSortByName(app(), false);
		assertEquals(Arrays.asList("Bravo", "Alpha", "Hidden", "Systemapp"), cells(tab(OnPhoneWnd.class)));
	}

	@Test
	public void sortMenuTogglesNameAndSizeAndRebuilds() {
		final AppIconWnd phone = tab(OnPhoneWnd.class);
		// The title names the current mode, name sort by default, and changes to "Sort by size"
		// after the toggle.
		assertEquals("Sort by name", menu(phone).findItem(R.id.menu_sort).getTitle());
		assertTrue(menu(phone).findItem(R.id.menu_sort).isEnabled());
		shadowOf(phone).clickMenuItem(R.id.menu_sort);
		StartTest.idle();
		assertFalse(PrefWnd.isSortByName(app()));
		assertEquals(Arrays.asList("Bravo", "Alpha"), cells(phone));
		assertEquals("Sort by size", menu(phone).findItem(R.id.menu_sort).getTitle());
		// Sorting is disabled on the SD tab.
		assertFalse(menu(tab(OnSDWnd.class)).findItem(R.id.menu_sort).isEnabled());
	}

	@Test
	public void refreshAndEachBroadcastRebuildFromFreshData() {
		final AppIconWnd phone = tab(OnPhoneWnd.class);
		final String[] actions = {"app.with.pleasure.PkgChanged", "app.with.pleasure.AppLocationChanged",
				"app.with.pleasure.SortChanged", "com.a0soft.gphone.ActionClearAppCachesFinished", null};
		for (int i = 0; i < actions.length; ++i) {
			// Each round adds one app before the rebuild, so the phone tab grows from 2 to 3 + i.
			// The null entry triggers the refresh menu instead of a broadcast, and each assertion
			// is labeled with its action.
			install("com.new" + i, "New" + i, AUTO, 0, 10, 0, false);
			if (null == actions[i]) {
				shadowOf(phone).clickMenuItem(R.id.menu_refresh);
			} else {
				app().sendBroadcast(new Intent(actions[i]));
			}
			StartTest.idle();
			assertEquals(actions[i], 3 + i, cells(phone).size());
		}
	}

	@Test
	public void settingsScreenHoldsEverySettingAndTheWhitelistCounts() {
		final PrefWnd wnd = Robolectric.buildActivity(PrefWnd.class).setup().get();
		assertTrue(wnd.findPreference(PrefWnd.KEY_SHOW_SYSTEM).isEnabled());
		assertTrue(wnd.findPreference(PrefWnd.KEY_SHOW_HIDDEN).isEnabled());
		assertTrue(wnd.findPreference(PrefWnd.KEY_SORT_ORDER).isEnabled());
		final EditTextPreference whiteList = (EditTextPreference)wnd.findPreference(PrefWnd.KEY_WHITELIST);
		// The fifth preference on the screen leads to the about page.
		final Intent about = wnd.getPreferenceScreen().getPreference(4).getIntent();
		assertEquals(AboutWnd.class.getName(), about.getComponent().getClassName());

		assertEquals(0, PrefWnd.getWhiteListCount(app()));
		// Commas, newlines and surrounding spaces all separate entries, giving 3. Membership needs
		// an exact package match.
		whiteList.setText(" com.a, com.b\ncom.c ");
		assertEquals(3, PrefWnd.getWhiteListCount(app()));
		assertTrue(PrefWnd.isInWhiteList(app(), "com.b"));
		assertFalse(PrefWnd.isInWhiteList(app(), "com.d"));
	}

	@Test
	public void emptyTabShowsItsText() {
		shadowOf(app().getPackageManager()).removePackage("com.sd");
		final AppIconWnd sd = tab(OnSDWnd.class);
		final TextView empty = sd.findViewById(R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No apps here", empty.getText().toString());
		assertEquals("0 apps", sd.numOfAppsView.getText().toString());
		// The no-move tab's empty text differs from the SD tab's; only the text is checked there,
		// not its visibility.
		assertEquals("No installed apps", ((TextView)tab(NoMoveWnd.class).findViewById(R.id.empty)).getText().toString());
	}
}
