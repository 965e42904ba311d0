/*
 * A tap hides the persistent hint toast and stops it.
 */
package app.with.pleasure.main;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

	private final PersistentToast toast;

	ToggleClickListener(final PersistentToast toast) {
		this.toast = toast;
	}

	@Override
	public void onClick(final View v) {
		toast.hideAndStop();
	}
}
