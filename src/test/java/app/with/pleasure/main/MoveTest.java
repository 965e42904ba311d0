/*
 * Robolectric tests of how the tabs send the user to the system app-details screen to move apps,
 * the floating hint service shown over that screen, and the clear-cache and purchase menus. Every
 * test starts from the package set that TabsTest installs. Helpers read the last started service,
 * take the package out of a details intent, and tap grid cells by label. Move-all runs as a chain:
 * each onActivityResult with request code 100 makes the tab start the next details screen, and
 * moved() follows that chain until nothing more is started.
 */
package app.with.pleasure.main;

import static app.with.pleasure.main.StartTest.idle;
import static app.with.pleasure.main.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.with.pleasure.R;

import java.time.Duration;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoveTest {

	/**
	 * The Robolectric application; its shadow records every service start and broadcast that the
	 * tests inspect.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void installApps() {
		// Reuses TabsTest's six packages so both suites see the same apps. A fresh TabsTest
		// instance is enough because install only touches the shared package manager.
		new TabsTest().installApps();
	}

	/**
	 * Gives the most recent service start, or null when none happened. The tests read its "txt"
	 * and "sw" extras to tell whether the hint was shown or hidden.
	 */
	private Intent lastService() {
		final List<Intent> started = shadowOf(app).getAllStartedServices();
		return started.isEmpty() ? null : started.get(started.size() - 1);
	}

	/**
	 * Fails unless the intent is an app-details request, then returns the data's part after the
	 * scheme, which is the package name the tests compare.
	 */
	private static String details(final Intent i) {
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
		return i.getData().getSchemeSpecificPart();
	}

	/**
	 * Finds the cell by its label and clicks a freshly built view for that position. The tab's
	 * click handling fires without the grid ever being laid out.
	 */
	private static void tap(final AppIconWnd wnd, final String label) {
		final int position = TabsTest.cells(wnd).indexOf(label);
		wnd.appGrid.getAdapter().getView(position, null, wnd.appGrid).performClick();
	}

	/**
	 * The packages that move all opens in turn, each return opening the next.
	 */
	private static List<String> moved(final AppIconWnd wnd) {
		// next() pops each started intent, so every details screen is recorded once. The OK result
		// with code 100 makes the tab start the next package, and the loop ends when a return
		// starts nothing.
		final List<String> pkgs = new ArrayList<String>();
		for (Intent i; null != (i = next(wnd)); wnd.onActivityResult(100, Activity.RESULT_OK, null)) {
			pkgs.add(details(i));
		}
		return pkgs;
	}

	private void setWhiteList(final String pkgs) {
		// commit() writes synchronously, so the next menu preparation or move-all already sees the
		// list. Spaces separate entries here, and TabsTest shows that commas and newlines do too.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PrefWnd.KEY_WHITELIST, pkgs).commit();
	}

	@Test
	public void tappingAnAppOpensItsDetailsWithTheHintAndAMoveRebuildsTheTabs() {
		final AppIconWnd phone = TabsTest.tab(OnPhoneWnd.class);
		tap(phone, "Alpha");
		// Peeking leaves the intent queued, so next(phone) below still returns the same details
		// screen.
		assertEquals(100, shadowOf(phone).peekNextStartedActivityForResult().requestCode);
		assertEquals("com.alpha", details(next(phone)));
		assertEquals("Tap \"Move to SD card\"", lastService().getStringExtra("txt"));

		// Reinstalling Alpha with FLAG_EXTERNAL_STORAGE stands for the move having happened before
		// the tab gets its result back.
		TabsTest.install("com.alpha", "Alpha", TabsTest.AUTO, ApplicationInfo.FLAG_EXTERNAL_STORAGE, 3000, 0, false);
		phone.onActivityResult(100, Activity.RESULT_OK, null);
		// Advances the main looper clock by a second so any work the tab posted with a delay runs
		// before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, TabsTest.broadcasts("app.with.pleasure.AppLocationChanged"));
		// Alpha now counts as on the SD card, so of the phone tab's Alpha and Bravo only Bravo is
		// left.
		assertEquals(Arrays.asList("Bravo"), TabsTest.cells(phone));
	}

	@Test
	public void onlyThePhoneOnlyTabOpensDetailsWithoutTheHint() {
		final AppIconWnd noMove = TabsTest.tab(NoMoveWnd.class);
		tap(noMove, "Fixed");
		assertEquals("com.fixed", details(next(noMove)));
		// No service start at all, so the no-move tab never shows the hint.
		assertNull(lastService());

		final AppIconWnd sd = TabsTest.tab(OnSDWnd.class);
		tap(sd, "Sdapp");
		assertEquals("com.sd", details(next(sd)));
		// The SD tab starts the hint service with sw true; its text is not checked here.
		assertTrue(lastService().getBooleanExtra("sw", false));
	}

	@Test
	public void moveAllSkipsTheWhitelistAndGoesOnAcrossARecreate() {
		// Charlie is a third movable app, so move-all still has work after skipping the
		// whitelisted Bravo.
		TabsTest.install("com.charlie", "Charlie", TabsTest.AUTO, 0, 10, 0, false);
		final ActivityController<OnPhoneWnd> c = TabsTest.tab(OnPhoneWnd.class, null);
		setWhiteList("com.bravo");
		assertTrue(TabsTest.menu(c.get()).findItem(R.id.menu_move_all).isEnabled());
		shadowOf(c.get()).clickMenuItem(R.id.menu_move_all);
		assertEquals("com.alpha", details(next(c.get())));

		// Saving and rebuilding the tab from the bundle checks that the pending move list survives
		// a recreate. Feeding Alpha's result to the new instance continues with Charlie.
		final Bundle state = new Bundle();
		c.saveInstanceState(state);
		final AppIconWnd again = TabsTest.tab(OnPhoneWnd.class, state).get();
		again.onActivityResult(100, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("com.charlie"), moved(again));
		// Exactly one AppWndRefresh broadcast is sent over the whole chain.
		assertEquals(1, TabsTest.broadcasts("app.with.pleasure.AppWndRefresh"));

		setWhiteList("");
		shadowOf(again).clickMenuItem(R.id.menu_move_all);
		// With an empty whitelist, all three movable apps are visited in name order.
		assertEquals(Arrays.asList("com.alpha", "com.bravo", "com.charlie"), moved(again));

		setWhiteList("com.alpha com.bravo com.charlie");
		assertFalse(TabsTest.menu(again).findItem(R.id.menu_move_all).isEnabled());
		// The no-move tab hides the item instead of disabling it.
		assertFalse(TabsTest.menu(TabsTest.tab(NoMoveWnd.class)).findItem(R.id.menu_move_all).isVisible());
	}

	@Test
	public void notiWndOpensTheAppsDetailsThenHidesTheHintAndCloses() {
		final NotiWnd wnd = Robolectric.buildActivity(NotiWnd.class, new Intent().setData(Uri.parse("pkg://com.alpha")))
				.setup().get();
		// Nothing starts at once; the details screen only appears after the 300 ms idle below.
		assertNull(next(wnd));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("com.alpha", details(next(wnd)));
		assertTrue(lastService().getBooleanExtra("sw", false));
		wnd.onActivityResult(100, Activity.RESULT_OK, null);
		// Coming back hides the hint by sending sw false, and the window then finishes.
		assertFalse(lastService().getBooleanExtra("sw", true));
		assertTrue(wnd.isFinishing());

		// A missing URI or one with an empty host never opens anything, even after a full second.
		for (Uri uri : new Uri[] {null, Uri.parse("pkg://")}) {
			final NotiWnd none = Robolectric.buildActivity(NotiWnd.class, new Intent().setData(uri)).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNull(next(none));
		}
	}

	@Test
	public void theHintOverlayShowsItsTextUntilToggledOrHidden() {
		final Intent show = new Intent(app, PersistentToast.class).putExtra("sw", true).putExtra("txt", "Tap here");
		final ServiceController<PersistentToast> c = Robolectric.buildService(PersistentToast.class, show).create();
		c.startCommand(0, 1);
		final View toast = overlay(c.get());
		assertTrue(toast.isAttachedToWindow());
		assertEquals("Tap here", ((TextView)toast.findViewById(R.id.title)).getText().toString());
		toast.findViewById(R.id.toggle).performClick();
		// The toggle's detach and the service's stop happen through main-looper work, so the
		// looper is drained before checking.
		idle();
		assertFalse(toast.isAttachedToWindow());
		assertTrue(shadowOf(c.get()).isStoppedBySelf());

		// The controller still holds the first intent (sw true, "Tap here"), so this start
		// attaches the same view object again.
		c.startCommand(0, 2);
		assertTrue(toast.isAttachedToWindow());
		c.withIntent(new Intent(app, PersistentToast.class).putExtra("sw", false)).startCommand(0, 3);
		idle();
		assertFalse(toast.isAttachedToWindow());
	}

	private static View overlay(final PersistentToast service) {
		// toastView is private, so the attached overlay is read by reflection.
		return ReflectionHelpers.getField(service, "toastView");
	}

	@Test
	public void clearCacheShowsTheTotalAndTheTabsRebuildWhenItIsFreed() {
		final AppIconWnd phone = TabsTest.tab(OnPhoneWnd.class);
		shadowOf(phone).clickMenuItem(R.id.menu_clear_cache);
		final AlertDialog dlg = (AlertDialog)ShadowDialog.getLatestDialog();
		// The total is Alpha's 1024 plus Bravo's 512 bytes of cache, 1536 bytes, shown as 1.50 KB.
		// The other apps have no cache.
		assertEquals("Free 1.50 KB of app caches?", shadowOf(dlg).getMessage().toString());
		// Reinstalling both with zero cache makes the fresh stats, read after the clear, show
		// nothing left.
		TabsTest.install("com.alpha", "Alpha", TabsTest.AUTO, 0, 3000, 0, false);
		TabsTest.install("com.bravo", "Bravo", TabsTest.AUTO, 0, 5000, 0, false);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Robolectric's PackageManager frees nothing and never reports back: report as the system would.
		new ClearCacheClickListener.Observer(phone).onRemoveCompleted(null, true);
		// Runs the rebuild that the completion report posts, so the next dialog is based on the
		// new zero total.
		idle();
		shadowOf(phone).clickMenuItem(R.id.menu_clear_cache);
		assertEquals("The app caches are empty.", shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void purchaseMenuOpensTheProPackagesMarketPage() {
		final AppIconWnd phone = TabsTest.tab(OnPhoneWnd.class);
		shadowOf(phone).clickMenuItem(R.id.menu_purchase);
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work runs through the main looper before the market intent is
		// queued.
		idle();
		assertEquals(Uri.parse("market://details?id=app.with.pleasure.pro"), next(phone).getData());
	}
}
