/*
 * Robolectric tests of app start: the CoreApp values, MainWnd's launch path (a what's-new page on
 * first run, a purchase prompt on every fifth launch, then always the tabs), AboutWnd's back
 * handling, and the package-change broadcasts. idle() and next() are shared with the other suites.
 * Each launch builds and resumes MainWnd, drains the main looper, and then checks which activities
 * it started.
 */
package app.with.pleasure.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;


import app.with.pleasure.R;
import app.with.pleasure.free.MainWnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs every main-looper task due now without moving the clock; the tests call it after
	 * anything the code posts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the next activity start, or gives null if none is left. Repeated calls walk the starts
	 * in order, each one returned once.
	 */
	static Intent next(final Activity wnd) {
		return shadowOf(wnd).getNextStartedActivity();
	}

	/**
	 * setup() runs create, start and resume; idle() then lets the launch work posted from those
	 * run.
	 */
	private MainWnd launch() {
		final MainWnd wnd = Robolectric.buildActivity(MainWnd.class).setup().get();
		idle();
		return wnd;
	}

	/**
	 * Every path ends the same way: MainWnd hands over to AppTabWnd and finishes itself.
	 */
	private void assertOpensTabs(final MainWnd wnd) {
		assertEquals(AppTabWnd.class.getName(), next(wnd).getComponent().getClassName());
		assertTrue(wnd.isFinishing());
	}

	@Test
	public void appStartFillsTheAppFromItsResources() {
		final CoreApp core = CoreApp.getInstance();
		assertEquals("App Mover", core.getAppName());
		assertEquals(1, core.getVersionCode());
		assertTrue(core.isPro());
		assertTrue(core.getStartTime() > 0);
		assertNotNull(core.getCacheManager());
		assertEquals(MainWnd.class, core.getMainClass());
	}

	@Test
	public void firstRunShowsWhatsNewOnceThenTheTabs() {
		final MainWnd wnd = launch();
		final Intent about = next(wnd);
		assertEquals(AboutWnd.class.getName(), about.getComponent().getClassName());
		assertEquals(1, about.getIntExtra("sp", 0));
		// Even a canceled result from the about page moves on to the tabs.
		shadowOf(wnd).receiveResult(about, Activity.RESULT_CANCELED, null);
		idle();
		assertOpensTabs(wnd);

		final AboutWnd page = Robolectric.buildActivity(AboutWnd.class, about).setup().get();
		assertEquals("file:///android_asset/whats_new.htm", shadowOf((WebView)page.findViewById(R.id.web_view)).getLastLoadedUrl());

		// The second launch goes straight to the tabs, so the first-run mark persists across
		// MainWnd instances.
		assertOpensTabs(launch());
	}

	@Test
	public void everyFifthLaunchAsksForThePurchaseAndEitherButtonGoesOn() {
		// Marking the first run done keeps the about page out of the way. The launch count must
		// carry across instances for the prompt to come on launches 5 and 10 only.
		PrefWnd.setFirstRunDone(app);
		for (int launch = 1; launch <= 10; ++launch) {
			// Clears the recorded dialogs so getLatestDialog only reports one shown by this
			// launch.
			ShadowDialog.reset();
			final MainWnd wnd = launch();
			final AlertDialog dlg = (AlertDialog)ShadowDialog.getLatestDialog();
			assertEquals("launch " + launch, 0 == launch % 5, null != dlg);
			if (null != dlg) {
				// While the prompt is up, nothing has been started yet.
				assertNull(next(wnd));
				// Launch 5 accepts and launch 10 declines; both still reach the tabs.
				dlg.getButton(5 == launch ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				idle();
			}
			assertOpensTabs(wnd);
			if (5 == launch) {
				// Accepting also queues the market page, after the tabs intent.
				assertEquals(Uri.parse("market://details?id=app.with.pleasure.pro"), next(wnd).getData());
			}
		}
	}

	@Test
	public void aboutGoesBackInItsHistoryThenCloses() {
		final AboutWnd page = Robolectric.buildActivity(AboutWnd.class).setup().get();
		final WebView web = page.findViewById(R.id.web_view);
		assertEquals("file:///android_asset/about.htm", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).setCanGoBack(true);
		// A full down/up pair is sent. While the page can go back, back steps through its history
		// instead of finishing.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(web).setCanGoBack(false);
		// With no history left, the backward button closes the page.
		page.findViewById(R.id.backward).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void anAddedMovableAppIsOfferedAndTheTabsAreTold() {
		final PackageInfo pi = TabsTest.pkg("com.fresh", "Fresh", PackageInfo.INSTALL_LOCATION_AUTO, 0);
		shadowOf(app.getPackageManager()).installPackage(pi);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.fresh")));
		// The removal names a package that is not installed; it still counts as a change, giving 2
		// PkgChanged broadcasts, but it gets no notification.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone")));
		idle();
		assertEquals(2, TabsTest.broadcasts("app.with.pleasure.PkgChanged"));
		final NotificationManager nm = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		final Notification noti = shadowOf(nm).getAllNotifications().get(0);
		final Intent open = shadowOf(noti.contentIntent).getSavedIntent();
		assertEquals(NotiWnd.class.getName(), open.getComponent().getClassName());
		// The notification opens NotiWnd with the new package as the URI host.
		assertEquals("com.fresh", open.getData().getHost());
	}
}
