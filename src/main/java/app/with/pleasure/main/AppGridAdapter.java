/*
 * Feeds the tab's grid from the tab's pkgNames array and looks up each name in the CacheManager on
 * every call. The cell count follows pkgNames, while the content follows the last completed load.
 */
package app.with.pleasure.main;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.with.pleasure.data.AppInfo;

/**
 * A cell per package of the tab: its icon above its label; a tap goes to the tab's AppMover.
 */
final class AppGridAdapter extends BaseAdapter {

	private final AppIconWnd wnd;

	AppGridAdapter(final AppIconWnd wnd) {
		this.wnd = wnd;
	}

	@Override
	public int getCount() {
		return wnd.pkgNames.length;
	}

	@Override
	public AppInfo getItem(final int position) {
		return wnd.cacheManager.getAppInfo(wnd.pkgNames[position]);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Reuses the recycled cell when the grid offers one; every cell made here is a TextView,
		// so the cast holds.
		final TextView cell = (null == convertView) ? new TextView(wnd) : (TextView)convertView;
		final AppInfo info = getItem(position);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setText(info.getLabel());
		cell.setCompoundDrawablesWithIntrinsicBounds(null, info.getIcon(), null, null);
		// The tag carries the AppInfo to AppMover.onClick, and every cell shares the tab's single
		// AppMover as its click listener.
		cell.setTag(info);
		cell.setOnClickListener(wnd.appMover);
		return cell;
	}
}
