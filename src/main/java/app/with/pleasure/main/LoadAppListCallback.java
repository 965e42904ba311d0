/*
 * The default completion hook for a list load, bound to one tab.
 */
package app.with.pleasure.main;

/**
 * Told by CacheManager.loadAppList when the installed apps are read; by default the tab loads
 * its list once.
 */
public class LoadAppListCallback {

	final AppIconWnd wnd;

	LoadAppListCallback(final AppIconWnd wnd) {
		this.wnd = wnd;
	}

	/**
	 * PackageReceiver overrides this to rebuild through TabLoader directly.
	 */
	public void onLoaded() {
		wnd.loadTab();
	}
}
