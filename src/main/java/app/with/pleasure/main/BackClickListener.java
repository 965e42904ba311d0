/*
 * Routes a tap on the back control to the about screen's goBackOrFinish.
 */
package app.with.pleasure.main;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	private final AboutWnd wnd;

	BackClickListener(final AboutWnd wnd) {
		this.wnd = wnd;
	}

	@Override
	public void onClick(final View v) {
		wnd.goBackOrFinish();
	}
}
