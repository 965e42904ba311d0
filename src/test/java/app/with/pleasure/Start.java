/*
 * Drives one of the two apps end to end under Robolectric and prints a text dump of each screen it
 * reaches. main runs the single test method named by the app property through JUnitCore, and the
 * process exits with 0 on success, 1 otherwise. show idles the main looper, then walks the view
 * tree with print. mover goes from the start screen through the about screen to the three tabs,
 * and videos serves a stub site and goes from the age check to the video grid.
 */
package app.with.pleasure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import app.with.pleasure.free.MainWnd;
import app.with.pleasure.main.AboutWnd;
import app.with.pleasure.main.AppTabWnd;
import app.with.pleasure.main.NoMoveWnd;
import app.with.pleasure.main.OnPhoneWnd;
import app.with.pleasure.main.OnSDWnd;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import site.SiteServer;
import tune.me.solid.AgeCheck;
import tune.me.solid.VideoListActivity;

/**
 * Starts one app under Robolectric from its launcher and prints what its screens show: system
 * property app "mover" for app.with.pleasure, "videos" for tune.me.solid (exec.args would reach
 * the build's aapt call too).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(final String[] args) {
		// Set before JUnitCore creates the runner, so the runner reads it.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		final Result result = new JUnitCore().run(Request.method(Start.class, System.getProperty("app")));
		// Failures are printed here because JUnitCore.run reports nothing itself.
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static <T extends Activity> T show(final T wnd) {
		// Runs every posted message first, so handlers and callbacks have changed the screen
		// before it is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + wnd.getClass().getSimpleName());
		print(wnd.getWindow().getDecorView());
		return wnd;
	}

	private static void print(final View v) {
		// An invisible view is skipped together with all its children.
		if (View.VISIBLE != v.getVisibility()) {
			return;
		}
		if (v instanceof WebView) {
			System.out.println("   page " + shadowOf((WebView)v).getLastLoadedUrl());
		} else if ((v instanceof TextView) && (0 < ((TextView)v).length())) {
			final String text = ((TextView)v).getText().toString();
			System.out.println("   " + ((v instanceof Button) ? "[" + text + "]" : text));
		}
		// Adapter views print every item, each drawn afresh through the adapter with no recycled
		// cell, rather than their laid-out children.
		if (v instanceof AdapterView) {
			final AdapterView<?> grid = (AdapterView<?>)v;
			for (int i = 0; i < grid.getCount(); ++i) {
				print(grid.getAdapter().getView(i, null, grid));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); ++i) {
				print(((ViewGroup)v).getChildAt(i));
			}
		}
	}

	@Test
	public void mover() {
		final MainWnd main = show(Robolectric.buildActivity(MainWnd.class).setup().get());
		// The first activity MainWnd started is run next as the about screen, with that same
		// intent.
		final Intent about = shadowOf(main).getNextStartedActivity();
		show(Robolectric.buildActivity(AboutWnd.class, about).setup().get());
		// Delivers a cancelled result from the about screen to MainWnd. The idle that follows lets
		// any posted work run before the next started activity is read.
		shadowOf(main).receiveResult(about, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("MainWnd opens " + shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Built but never created; it serves only as the tabs' parent.
		final Activity host = Robolectric.buildActivity(AppTabWnd.class).get();
		for (Class<? extends Activity> tab : new Class[] {OnPhoneWnd.class, OnSDWnd.class, NoMoveWnd.class}) {
			final ActivityController<? extends Activity> c = Robolectric.buildActivity(tab);
			// Set before setup, so getParent() already returns the host while the tab is created.
			shadowOf(c.get()).setParent(host);
			show(c.setup().get());
		}
	}

	@Test
	public void videos() throws Exception {
		// The stub site server starts from the stubs/site directory before any screen asks for
		// pages.
		SiteServer.start(new File("stubs/site"));
		final AgeCheck check = show(Robolectric.buildActivity(AgeCheck.class).setup().get());
		// The confirm click starts the list screen, whose intent is then taken to build it.
		check.findViewById(tune.me.solid.R.id.AgeConfirm).performClick();
		final VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class,
				shadowOf(check).getNextStartedActivity()).setup().get();
		final AdapterView<?> grid = list.findViewById(tune.me.solid.R.id.AdultGridview);
		// Polls up to 200 times 25 ms, about five seconds, idling the main looper each time so
		// work posted by the background load can set the adapter. It stops early once the adapter
		// is set.
		for (int i = 0; (i < 200) && (null == grid.getAdapter()); ++i) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		show(list);
	}
}
