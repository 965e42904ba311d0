package app.with.pleasure.main;

import app.with.pleasure.R;

public class OnSDWnd extends AppIconWnd {

	private boolean tabLoaded;

	/**
	 * Movable but on SD, so the AppMover is built non-movable and memory info reads external
	 * storage.
	 */
	public OnSDWnd() {
		// Constants
		movable = true;
		onSd = true;
	}

	@Override
	protected final void initTab() {
		descView.setText(R.string.tab_sd_desc);
		titleBar.setBackgroundResource(R.drawable.bg_title_sd_tile);
		listTop.setBackgroundResource(R.drawable.bg_sd_tile);
	}

	@Override
	protected final void loadTab() {
		if (!tabLoaded) {
			TabLoader.load(this, false);
			tabLoaded = true;
		}
	}
}
