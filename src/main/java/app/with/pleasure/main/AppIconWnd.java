/*
 * Base activity for one tab of an installed-app grid, used by the phone, SD and no-move tabs.
 * Those subclasses set movable and onSd in their constructors, before onCreate runs. onCreate
 * reads the sort and visibility preferences, builds the AppMover and looks up the views, then
 * calls initTab and registers a receiver for the app's refresh, sort and package broadcasts.
 * onResume loads the list once per adapter and chooses between a full re-sort broadcast and a
 * plain redraw. Move-all keeps a queue that advances one package each time onActivityResult sees
 * request code 100. That queue also survives instance-state saves.
 */
package app.with.pleasure.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.with.pleasure.R;
import app.with.pleasure.data.AppInfo;
import app.with.pleasure.data.CacheManager;

import com.a0soft.gphone.util.SizeFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class AppIconWnd extends Activity implements AppIconListener {

	private static final String tag = AppIconWnd.class.getSimpleName();

	/**
	 * Bundle key for the pending move-all queue, written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String MOVED_APPS_KEY = AppIconWnd.class.getName() + ".tbma";

	protected AppMover appMover;
	protected View listTop;
	protected TextView descView;
	/**
	 * Package names the grid currently lists. The menu and move-all checks treat null as having no
	 * list.
	 */
	String[] pkgNames;
	protected GridView appGrid;
	protected View titleBar;
	protected MemInfoView memInfo;
	protected boolean movable;
	protected boolean onSd;
	protected boolean showSystemApps;

	private boolean showHidden;
	protected TextView numOfAppsView;

	/**
	 * prefSort only counts while sortByName is true; onResume ignores changes to it while sorting
	 * by size.
	 */
	int prefSort;
	boolean sortByName;

	/**
	 * Created in onCreate by setupHandler and used to post the delayed messages 100 and 103.
	 */
	Handler refreshHandler;
	private BroadcastReceiver pkgReceiver;
	private SyncLock lock = new SyncLock();
	CacheManager cacheManager;

	/**
	 * Packages still waiting to be moved during move-all, or null when no move-all is running.
	 * moveNext takes packages from its head.
	 */
	private ArrayList<String> movingApps;
	/**
	 * App chosen in onAppSelected; it is posted to refreshHandler once the result for request code
	 * 100 comes back.
	 */
	private AppInfo selectedApp;
	/**
	 * True between onResume and onPause; loadAppList and clearCache do nothing while it is false.
	 */
	boolean resumed;

	/**
	 * Started in onResume and stopped in onPause.
	 */
	AutoRefresher refresher = new AutoRefresher();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.list_app_wnd);

	    sortByName = PrefWnd.isSortByName(this);
	    prefSort = PrefWnd.getPrefSort(this);

	    showHidden = PrefWnd.isShowHidden(this);

	    cacheManager = CoreApp.getInstance().getCacheManager();
	    // The subclass constructors have already set both flags, so this is true for OnPhoneWnd
	    // and false for NoMoveWnd and OnSDWnd.
	    appMover = new AppMover(this, movable && (!onSd));
	    appMover.setListener(this);

	    listTop = findViewById(R.id.top);
	    appGrid = (GridView)findViewById(R.id.app_grid);
	    appGrid.setTextFilterEnabled(true);
	    appGrid.setEmptyView(findViewById(R.id.empty));

	    descView = (TextView)findViewById(R.id.desc);
	    numOfAppsView = (TextView)findViewById(R.id.num_of_apps);

	    titleBar = findViewById(R.id.title_bar);

	    memInfo = (MemInfoView)findViewById(R.id.mem_info);

	    // Runs after the views are looked up, because the subclass versions style descView,
	    // titleBar and listTop.
	    initTab();

	    registerPkgReceiver();

	    setupHandler();

	    // restore the pending move-all queue
	    if ((null != savedInstanceState) && savedInstanceState.containsKey(MOVED_APPS_KEY)) {
	    	movingApps = savedInstanceState.getStringArrayList(MOVED_APPS_KEY);
	    }
	}

	@Override
	public void onResume() {
		super.onResume();

		resumed = true;
		// Does nothing when an adapter is already bound, so returning to the tab keeps the current
		// list.
		loadAppList();
		// Delayed by one second and removed again in onPause, so it never fires for a paused tab.
		refreshHandler.sendEmptyMessageDelayed(100, 1000l);
		refresher.setRunning(true);
		updateMemInfo();

		// in case the sort preference changed
	    boolean needsFullRefresh = false;
	    final boolean sortByName = PrefWnd.isSortByName(this);
	    final int prefSort = PrefWnd.getPrefSort(this);
	    // Example: switching from name to size forces a full refresh, and so does a new prefSort
	    // while staying on name sort. A new prefSort while sorting by size does not.
	    if (sortByName != this.sortByName) {
	    	needsFullRefresh = true;
	    } else if (this.sortByName && (prefSort != this.prefSort)) {
	    	needsFullRefresh = true;
	    }
	    this.sortByName = sortByName;
	    this.prefSort = prefSort;

	    final boolean showHidden = PrefWnd.isShowHidden(this);
	    if (showHidden != this.showHidden) {
	    	needsFullRefresh = true;
	    }
	    this.showHidden = showHidden;

	    // A full refresh sends the SortChanged broadcast, which this window's own receiver also
	    // hears. Otherwise only the visible cells are redrawn.
	    if (needsFullRefresh) {
	    	notifySortChanged();
		}
	    else
	    {
			refreshGrid();
	    }
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
	    super.onSaveInstanceState(outState);

	    // Saved only while a move-all is in progress.
	    if (null != movingApps) {
	    	outState.putStringArrayList(MOVED_APPS_KEY, movingApps);
	    }
	}

	@Override
	public void onPause() {
		refreshHandler.removeMessages(100);
		resumed = false;

		refresher.setRunning(false);

		super.onPause();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(pkgReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 100) {
			// During move-all, each returning result starts the next package. Once the queue is
			// empty, moveNext returns false and a refresh broadcast goes out.
			if (null != movingApps) {
				if (!moveNext()) {
					sendRefresh();
				}
			} else if (null != selectedApp) {
				Message msg = Message.obtain(refreshHandler, 103, selectedApp);
				refreshHandler.sendMessageDelayed(msg, 1000l);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    final MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.list_app_wnd, menu);
	    // Move-all is offered only on movable tabs; the purchase item is shown when isPro is true.
	    menu.findItem(R.id.menu_move_all).setVisible(movable);
	    menu.findItem(R.id.menu_purchase).setVisible(CoreApp.getInstance().isPro());
	    return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem;

		// Show sort-by-name or sort-by-size
		menuItem = menu.findItem(R.id.menu_sort);
		menuItem.setTitle(!sortByName ? R.string.menu_sort_by_size : R.string.menu_sort_by_name);
		menuItem.setIcon(!sortByName ? R.drawable.menu_sort_by_size : R.drawable.menu_sort_by_name);

		// Sorting is disabled with fewer than two packages, since there is nothing to reorder.
		menuItem.setEnabled((null != pkgNames) && (pkgNames.length > 1));

		menuItem = menu.findItem(R.id.menu_move_all);
		menuItem.setEnabled(canMoveAll());

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_purchase:
			showPurchaseDialog(this);
			break;
		case R.id.menu_move_all:
			moveAll();
			break;
		case R.id.menu_clear_cache:
			clearCache();
			break;
		case R.id.menu_sort:
			// The new order is also saved to preferences, so the next onResume sees no change and
			// does not trigger a second refresh.
			sortByName = !sortByName;
			PrefWnd.setSortByName(this, sortByName);
			notifySortChanged();
			break;
		case R.id.menu_refresh:
			sendRefresh();
			break;
		case R.id.menu_settings:
			startActivity(new Intent(this, PrefWnd.class));
			break;
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	@Override
	public final boolean onAppSelected(final AppInfo appInfo) {
		// Kept so that onActivityResult can post this app once the move screen returns.
		selectedApp = appInfo;
		// With bypassCheck set, or on a movable or SD tab, the package goes to the static
		// AppMover.moveApp. Only the non-movable phone tab uses appMover.
		if (CoreApp.getInstance().isBypassCheck()) {
			AppMover.moveApp(this, appInfo.getPackageName(), true);
		} else {
			if (!movable && !onSd) {
				appMover.moveApp(appInfo);
			} else {
				AppMover.moveApp(this, appInfo.getPackageName(), true);
			}
		}
		return true;
	}

	public final void notifySortChanged() {
		sendBroadcast(new Intent("app.with.pleasure.SortChanged"));
	}

	private void refreshGrid() {
		appGrid.invalidateViews();
	}

	final void clearCache() {
		// Only a resumed window builds a dialog.
		if (resumed) {
			long size = cacheManager.getCacheSize();
			// A positive size asks for confirmation and shows the formatted size. Zero or less
			// only tells the user there is nothing to clear.
			if (size > 0) {
				new AlertDialog.Builder(this)
					.setTitle(R.string.free_app_cache_title)
					.setMessage(getString(R.string.free_app_cache, SizeFormat.formatSize(size, 2)))
					.setPositiveButton(android.R.string.yes, new ClearCacheClickListener(this))
			        .setNegativeButton(android.R.string.no, null)
			        .show();
			} else {
				new AlertDialog.Builder(this)
					.setTitle(R.string.free_app_cache_title)
					.setMessage(R.string.zero_app_cache)
					.setPositiveButton(android.R.string.ok, null)
					.show();
			}
		}
	}

	public static void showPurchaseDialog(final Context context) {
		if (CoreApp.getInstance().isPro()) {
			// @formatter:off
			new AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.dlg_purchase_title)
			.setMessage(R.string.dlg_purchase_msg)
			.setCancelable(false)
			.setNegativeButton("No",  null)
			.setPositiveButton("No", new PurchaseClickListener(context))
			.show();
			// @formatter:on
		}
	}

	/**
	 * Sent as a broadcast, so every AppIconWnd registered for this action refreshes, this one
	 * included.
	 */
	private void sendRefresh() {
		sendBroadcast(new Intent("app.with.pleasure.AppWndRefresh"));
	}

	/**
	 * True only on a movable tab that has a package list. With a whitelist, at least one listed
	 * package must fall outside it. Example: three packages that are all whitelisted give false;
	 * with no whitelist, any non-empty list gives true.
	 */
	private boolean canMoveAll() {
		boolean hasItem;
		if (!movable) {
			hasItem = false;
		} else if (null == pkgNames) {
			hasItem = false;
		} else {
			int whiteListCount = PrefWnd.getWhiteListCount(this);
			if (0 < whiteListCount) {
				hasItem = false;
				// check if the whitelist contains all our apps
				for (int i = 0, cnt = pkgNames.length; i < cnt; ++i) {
					if (!PrefWnd.isInWhiteList(this, pkgNames[i])) {
						hasItem = true;
						break;
					}
				}
			} else {
				// no white-list defined
				hasItem = (0 < pkgNames.length);
			}
		}
		return hasItem;
	}

	/**
	 * Builds the queue from the packages that are not whitelisted, or from all packages when there
	 * is no whitelist, then starts the first move. The remaining moves follow from
	 * onActivityResult.
	 */
	private void moveAll() {
		if ((null != pkgNames) && (0 != pkgNames.length)) {
			final int whiteListCount = PrefWnd.getWhiteListCount(this);
			if (0 < whiteListCount) {
				// do move
				int cnt = pkgNames.length;
				movingApps = new ArrayList<String>(cnt);
				String pkgName;
				// skip those in whitelist
				for (int i = 0; i < cnt; ++i) {
					pkgName = pkgNames[i];
					if (!PrefWnd.isInWhiteList(this, pkgName)) {
						movingApps.add(pkgName);
					}
				}
			} else {
				// string[] to list<string>
				movingApps = new ArrayList<String>(Arrays.asList(pkgNames));
			}
			// The parent activity stays persistent while the queue runs. If every package was
			// whitelisted the queue is empty, and moveNext clears the flag at once.
			getParent().setPersistent(true);
			moveNext();
		}
	}

	/**
	 * Returns true when a move was started. Example: with the queue [a, b], the first call moves a
	 * and the next result moves b. The third call sets the queue to null, clears persistence and
	 * returns false.
	 */
	private boolean moveNext() {
		boolean hasMore;

		if (null == movingApps) {
			getParent().setPersistent(false);
			hasMore = false;
		} else if (0 == movingApps.size()) {
			movingApps = null;
			getParent().setPersistent(false);
			hasMore = false;
		} else {
			final String pkgName = movingApps.remove(0);
			AppMover.moveApp(this, pkgName, true);
			hasMore = true;
		}
		return hasMore;
	}

	private void setupHandler() {
		refreshHandler = new RefreshHandler(this);
	}

	private void registerPkgReceiver() {
		pkgReceiver = new PackageReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.with.pleasure.PkgChanged");
		filter.addAction("app.with.pleasure.AppLocationChanged");
		filter.addAction("app.with.pleasure.AppWndRefresh");
		filter.addAction("app.with.pleasure.SortChanged");
		filter.addAction("com.a0soft.gphone.ActionClearAppCachesFinished");
		registerReceiver(pkgReceiver, filter);
	}

	final void loadAppList() {
		// Loads only while resumed and only when no adapter is bound. The list comes from the
		// shared CacheManager through LoadAppListCallback.
		if (resumed && (null == appGrid.getAdapter())) {
			cacheManager.loadAppList(this, new LoadAppListCallback(this));
		}
	}

	final void bindAdapter() {
		// A fresh adapter replaces any old one, and the text filter is cleared so an earlier
		// search does not hide the new list.
		final AppGridAdapter adapter = new AppGridAdapter(this);
		appGrid.setAdapter(adapter);
		appGrid.clearTextFilter();
		appGrid.requestFocus();
	}

	final void updateMemInfo() {
		// SD tab: a read-only mount is reported as mounted, with a read-only note, and its sizes
		// are then read from external storage.
		if (onSd) {
			String status = Environment.getExternalStorageState();
			String desc = "";
			if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				status = Environment.MEDIA_MOUNTED;
				desc = getString(R.string.readonly);
			}
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				// Preset to removed, so that if StatFs rejects the path the fallback message
				// reports the card as removed.
				status = Environment.MEDIA_REMOVED;
				try {
					final File path = Environment.getExternalStorageDirectory();
					final StatFs stat = new StatFs(path.getPath());
					final long blockSize = stat.getBlockSize();
					// blockSize is a long, so the product is computed in 64 bits. Example: 4096
					// bytes times 2,000,000 blocks is 8,192,000,000, which would overflow an int.
					final long totalSize = blockSize * stat.getBlockCount();
					final long availableSize = blockSize * stat.getAvailableBlocks();
					memInfo.setMemInfo(totalSize, availableSize, desc);
					return;
				} catch (IllegalArgumentException e) {
					// keep default info
				}
			}
			// Zero sizes make MemInfoView drop the bar and show only the storage-state text.
			memInfo.setMemInfo(0, 0, getString(R.string.external_storage, status));
		} else {
			// Phone tabs report the internal data partition.
			final File path = Environment.getDataDirectory();
			final StatFs stat = new StatFs(path.getPath());
			final long blockSize = stat.getBlockSize();
			final long totalSize = blockSize * stat.getBlockCount();
			final long availableSize = blockSize * stat.getAvailableBlocks();
			memInfo.setMemInfo(totalSize, availableSize, "");
		}
	}

	/**
	 * Subclass hook that styles the tab, called from onCreate after the shared views are looked
	 * up.
	 */
	protected abstract void initTab();
	/**
	 * Subclass hook that loads the tab's content; the implementations shown guard it with a flag
	 * so it runs only once.
	 */
	protected abstract void loadTab();
}
