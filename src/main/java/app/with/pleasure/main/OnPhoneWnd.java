/*
 * Tab for movable apps that are still on the phone. Its flags make AppIconWnd build a movable
 * AppMover, initTab also reads the show-system-apps preference, and loadTab passes true to
 * TabLoader once.
 */
package app.with.pleasure.main;

import app.with.pleasure.R;

public class OnPhoneWnd extends AppIconWnd {

	private boolean tabLoaded;

	/**
	 * Movable and on the phone, so AppIconWnd builds a movable AppMover.
	 */
	public OnPhoneWnd() {
		// Constants
		movable = true;
		onSd = false;
	}

	@Override
	protected final void initTab() {
		showSystemApps = PrefWnd.isShowSystemApps(this);
		descView.setText(R.string.tab_phone_desc);
		titleBar.setBackgroundResource(R.drawable.bg_title_movable_tile);
		listTop.setBackgroundResource(R.drawable.bg_movable_tile);
	}

	@Override
	protected final void loadTab() {
		if (!tabLoaded) {
			TabLoader.load(this, true);
			tabLoaded = true;
		}
	}
}
