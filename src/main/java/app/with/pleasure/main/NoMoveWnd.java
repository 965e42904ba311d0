/*
 * Tab for apps that cannot be moved. Its constructor sets the flags before onCreate, initTab
 * styles the tab and its empty-list text, and loadTab calls TabLoader only once, guarded by
 * tabLoaded.
 */
package app.with.pleasure.main;

import android.widget.TextView;

import app.with.pleasure.R;

public class NoMoveWnd extends AppIconWnd {

	private boolean tabLoaded;

	/**
	 * Set here so they are ready before AppIconWnd.onCreate builds the AppMover.
	 */
	public NoMoveWnd() {
		// Constants
		movable = false;
		onSd = false;
	}

	@Override
	protected final void initTab() {
		descView.setText(R.string.tab_nomove_desc);
		titleBar.setBackgroundResource(R.drawable.bg_title_phoneonly_tile);
		listTop.setBackgroundResource(R.drawable.bg_phoneonly_tile);
		TextView tv = (TextView) findViewById(R.id.empty);
		tv.setText(R.string.no_installed_apps);
	}

	@Override
	protected final void loadTab() {
		if (!tabLoaded) {
			TabLoader.load(this, false);
			tabLoaded = true;
		}
	}
}
