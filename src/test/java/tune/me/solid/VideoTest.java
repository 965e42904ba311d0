/*
 * Robolectric tests for a second app that lists videos from a web site. The pages are served over
 * HTTP on loopback by SiteServer, and the site address is passed through the tune.me.solid.site
 * system property. loaded() opens the list, waits for the background thread the list starts, and
 * drains the main looper so its result reaches the screen. The tests cover the age check, the list
 * and playback, a site with no videos, offline behavior and the control panel.
 */
package tune.me.solid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.GridView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * Static so the server started on the first test serves the whole class.
	 */
	private static String site;

	@Before
	public void pointAtTheSite() throws Exception {
		// The server starts only once, but the property is set again before every test, since some
		// tests point it at an empty or unreachable site.
		if (null == site) {
			SiteServer.start(new File("stubs/site"));
			site = Utility.SiteURL();
		}
		System.setProperty("tune.me.solid.site", site);
		// Zeroes the static count of loads that found no videos, so each test starts with the
		// retry prompts available.
		ReflectionHelpers.setStaticField(VideoListActivity.class, "noVideoCount", 0);
	}

	static <T extends Activity> T open(final Class<T> cls, final Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String next(final Activity wnd) {
		// Throws if nothing was started, so the decline check reads getNextStartedActivity
		// directly.
		return shadowOf(wnd).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Waits for the list's loading thread and runs its result on the main thread.
	 */
	static VideoListActivity loaded() throws InterruptedException {
		// Threads present before opening are left alone; each thread that appeared during the open
		// is joined for up to 5 seconds. Idling afterwards runs whatever the loader posted back to
		// the main thread.
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		final VideoListActivity wnd = open(VideoListActivity.class, null);
		for (final Thread loader : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(loader)) {
				loader.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return wnd;
	}

	@Test
	public void ageCheckConfirmOpensTheListAndDeclineCloses() {
		final AgeCheck yes = open(AgeCheck.class, null);
		yes.findViewById(R.id.AgeConfirm).performClick();
		assertEquals(VideoListActivity.class.getName(), next(yes));
		assertTrue(yes.isFinishing());
		final AgeCheck no = open(AgeCheck.class, null);
		no.findViewById(R.id.AgeDecline).performClick();
		// Declining starts nothing and only closes the screen.
		assertEquals(null, shadowOf(no).getNextStartedActivity());
		assertTrue(no.isFinishing());
	}

	@Test
	public void theListShowsTheSitesVideosInPageOrderAndATapPlaysOne() throws Exception {
		final VideoListActivity wnd = loaded();
		final GridView grid = wnd.findViewById(R.id.AdultGridview);
		final List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); ++i) {
			titles.add(((Video)grid.getAdapter().getItem(i)).GetTitle());
		}
		assertEquals(Arrays.asList("Beach walk", "City lights", "Forest & rain"), titles);
		// Position 1 is "City lights", whose play intent carries the site's city.html page as
		// categoryURL.
		grid.performItemClick(null, 1, 1);
		assertEquals(site + "city.html", shadowOf(wnd).getNextStartedActivity().getStringExtra("categoryURL"));
		// The first menu item reloads the list by starting a new one and finishing this one.
		shadowOf(wnd).clickMenuItem(Menu.FIRST);
		assertEquals(VideoListActivity.class.getName(), next(wnd));
		assertTrue(wnd.isFinishing());
	}

	@Test
	public void playbackResolvesTheCategoryPageToItsVideo() {
		final Intent intent = new Intent().putExtra("categoryURL", site + "city.html");
		final VideoActivity wnd = open(VideoActivity.class, intent);
		// The category page is resolved to the clip path it names, relative to the site.
		assertEquals(site + "clips/city.3gp", shadowOf((VideoView)wnd.findViewById(R.id.AdultVideo)).getVideoPath());
		// Menu.FIRST + 2 opens the control panel, and Menu.FIRST goes back to the list.
		shadowOf(wnd).clickMenuItem(Menu.FIRST + 2);
		assertEquals(PimpMeControlPanel.class.getName(), next(wnd));
		shadowOf(wnd).clickMenuItem(Menu.FIRST);
		assertEquals(VideoListActivity.class.getName(), next(wnd));
		final VideoActivity other = open(VideoActivity.class, intent);
		other.findViewById(R.id.AgeCheckButton).performClick();
		assertEquals(AgeCheck.class.getName(), next(other));
		assertTrue(other.isFinishing());
	}

	@Test
	public void aSiteWithoutVideosOffersTheRetryTwiceThenOnlyExit() throws Exception {
		final File empty = Files.createTempDirectory("site").toFile();
		Files.write(new File(empty, "index.html").toPath(), "<html><body>Soon</body></html>".getBytes());
		// Starting this server also rewrites the property, so this test's loads hit the page
		// without videos.
		SiteServer.start(empty);
		final List<String> titles = new ArrayList<String>();
		// The no-video count carries across list instances: the first two loads offer a retry, and
		// the third only gives the age message.
		for (int i = 0; i < 3; ++i) {
			final VideoListActivity wnd = loaded();
			final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			titles.add(shadowOf(alert).getTitle().toString());
			if (0 == i) {
				// Choosing the retry starts a new list and closes this one.
				shadowOf(alert).clickOnItem(0);
				assertEquals(VideoListActivity.class.getName(), next(wnd));
				assertTrue(wnd.isFinishing());
			}
		}
		assertEquals(Arrays.asList("There was a problem, please try again.", "There was a problem, please try again.",
				"You may not be of age to view this content."), titles);
	}

	@Test
	public void offlineScreensGiveWayToNoConnectionWhoseRetryTriesTheListAgain() throws Exception {
		// A loopback port the test expects nothing to answer on, so every connection fails.
		System.setProperty("tune.me.solid.site", "http://127.0.0.1:1/");
		final VideoListActivity list = loaded();
		assertEquals(NoConnection.class.getName(), next(list));
		assertTrue(list.isFinishing());
		final Dialog latest = ShadowDialog.getLatestDialog();
		// The loading dialog was dismissed before the handoff to NoConnection.
		assertTrue(latest instanceof ProgressDialog && !latest.isShowing());
		// While the property points at the unreachable address, the player also goes to
		// NoConnection, even though its category URL is on the live site.
		final VideoActivity video = open(VideoActivity.class, new Intent().putExtra("categoryURL", site + "city.html"));
		assertEquals(NoConnection.class.getName(), next(video));
		final NoConnection wnd = open(NoConnection.class, null);
		wnd.findViewById(R.id.Retry).performClick();
		assertEquals(VideoListActivity.class.getName(), next(wnd));
	}

	@Test
	public void theControlPanelReachesTheListAndCloses() {
		final PimpMeControlPanel panel = open(PimpMeControlPanel.class, null);
		// Videos opens the list; Close, on a second panel, finishes it.
		panel.findViewById(R.id.PanelVideos).performClick();
		assertEquals(VideoListActivity.class.getName(), next(panel));
		final PimpMeControlPanel other = open(PimpMeControlPanel.class, null);
		other.findViewById(R.id.PanelClose).performClick();
		assertTrue(other.isFinishing());
	}
}
